/*
 * Drives a grid of numbered sticker slots from one sticker pack. getView fills each slot with the
 * pack's sticker at that position, or shows an empty placeholder, and sends taps to a callback set
 * through setItemClickCallback. That callback must be set before any slot is tapped, because the
 * click handlers call it without a null check.
 */
package com.fentaro.stickermaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.custom.VTextView;
import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.view.RoundedImageView;

public class CustomStickerAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater layoutInflater;
    private StickerPack stickerPack;
    /**
     * Gets (status, id, position). A delete tap sends (false, "deleteMode", position), and a
     * placeholder tap with no pack sends (false, "", position), so only the id tells these two
     * apart.
     */
    private SingleCallback<Boolean, String, Integer> mSingleCallback;

    public CustomStickerAdapter(Activity context, StickerPack stickerPack) {
        this.context = context;
        this.stickerPack = stickerPack;
        this.layoutInflater = LayoutInflater.from(this.context);
    }


    // Always shows a fixed number of sticker slots, filled or empty
    @Override
    public int getCount() {
        return 30;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated only when none is recycled. A reused row keeps its old visibility
        // and listeners, so everything below is reset on each call.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.sticker_list_row, null);
        }
        final RelativeLayout layoutStickerView = view.findViewById(R.id.layoutStickerView);
        final RoundedImageView imgStickerimage = view.findViewById(R.id.imgStickerimage);
        ImageView btnDeleteIcon = view.findViewById(R.id.btnDeleteIcon);
        RelativeLayout layoutEmptyView = view.findViewById(R.id.layoutEmptyView);
        VTextView txtStickerCount = view.findViewById(R.id.txtStickerCount);


        // Every branch sets all three visibilities, so a recycled row never keeps another slot's
        // state. With 3 stickers, positions 0 to 2 show the image and the delete icon, and
        // positions 3 to 29 show the placeholder.
        if (this.stickerPack == null) {
            layoutStickerView.setVisibility(View.GONE);
            btnDeleteIcon.setVisibility(View.GONE);
            layoutEmptyView.setVisibility(View.VISIBLE);
        } else if (this.stickerPack.getStickers() == null) {
            layoutStickerView.setVisibility(View.GONE);
            btnDeleteIcon.setVisibility(View.GONE);
            layoutEmptyView.setVisibility(View.VISIBLE);
        } else if (this.stickerPack.getStickers().size() > position) {
            Sticker sticker = this.stickerPack.getSticker(position);
            layoutEmptyView.setVisibility(View.GONE);
            btnDeleteIcon.setVisibility(View.VISIBLE);
            layoutStickerView.setVisibility(View.VISIBLE);
            // Glide first shows a copy at 2% of full size while it loads the full image from the
            // sticker's file name.
            Glide.with(context).load(sticker.getImageFileName()).thumbnail(0.02f).into(imgStickerimage);
        } else {
            layoutStickerView.setVisibility(View.GONE);
            btnDeleteIcon.setVisibility(View.GONE);
            layoutEmptyView.setVisibility(View.VISIBLE);
        }

        // Labels are one-based, so position 0 reads "1".
        txtStickerCount.setText((position + 1) + "");
        // Listeners are set again on each call so they capture this slot's position. Status is
        // true whenever a pack exists, and the pack identifier is sent only when a sticker sits at
        // this position.
        layoutEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerPack != null) {
                    if (stickerPack.getStickers() == null) {
                        mSingleCallback.onSingleCallback(true, "", position);
                    } else if (stickerPack.getStickers().size() > position) {
                        mSingleCallback.onSingleCallback(true, stickerPack.identifier, position);
                    } else {
                        mSingleCallback.onSingleCallback(true, "", position);
                    }
                } else {
                    mSingleCallback.onSingleCallback(false, "", position);
                }
            }
        });
        btnDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onSingleCallback(false, "deleteMode", position);
            }
        });
        return view;
    }

    public void setItemClickCallback(SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }

    /**
     * Takes a new pack, which may be null, and redraws all slots.
     */
    public void setSticker(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
        notifyDataSetChanged();
    }
}
