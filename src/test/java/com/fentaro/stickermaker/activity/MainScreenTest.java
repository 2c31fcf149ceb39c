/*
 * Robolectric tests of the main pack list and its new-pack dialog, driven through real clicks.
 * Packs are put in place by writing Gson JSON under ALL_PACK_DATA through Preferenc before the
 * activity starts, and each started activity is followed by building it from its recorded intent
 * with next. Each test starts from empty preferences, so the packs saved in one test are not seen
 * by another.
 */
package com.fentaro.stickermaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentaro.stickermaker.MyApplication;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Preferenc;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Every pack built here has identifier 1, so the tests tell rows apart by position and name,
     * not by identifier.
     */
    static StickerPack pack(String name) {
        StickerPack pack = new StickerPack();
        pack.setIdentifier("1");
        pack.setName(name);
        pack.setPublisher("Ann");
        pack.setTrayImageFile("");
        return pack;
    }

    static void savePacks(StickerPack... packs) {
        // Written as the JSON list that StickerBook and the main screen read; it replaces any list
        // saved before.
        new Preferenc(RuntimeEnvironment.getApplication()).putString("ALL_PACK_DATA", new Gson().toJson(Arrays.asList(packs)));
    }

    /** Names a new pack in the new-pack dialog and opens the editor on it. */
    static AddCustomSticker newPackEditor(String name) {
        MainStickerActivity main = Robolectric.setupActivity(MainStickerActivity.class);
        // Opens the dialog; the latest dialog is taken to be the one this click showed.
        main.findViewById(R.id.btnAddSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPackName)).setText(name);
        dialog.findViewById(R.id.btnCreatePAck).performClick();
        // A closed dialog shows the name was accepted before the editor is looked for.
        assertFalse(dialog.isShowing());
        return next(main, AddCustomSticker.class);
    }

    /** Builds the activity that the last one started, as the system would, and lets it settle. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the new activity posted to the main thread before the test reads its
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(MainStickerActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // The row must be bound: a position outside the laid-out rows gives a null holder, and
        // reading its itemView throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void savedPacksAreListedAndARowOpensItsPack() {
        savePacks(pack("Cats"), pack("Dogs"));
        MainStickerActivity activity = Robolectric.setupActivity(MainStickerActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStickerView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNoStickerView).getVisibility());
        // Position 1 is the second saved pack, which checks that the list keeps the saved order.
        View second = row(activity, 1);
        assertEquals("Dogs", ((TextView) second.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Editing", ((TextView) second.findViewById(R.id.txtEditing)).getText().toString());

        // The row click starts the editor; building it from that very intent checks that the
        // pack's name reaches the editor.
        second.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCustomSticker.class.getName(), next.getComponent().getClassName());
        AddCustomSticker editor = Robolectric.buildActivity(AddCustomSticker.class, next).setup().get();
        assertEquals("Dogs", ((TextView) editor.findViewById(R.id.txtTile)).getText().toString());
    }

    @Test
    public void newPackDialogNeedsANameAndOpensTheEditor() {
        MainStickerActivity activity = Robolectric.setupActivity(MainStickerActivity.class);
        activity.findViewById(R.id.btnAddSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Create with an empty name field has to show a toast, keep the dialog open and start
        // nothing.
        dialog.findViewById(R.id.btnCreatePAck).performClick();
        assertEquals("Please enter sticker pack name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Cancel closes the dialog.
        dialog.findViewById(R.id.btnCancelPack).performClick();
        assertFalse(dialog.isShowing());

        AddCustomSticker editor = newPackEditor("Birds");
        assertEquals("Birds", ((TextView) editor.findViewById(R.id.txtTile)).getText().toString());
    }

    @Test
    public void adIsLoadedOnlyWhenConnectedAndTheStandInReportsNoFill() {
        // The shadow's default network counts as connected, so an ad load is tried and its failure
        // is logged under the tag AdsClass.
        Robolectric.setupActivity(MainStickerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AdsClass").stream().anyMatch(log -> log.msg.equals("Interstitial ad failed to load: No fill")));

        // Clearing the log first keeps the first run's message from counting in the second check.
        ShadowLog.clear();
        // With no active network the screen skips the ad load, so nothing is logged under the tag.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(MainStickerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AdsClass").isEmpty());
    }

    @Test
    public void textViewsTakeTheApplicationTypefaceNamedByTheirAttribute() {
        savePacks(pack("Cats"));
        View row = row(Robolectric.setupActivity(MainStickerActivity.class), 0);
        TextView title = row.findViewById(R.id.txtTitle);
        TextView editing = row.findViewById(R.id.txtEditing);
        // assertSame checks identity: each view must hold the very Typeface object MyApplication
        // returns, 1 for the title and 0, the regular face, for the label.
        assertSame(MyApplication.getInstance().getTypeFace(1), title.getTypeface());
        assertSame(MyApplication.getInstance().getTypeFace(0), editing.getTypeface());
        // Guards against both numbers giving the same object, which would make the two checks
        // above pass whatever the attributes say.
        assertNotSame(title.getTypeface(), editing.getTypeface());
    }
}
