/*
 * Backs a RecyclerView of 30 sticker cells. Each cell shows the pack's sticker at that position or
 * an empty placeholder, and its sticker area is made a fixed square when the holder is created.
 * Taps on the placeholder or the delete icon go to the callback from setItemClickCallback, which
 * must be set before any tap. setSticker swaps the pack and rebinds every cell.
 */
package com.fentaro.stickermaker.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.callback.SingleCallback;
import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.view.StickerPreviewViewHolder;

public class TestAdapter extends RecyclerView.Adapter<StickerPreviewViewHolder> {

    private final LayoutInflater layoutInflater;
    private final int errorResource;
    @NonNull
    private StickerPack stickerPack;
    /**
     * Side length, in pixels, of each cell's sticker area. It is applied once per holder in
     * onCreateViewHolder.
     */
    private final int cellSize;
    private int cellPadding;
    private int cellLimit;
    /**
     * Gets (status, id, position) for placeholder and delete taps.
     */
    private SingleCallback<Boolean,String, Integer> mSingleCallback;
    private Activity activity;

    public TestAdapter(Activity activity, @NonNull final LayoutInflater layoutInflater, final int errorResource, final int cellSize, final int cellPadding, @NonNull final StickerPack stickerPack) {
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        cellLimit = 0;
        this.activity = activity;
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;
        this.stickerPack = stickerPack;
    }

    @Override
    @NonNull
    public StickerPreviewViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.sticker_list_row, parent, false);
        final StickerPreviewViewHolder viewHolder = new StickerPreviewViewHolder(view);
        // Width and height both take cellSize, so the sticker area is square, with cellPadding on
        // all four sides. This runs only when a holder is created, so rebinding never changes the
        // size.
        final ViewGroup.LayoutParams layoutParams = viewHolder.layoutStickerView.getLayoutParams();
        layoutParams.height = this.cellSize;
        layoutParams.width = this.cellSize;
        viewHolder.layoutStickerView.setLayoutParams(layoutParams);
        viewHolder.layoutStickerView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final StickerPreviewViewHolder holder, final int position) {

        // Each branch sets all three visibilities, so a recycled holder does not carry the
        // previous cell's state. Empty cells get their one-based number, so position 4 shows "5".
        // With 3 stickers, cells 0 to 2 show images and cells 3 to 29 show placeholders.
        if (stickerPack == null) {
            holder.txtStickerCount.setText((position + 1) + "");
            holder.layoutStickerView.setVisibility(View.GONE);
            holder.btnDeleteIcon.setVisibility(View.GONE);
            holder.layoutEmptyView.setVisibility(View.VISIBLE);
        } else if (stickerPack.getStickers() == null) {
            holder.txtStickerCount.setText((position + 1) + "");
            holder.layoutStickerView.setVisibility(View.GONE);
            holder.btnDeleteIcon.setVisibility(View.GONE);
            holder.layoutEmptyView.setVisibility(View.VISIBLE);
        } else if (stickerPack.getStickers().size() > position) {
            Sticker sticker = stickerPack.getSticker(position);
            holder.layoutEmptyView.setVisibility(View.GONE);
            holder.btnDeleteIcon.setVisibility(View.VISIBLE);
            holder.layoutStickerView.setVisibility(View.VISIBLE);
            // Glide shows a copy at 2% of full size while the full image loads, and ties the
            // request to the activity's lifecycle.
            Glide.with(activity).load(sticker.getImageFileName()).thumbnail(0.02f).into(holder.imgStickerimage);
        } else {
            holder.txtStickerCount.setText((position + 1) + "");
            holder.layoutStickerView.setVisibility(View.GONE);
            holder.btnDeleteIcon.setVisibility(View.GONE);
            holder.layoutEmptyView.setVisibility(View.VISIBLE);
        }


        // Set on every bind so the tap reports this bind's position. Status is false only when
        // there is no pack. The identifier is sent only when a sticker exists at this position,
        // and otherwise the id is empty.
        holder.layoutEmptyView.setOnClickListener(new View.OnClickListener() {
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

        holder.layoutStickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.btnDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status false with id "deleteMode" marks a delete. A placeholder tap with no pack
                // also sends false, but with an empty id.
                mSingleCallback.onSingleCallback(false, "deleteMode", position);
            }
        });

    }

    /**
     * Accepts null, which turns every cell into a placeholder, and rebinds all 30 cells.
     */
    public void setSticker(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
        notifyDataSetChanged();
    }

    public void setItemClickCallback(SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }

    // Always shows a fixed number of sticker slots, filled or empty
    @Override
    public int getItemCount() {
        return 30;
    }
}
