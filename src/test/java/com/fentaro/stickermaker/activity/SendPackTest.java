/*
 * Tests handing a finished pack to the receiving app: the list's add button and the editor's save
 * button send an enable-pack intent, and the app's content provider serves that pack's metadata,
 * sticker rows and image files. pack() builds packs the way the editor creates a new one, with
 * numbered sticker files and an optional tray icon. The provider is queried directly through
 * query(), as the receiving app would, and it must answer for packs that were sent as well as for
 * packs that were saved. Blocked sends are covered too: too few stickers, a missing publisher or
 * tray, and no app that can take the intent.
 */
package com.fentaro.stickermaker.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Preferenc;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendPackTest {
    /**
     * The action string that both buttons are expected to put on the intent they start.
     */
    static final String ENABLE = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    /** A pack made as the editor makes a new one, with stickers and maybe a tray icon. */
    static StickerPack pack(String name, int stickers, boolean tray) throws IOException {
        // getDefaultData returns a list of packs in which the newly made pack is the last element.
        List<StickerPack> made = Robolectric.setupActivity(MainStickerActivity.class).getDefaultData(name, "Ann");
        StickerPack pack = made.get(made.size() - 1);
        for (int i = 0; i < stickers; i++) {
            // Sticker files are named after the pack plus an index, so pack("Cats", 3, …) makes
            // Cats0.png to Cats2.png; later tests rely on these names.
            pack.addSticker(PackEditorTest.imageFile(name + i + ".png", 40, 40), null);
        }
        // Without a tray the path is set to an empty string rather than left as it was.
        pack.setTrayImageFile(tray ? PackEditorTest.imageFile(name + "tray.png", 96, 96).toString() : "");
        return pack;
    }

    static Cursor query(String path) {
        // Appends the path to the provider authority, for example "metadata", "metadata/<id>",
        // "stickers/<id>".
        return RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.stickermakerforwhatsapp.lite/" + path), null, null, null, null);
    }

    /**
     * Checks the action plus the pack id, authority and name extras that the receiving app reads.
     */
    static void assertSent(ShadowActivity.IntentForResult sent, String id, String name) {
        assertEquals(ENABLE, sent.intent.getAction());
        assertEquals(id, sent.intent.getStringExtra("sticker_pack_id"));
        assertEquals("com.stickermakerforwhatsapp.lite", sent.intent.getStringExtra("sticker_pack_authority"));
        assertEquals(name, sent.intent.getStringExtra("sticker_pack_name"));
    }

    @Test
    public void listAddButtonNeedsThreeStickersAndAnAppToTakeThePack() throws IOException {
        StickerPack dogs = pack("Dogs", 3, true);
        MainScreenTest.savePacks(pack("Cats", 2, true), dogs);
        MainStickerActivity main = Robolectric.setupActivity(MainStickerActivity.class);
        // Cats has only two stickers, so the add button shows an "Invalid Action" alert and starts
        // nothing.
        MainScreenTest.row(main, 0).findViewById(R.id.btnAddToApp).performClick();
        assertEquals("Invalid Action", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());

        MainScreenTest.row(main, 1).findViewById(R.id.btnAddToApp).performClick();
        assertSent(shadowOf(main).getNextStartedActivityForResult(), dogs.identifier, "Dogs");
        // The provider already answers for the id that was just sent in the intent.
        try (Cursor sent = query("metadata/" + dogs.identifier)) {
            assertTrue(sent.moveToFirst());
            assertEquals("Dogs", sent.getString(sent.getColumnIndexOrThrow("sticker_pack_name")));
        }

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // can take the intent. The app is expected to catch this and show the error toast instead.
        shadowOf(main.getApplication()).checkActivities(true);
        MainScreenTest.row(main, 1).findViewById(R.id.btnAddToApp).performClick();
        assertEquals(main.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }

    static String saveToast(AddCustomSticker editor) {
        editor.findViewById(R.id.btnSaveStickerPack).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void editorSendsOnlyACompletePackAsANewCopy() throws IOException {
        MainScreenTest.savePacks(pack("Cats", 2, true), pack("Dogs", 3, false), pack("Owls", 3, true));
        AddCustomSticker editor = MainScreenTest.newPackEditor("Birds");
        // Checks run in this order: publisher, then sticker count, then tray icon. Each toast text
        // is matched exactly, and the new-pack and saved-pack sticker messages differ only by the
        // final period.
        assertEquals("Enter Publisher Name.", saveToast(editor));
        ((EditText) editor.findViewById(R.id.txtPublisharName)).setText("Ann");
        assertEquals("Add min 3 stickers", saveToast(editor));
        assertEquals("Add min 3 stickers.", saveToast(PackEditorTest.openFromList(0)));
        assertEquals("Add try icon.", saveToast(PackEditorTest.openFromList(1)));

        editor = PackEditorTest.openFromList(2);
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.btnSaveStickerPack).performClick();
        // Save first shows the progress dialog. The intent goes out only after the main looper has
        // run for up to 200 ms.
        assertTrue(editor.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.IntentForResult sent = shadowOf(editor).getNextStartedActivityForResult();
        // The id is taken from the intent, not from the saved pack, because the test treats what
        // is sent as a new copy.
        String id = sent.intent.getStringExtra("sticker_pack_id");
        assertSent(sent, id, "Owls");
        // A result code of 0 with no data is enough to dismiss the progress dialog.
        shadowOf(editor).receiveResult(sent.intent, 0, null);
        assertFalse(editor.progressDialog.isShowing());

        shadowOf(editor.getApplication()).checkActivities(true);
        editor.findViewById(R.id.btnSaveStickerPack).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // When no app can take the intent, the toast is shown and the dialog does not stay open.
        assertEquals(editor.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.progressDialog.isShowing());

        // the receiving app reads the sent copy through the provider
        try (Cursor packs = query("metadata/" + id)) {
            assertTrue(packs.moveToFirst());
            assertEquals("Owls", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("Ann", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_publisher")));
            // The icon column holds only the file name of the tray image, not its full path.
            assertEquals("Owlstray.png", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = query("stickers/" + id)) {
            assertEquals(3, stickers.getCount());
        }
    }

    @Test
    public void providerServesSentThenSavedPacksWithTheirFiles() throws IOException {
        StickerPack owls = pack("Owls", 3, true);
        StickerPack cats = pack("Cats", 3, true);
        MainScreenTest.savePacks(cats);
        // sent from the editor before the app restarted, as StickerBook saved it
        new Preferenc(RuntimeEnvironment.getApplication()).putString("ADDED_PACK_DATA", new Gson().toJson(Arrays.asList(owls)));
        try (Cursor packs = query("metadata")) {
            // The metadata list holds the sent pack first and the saved packs after it.
            assertEquals(2, packs.getCount());
            packs.moveToFirst();
            assertEquals("Owls", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_name")));
            packs.moveToLast();
            assertEquals(cats.identifier, packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_name")));
        }
        try (Cursor stickers = query("stickers/" + cats.identifier)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToLast();
            assertEquals("Cats2.png", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            // A sticker added with a null emoji list is served with an empty emoji string.
            assertEquals("", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri base = Uri.parse("content://com.stickermakerforwhatsapp.lite/stickers_asset/" + owls.identifier);
        try (InputStream served = resolver.openInputStream(Uri.withAppendedPath(base, "Owls2.png"));
             InputStream file = new FileInputStream(Uri.parse(owls.getSticker(2).getImageFileName()).getPath())) {
            assertArrayEquals(file.readAllBytes(), served.readAllBytes());
        }
        // The tray file is reported as a PNG.
        assertEquals("image/png", resolver.getType(Uri.withAppendedPath(base, "Owlstray.png")));
        try (Cursor none = query("metadata/none")) {
            // An unknown id gives an empty cursor rather than null, so the test can close it.
            assertEquals(0, none.getCount());
        }
    }
}
