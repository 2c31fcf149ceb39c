/*
 * Tests the pack editor (AddCustomSticker): picking a tray icon, deleting one sticker, and
 * deleting a whole pack, each checked against what ends up in saved preferences. Saved packs are
 * read back with savedPacks(), which parses the JSON array stored under "ALL_PACK_DATA". A tray
 * pick ends the current editor and opens a new one on the same pack, so pickTrayIcon hands back
 * that new editor. imageFile, writeImage, openFromList and savedPacks are also used by
 * SendPackTest and StickerMakingTest, so changing what they return affects those tests too.
 */
package com.fentaro.stickermaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Preferenc;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackEditorTest {

    /** A PNG file of one colour, as a picker or camera would hand it back. */
    public static Uri imageFile(String name, int width, int height) throws IOException {
        // The file goes in the app's cache directory under the given name, so calling this again
        // with the same name overwrites the earlier image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writeImage(new FileOutputStream(file), width, height);
        return Uri.fromFile(file);
    }

    /**
     * Fills a width by height ARGB_8888 bitmap with red and writes it as PNG. The stream is closed
     * here, so callers must not write to it afterwards.
     */
    static void writeImage(OutputStream out, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Opens the editor on a saved pack by tapping its row in the list. */
    public static AddCustomSticker openFromList(int position) {
        // setupActivity runs create, start and resume, so the list is already loaded from saved
        // preferences before a row is tapped.
        MainStickerActivity main = Robolectric.setupActivity(MainStickerActivity.class);
        MainScreenTest.row(main, position).performClick();
        return MainScreenTest.next(main, AddCustomSticker.class);
    }

    /** Hands the document picker's result back for the tray icon request and delivers the broadcast. */
    static AddCustomSticker pickTrayIcon(AddCustomSticker editor) throws IOException {
        editor.findViewById(R.id.btnAddTryIcon).performClick();
        // The tray tap must be the next request for a result: a document open with request code
        // 4000. Earlier activity starts that are still queued would make this check fail.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals(4000, request.requestCode);
        // A 300x200 image is returned as the picked file; the caller then checks that it was
        // stored as a 96x96 PNG.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(imageFile("tray.png", 300, 200)));
        // Idling the main looper delivers the broadcast, and only then does the editor finish and
        // start its replacement.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        return MainScreenTest.next(editor, AddCustomSticker.class);
    }

    static StickerPack[] savedPacks() {
        return new Gson().fromJson(new Preferenc(RuntimeEnvironment.getApplication()).getString("ALL_PACK_DATA"), StickerPack[].class);
    }

    @Test
    public void trayIconNeedsAPublisherAndIsStoredOnTheNewPack() throws IOException {
        AddCustomSticker editor = MainScreenTest.newPackEditor("Birds");
        // Clears the starts queued while the editor was being opened, so the null check below sees
        // only what the tray tap itself started.
        shadowOf(editor).clearNextStartedActivities();

        editor.findViewById(R.id.btnAddTryIcon).performClick();
        // With an empty publisher field, the tap shows a toast and starts no picker.
        assertEquals("Enter Publisher Name", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());

        ((EditText) editor.findViewById(R.id.txtPublisharName)).setText("Ann");
        AddCustomSticker reopened = pickTrayIcon(editor);

        StickerPack[] saved = savedPacks();
        assertEquals(1, saved.length);
        assertEquals("Ann", saved[0].publisher);
        // The stored tray path is the same value the editor wrote under "URI".
        assertEquals(new Preferenc(editor).getString("URI"), saved[0].trayImageFile);
        BitmapFactory.Options tray = new BitmapFactory.Options();
        // Opens the saved file through the path of its file URI. decodeStream fills the options,
        // so the type and size can be read back.
        BitmapFactory.decodeStream(new FileInputStream(Uri.parse(saved[0].trayImageFile).getPath()), null, tray);
        assertEquals("image/png", tray.outMimeType);
        // The 300x200 pick is stored as 96 by 96.
        assertEquals(96, tray.outWidth);
        assertEquals(96, tray.outHeight);

        assertEquals("Birds", ((TextView) reopened.findViewById(R.id.txtTile)).getText().toString());
        assertEquals(saved[0].trayImageFile, reopened.stickerPack.trayImageFile);
        // Once the pack has been saved, the reopened editor shows the publisher field disabled.
        assertFalse(reopened.findViewById(R.id.txtPublisharName).isEnabled());
    }

    @Test
    public void trayIconOnAnEarlierPackReopensThatPack() throws IOException {
        MainScreenTest.savePacks(MainScreenTest.pack("Cats"), MainScreenTest.pack("Dogs"));
        AddCustomSticker editor = openFromList(0);
        // an unreadable pick changes nothing
        editor.findViewById(R.id.btnAddTryIcon).performClick();
        // A file URI that points to no file is returned as the pick, and the editor keeps running
        // instead of restarting.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///gone.png")));
        assertFalse(editor.isFinishing());
        AddCustomSticker reopened = pickTrayIcon(editor);
        assertEquals("Cats", ((TextView) reopened.findViewById(R.id.txtTile)).getText().toString());
        assertEquals(savedPacks()[0].trayImageFile, reopened.stickerPack.trayImageFile);
        // Only the pack that was open gets the tray path; the second pack's tray stays empty.
        assertEquals("", savedPacks()[1].trayImageFile);
    }

    @Test
    public void deleteIconAsksThenRemovesTheSticker() throws IOException {
        StickerPack cats = MainScreenTest.pack("Cats");
        cats.addSticker(imageFile("a.png", 50, 50), null);
        cats.addSticker(imageFile("b.png", 50, 50), null);
        MainScreenTest.savePacks(cats);
        AddCustomSticker editor = openFromList(0);
        GridView grid = editor.findViewById(R.id.gridview);

        // Both taps target the delete icon of the first grid cell, which holds the first sticker.
        grid.getChildAt(0).findViewById(R.id.btnDeleteIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        // Choosing No in the dialog closes it and leaves both stickers saved.
        assertEquals(2, savedPacks()[0].getStickers().size());

        grid.getChildAt(0).findViewById(R.id.btnDeleteIcon).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDelete).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, savedPacks()[0].getStickers().size());
        // After deleting, the only sticker left is the one that was second.
        assertEquals(cats.getSticker(1).getImageFileName(), savedPacks()[0].getSticker(0).getImageFileName());
        shadowOf(Looper.getMainLooper()).idle();
        // The grid redraws only after the looper idles; slot 1 then shows the empty-slot view
        // because just one sticker remains.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.layoutEmptyView).getVisibility());
    }

    @Test
    public void deletePackAsksThenRemovesItAndGoesBackToTheList() {
        MainScreenTest.savePacks(MainScreenTest.pack("Cats"), MainScreenTest.pack("Dogs"));
        // a new pack that was never saved takes no saved pack with it
        MainScreenTest.newPackEditor("Temp").findViewById(R.id.btnDeletePack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertEquals(2, savedPacks().length);

        // The controller is kept so the list activity can be paused and resumed later, as it would
        // be after the editor closes.
        ActivityController<MainStickerActivity> main = Robolectric.buildActivity(MainStickerActivity.class).setup();
        MainScreenTest.row(main.get(), 0).performClick();
        AddCustomSticker editor = MainScreenTest.next(main.get(), AddCustomSticker.class);

        editor.findViewById(R.id.btnDeletePack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(2, savedPacks().length);
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.btnDeletePack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertEquals(1, savedPacks().length);
        assertEquals("Dogs", savedPacks()[0].name);
        assertTrue(editor.isFinishing());

        // Pausing and resuming reloads the list. The single item decoration shows that resuming
        // does not add a second one.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.get().findViewById(R.id.sticker_pack_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getItemDecorationCount());
        assertEquals("Dogs", ((TextView) MainScreenTest.row(main.get(), 0).findViewById(R.id.txtTitle)).getText().toString());
    }
}
