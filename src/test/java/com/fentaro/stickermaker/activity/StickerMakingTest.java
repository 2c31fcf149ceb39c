/*
 * Tests the path from an empty sticker slot to a saved sticker. A gallery or camera image goes
 * through MyImages, which scales it. FreeCropActivity then cuts it along a finger trace, and
 * EraseActivity removes more with the brush and saves the result to the pack. The activities pass
 * their images through static fields (MyImages.bitmap, FreeCropActivity.cutImageBitmap,
 * FreeCropView.points, FreeCropActivity.freeCropActivity), so a test can fill one of these fields
 * and start a later step directly. The saved file's path is written under the Preferenc key "URI".
 * Background tasks run inline, so each step finishes before the next assertion.
 */
package com.fentaro.stickermaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.stickerEditor.activity.EraseActivity;
import com.fentaro.stickermaker.stickerEditor.activity.FreeCropActivity;
import com.fentaro.stickermaker.stickerEditor.activity.MyImages;
import com.fentaro.stickermaker.stickerEditor.view.FreeCropView;
import com.fentaro.stickermaker.utils.Preferenc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerMakingTest {

    @Before
    public void runBackgroundWorkAtOnce() {
        // Runs every AsyncTask's background work at once on the calling thread, so fitting and
        // saving have finished before the click call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Taps the empty view of grid cell 0; the tests call this only when the pack has no stickers,
     * so that slot is empty.
     */
    static void tapEmptySlot(AddCustomSticker editor) {
        GridView grid = editor.findViewById(R.id.gridview);
        grid.getChildAt(0).findViewById(R.id.layoutEmptyView).performClick();
    }

    /** Drags a finger through the points (x, y pairs), lifting it at the last one. */
    static void drag(View view, float... points) {
        // All events share one down time, and event i happens i milliseconds after it. Only the
        // ordering matters here.
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The first pair is DOWN, the last pair is UP and any pairs between are MOVE. With
            // five pairs (ten values), i=0 is DOWN, i=2 to 6 are MOVE and i=8 is UP. A single pair
            // would be sent only as DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i, action, points[i], points[i + 1], 0));
        }
    }

    static View cropView(FreeCropActivity crop) {
        ViewGroup cropIt = crop.findViewById(R.id.crop_it);
        // The tracing view is the last child of the crop_it container.
        return cropIt.getChildAt(cropIt.getChildCount() - 1);
    }

    @Test
    public void stickerFromTheGalleryIsCutErasedAndAddedToThePack() throws IOException {
        MainScreenTest.savePacks(MainScreenTest.pack("Cats"));
        MainStickerActivity main = Robolectric.setupActivity(MainStickerActivity.class);
        MainScreenTest.row(main, 0).performClick();
        // back in the editor once before, as after a cancelled picker
        AddCustomSticker editor = Robolectric.buildActivity(AddCustomSticker.class, shadowOf(main).getNextStartedActivity())
                .setup().pause().stop().start().resume().get();
        tapEmptySlot(editor);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenGallery).performClick();
        MyImages picker = MainScreenTest.next(editor, MyImages.class);
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PackEditorTest.imageFile("photo.png", 1000, 1500)));
        assertTrue(picker.isFinishing());
        // The 1000x1500 pick has its longer side brought down to 720, so the width is 1000 × 0.48
        // = 480.
        assertEquals(480, MyImages.bitmap.getWidth());
        assertEquals(720, MyImages.bitmap.getHeight());

        FreeCropActivity crop = MainScreenTest.next(picker, FreeCropActivity.class);
        // The trace goes round a square from (40,40) to (200,200) and ends at (40,56), 16 px short
        // of its start. Its closing test below shows the shape is cut as a closed outline.
        drag(cropView(crop), 40, 40, 200, 40, 200, 200, 40, 200, 40, 56);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.layoutCutComplateView).getVisibility());
        // Inside the square the pixels stay opaque; outside it, at (250,250) and at the corner,
        // they are transparent.
        assertEquals(0, Color.alpha(FreeCropActivity.cutImageBitmap.getPixel(250, 250)));
        assertEquals(255, Color.alpha(FreeCropActivity.cutImageBitmap.getPixel(120, 120)));
        assertEquals(0, Color.alpha(FreeCropActivity.cutImageBitmap.getPixel(0, 0)));
        crop.findViewById(R.id.iv_done).performClick();

        EraseActivity erase = MainScreenTest.next(crop, EraseActivity.class);
        shadowOf(erase).clearNextStartedActivities();
        // Pressing done in the eraser saves the sticker and closes both the eraser and the crop
        // screen.
        erase.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(erase.isFinishing());
        assertTrue(crop.isFinishing());

        AddCustomSticker reopened = MainScreenTest.next(editor, AddCustomSticker.class);
        // After the reopened editor, the old editor has started nothing else.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertEquals(1, PackEditorTest.savedPacks()[0].getStickers().size());
        String sticker = new Preferenc(editor).getString("URI");
        assertEquals(sticker, PackEditorTest.savedPacks()[0].getSticker(0).getImageFileName());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        BitmapFactory.decodeStream(new FileInputStream(Uri.parse(sticker).getPath()), null, saved);
        // The saved sticker is a 512x512 WebP, whatever size the cut had.
        assertEquals("image/webp", saved.outMimeType);
        assertEquals(512, saved.outWidth);
        assertEquals(512, saved.outHeight);
        GridView grid = reopened.findViewById(R.id.gridview);
        // The saved sticker now fills slot 0, so that slot shows its delete icon.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.btnDeleteIcon).getVisibility());
    }

    @Test
    public void cameraPhotoIsFittedToTheScreenAndCancelClosesThePicker() throws IOException {
        MainScreenTest.savePacks(MainScreenTest.pack("Cats"));
        AddCustomSticker editor = PackEditorTest.openFromList(0);
        tapEmptySlot(editor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the source dialog without starting anything.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        tapEmptySlot(editor);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTakePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a content URI of the app's own file provider, not to a file path.
        assertEquals("com.fentaro.stickermaker.provider", output.getAuthority());
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture starts the same camera intent again.
        assertEquals(camera.intent, shadowOf(editor).getNextStartedActivity());
        // The photo is written into the output URI before the OK result arrives, because the
        // result carries no data and the app reads that URI.
        PackEditorTest.writeImage(editor.getContentResolver().openOutputStream(output), 1600, 1200);
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // 1600x1200 is scaled by 0.45, giving 720x540.
        assertEquals(720, MyImages.bitmap.getWidth());
        assertEquals(540, MyImages.bitmap.getHeight());

        // turned upright to 540x720, then shrunk by a tenth a step until it fits 319x410
        FreeCropActivity crop = MainScreenTest.next(editor, FreeCropActivity.class);
        assertEquals(285, crop.freecrop.getWidth());
        assertEquals(380, crop.freecrop.getHeight());

        // a cancelled camera keeps the turned image
        crop.findViewById(R.id.btnRotate).performClick();
        crop.findViewById(R.id.btnChangeBackground).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTakePhoto).performClick();
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(380, crop.freecrop.getWidth());
    }

    @Test
    public void cropNeedsATraceAndItsControlsWork() throws IOException {
        Robolectric.setupActivity(MainStickerActivity.class);
        // Fills the static input that FreeCropActivity reads, so the crop screen can start without
        // going through a picker.
        MyImages.bitmap = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        MyImages.bitmap.eraseColor(Color.RED);
        FreeCropActivity crop = Robolectric.setupActivity(FreeCropActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // enlarged by a tenth a step while it is under 299x410
        assertEquals(281, crop.freecrop.getWidth());
        assertEquals(419, crop.freecrop.getHeight());
        // Tapping the hint view hides it.
        crop.findViewById(R.id.hintView).performClick();
        assertEquals(View.GONE, crop.findViewById(R.id.hintView).getVisibility());

        crop.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done without a trace shows a snackbar, found through the window's decor view, and starts
        // nothing.
        assertEquals("Please Crop it", ((TextView) crop.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(null, shadowOf(crop).getNextStartedActivity());

        crop.findViewById(R.id.btnRotate).performClick();
        // Rotating swaps the fitted width and height: 281x419 becomes 419x281.
        assertEquals(419, crop.freecrop.getWidth());
        assertEquals(281, crop.freecrop.getHeight());

        crop.findViewById(R.id.btnChangeBackground).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // The new 150x100 background is landscape. Turned upright it is 100x150, so it is fitted
        // to the same 281x419 as the first image.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PackEditorTest.imageFile("new.png", 150, 100)));
        shadowOf(Looper.getMainLooper()).idle();
        // turned upright and fitted as the first image
        assertEquals(281, crop.freecrop.getWidth());
        assertEquals(419, crop.freecrop.getHeight());

        // a trace that does not come back to its start keeps what lies outside it
        drag(cropView(crop), 40, 40, 200, 40, 200, 180);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.layoutCutComplateView).getVisibility());
        assertEquals(0, Color.alpha(FreeCropActivity.cutImageBitmap.getPixel(160, 80)));
        assertEquals(255, Color.alpha(FreeCropActivity.cutImageBitmap.getPixel(30, 150)));

        crop.findViewById(R.id.reset).performClick();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.layoutMainView).getVisibility());
        // Reset clears the shared static list of traced points and shows the main view again.
        assertEquals(0, FreeCropView.points.size());
        // This trace ends at (41,41), one pixel from its start. The view with id rotate then
        // accepts the cut, closes the crop screen and opens the eraser.
        drag(cropView(crop), 40, 40, 200, 40, 200, 180, 41, 41);
        crop.findViewById(R.id.rotate).performClick();
        assertTrue(crop.isFinishing());
        MainScreenTest.next(crop, EraseActivity.class);

        // back before the image is fitted
        ShadowPausedAsyncTask.overrideExecutor(task -> { FreeCropActivity.freeCropActivity.onBackPressed(); task.run(); });
        Robolectric.setupActivity(FreeCropActivity.class);
    }

    @Test
    public void dragErasesAndAFullyErasedImageIsNotSaved() {
        FreeCropActivity.cutImageBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        FreeCropActivity.cutImageBitmap.eraseColor(Color.RED);
        EraseActivity erase = Robolectric.setupActivity(EraseActivity.class);
        ImageView image = erase.findViewById(R.id.eraseImage);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The image view fits the 60x60 bitmap by its shorter side and centres it vertically.
        // scale turns bitmap pixels into view pixels, and top is where the bitmap's first row
        // sits.
        float scale = Math.min(image.getWidth(), image.getHeight()) / 60f;
        float top = (image.getHeight() - 60 * scale) / 2;

        // A horizontal stroke through bitmap row 30 clears the centre and leaves row 2 visible.
        drag(image, 0, top + 30 * scale, image.getWidth(), top + 30 * scale);
        assertEquals(0, Color.alpha(shown.getPixel(30, 30)));
        assertEquals(255, Color.alpha(shown.getPixel(30, 2)));
        // The static source bitmap keeps its pixel, so erasing changes only the bitmap shown, not
        // cutImageBitmap.
        assertEquals(255, Color.alpha(FreeCropActivity.cutImageBitmap.getPixel(30, 30)));

        // Strokes along the top and bottom edges, together with the middle one, leave no visible
        // pixel, so done only shows a toast and the eraser stays open.
        drag(image, 0, top, image.getWidth(), top);
        drag(image, 0, top + 60 * scale, image.getWidth(), top + 60 * scale);
        erase.findViewById(R.id.iv_done).performClick();
        assertEquals("Nothing left to save.", ShadowToast.getTextOfLatestToast());
        assertFalse(erase.isFinishing());

        erase.onBackPressed();
        assertTrue(erase.isFinishing());
        // Leaving with back saves nothing, so "URI" is read as an empty string.
        assertEquals("", new Preferenc(erase).getString("URI"));
    }

    @Test
    public void visiblePixelsBoundTheCropAndNoneGiveNull() {
        MainStickerActivity activity = Robolectric.setupActivity(MainStickerActivity.class);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A bitmap with no visible pixel gives null.
        assertEquals(null, activity.genratebitmap(bitmap));
        // Even alpha 1 counts as visible. Pixels (3,2) and (7,4) bound the crop: 7−3+1 = 5 wide
        // and 4−2+1 = 3 high.
        bitmap.setPixel(3, 2, Color.argb(1, 255, 255, 255));
        bitmap.setPixel(7, 4, Color.RED);
        Bitmap cropped = activity.genratebitmap(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(3, cropped.getHeight());
        // The red pixel at (7,4) moves to (7−3, 4−2) = (4,2) in the cropped bitmap.
        assertEquals(Color.RED, cropped.getPixel(4, 2));
    }
}
