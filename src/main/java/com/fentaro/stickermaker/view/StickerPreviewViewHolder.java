/*
 * Cell holder for the sticker grid: finds the filled-sticker layout, with its image and delete
 * button, and the empty layout with its count label, once per cell, so binding can show one layout
 * or the other without new lookups.
 */
package com.fentaro.stickermaker.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaro.stickermaker.R;

public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
    public View layoutStickerView;
    public ImageView imgStickerimage;
    public ImageView btnDeleteIcon;
    public View layoutEmptyView;
    public TextView txtStickerCount;

    public StickerPreviewViewHolder(View itemView) {
        super(itemView);
        layoutStickerView = itemView.findViewById(R.id.layoutStickerView);
        imgStickerimage = itemView.findViewById(R.id.imgStickerimage);
        btnDeleteIcon = itemView.findViewById(R.id.btnDeleteIcon);
        layoutEmptyView = itemView.findViewById(R.id.layoutEmptyView);
        txtStickerCount = itemView.findViewById(R.id.txtStickerCount);
    }
}
