/*
 * Drives TestAdapter under Robolectric with a one-sticker pack and checks how grid cells are
 * sized, shown and tapped. View holders are created against a throwaway FrameLayout parent, then
 * bound and clicked, and every callback triple goes into one shared list. The steps run in a fixed
 * order: the filled cell first, then an empty slot, then the cleared sticker at position 0. The
 * final assertion depends on that order.
 */
package com.fentaro.stickermaker.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.FrameLayout;

import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.view.StickerPreviewViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestAdapterTest {
    @Test
    public void gridCellsShowStickersOrEmptySlotsAndReportTaps() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StickerPack pack = new StickerPack();
        pack.setIdentifier("p1");
        pack.addSticker(Uri.parse("file:///sticker.webp"), activity);
        // The 120 and 10 come back as the cell's layout width and left padding in the asserts
        // below.
        TestAdapter adapter = new TestAdapter(activity, activity.getLayoutInflater(), 0, 120, 10, pack);
        final List<Object> taps = new ArrayList<>();
        adapter.setItemClickCallback(new SingleCallback<Boolean, String, Integer>() {
            @Override
            public void onSingleCallback(Boolean isStatus, String id, Integer position) {
                taps.addAll(Arrays.asList(isStatus, id, position));
            }
        });
        // Thirty cells even though the pack holds one sticker, so most positions bind as empty
        // slots.
        assertEquals(30, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(activity);
        StickerPreviewViewHolder filled = adapter.onCreateViewHolder(parent, 0);
        assertEquals(120, filled.layoutStickerView.getLayoutParams().width);
        assertEquals(10, filled.layoutStickerView.getPaddingLeft());
        adapter.onBindViewHolder(filled, 0);
        assertEquals(VISIBLE, filled.layoutStickerView.getVisibility());
        assertEquals(GONE, filled.layoutEmptyView.getVisibility());
        filled.btnDeleteIcon.performClick();

        StickerPreviewViewHolder empty = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(empty, 4);
        assertEquals(GONE, empty.btnDeleteIcon.getVisibility());
        // An empty slot's label is its position plus one: position 4 shows 5.
        assertEquals("5", empty.txtStickerCount.getText().toString());
        empty.layoutEmptyView.performClick();

        // After setSticker(null), rebinding position 0 shows the empty view, and its tap reports
        // false rather than the true an empty slot gave at position 4.
        adapter.setSticker(null);
        adapter.onBindViewHolder(empty, 0);
        assertEquals(VISIBLE, empty.layoutEmptyView.getVisibility());
        empty.layoutEmptyView.performClick();
        // Each tap appends status, id and position: the delete icon gives false, deleteMode, 0;
        // the empty slot gives true, empty id, 4; the cleared slot gives false, empty id, 0.
        assertEquals(Arrays.<Object>asList(false, "deleteMode", 0, true, "", 4, false, "", 0), taps);
    }
}
