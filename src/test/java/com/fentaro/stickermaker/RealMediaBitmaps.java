package com.fentaro.stickermaker;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's shadow of MediaStore.Images.Media, whose getBitmap hands back a blank
 * 100x100 bitmap, so that the framework's own getBitmap decodes the picked or photographed file.
 * Named in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaBitmaps {
}
