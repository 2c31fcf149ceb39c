/*
 * Plain bean that Gson reads and writes as part of a StickerPack; StickerContentProvider serves
 * the last path segment of imageFileName as the file name and the emojis joined by commas.
 */
package com.fentaro.stickermaker.model;

import java.util.List;

/**
 * One sticker of a pack; imageFileName holds the Uri of its image as a string.
 */
public class Sticker {
    private String imageFileName;
    private List<String> emojis;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }
}
