/*
 * Row holder for the pack list: looks up its four child views once, when the holder is created, so
 * binding a recycled row reuses them; each id must exist in the row layout or its field stays
 * null.
 */
package com.fentaro.stickermaker.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentaro.stickermaker.R;

public class StickerPackListItemViewHolder extends RecyclerView.ViewHolder {
    public View container;
    public TextView txtTitle;
    public TextView txtEditing;
    public View addButton;

    public StickerPackListItemViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtEditing = itemView.findViewById(R.id.txtEditing);
        addButton = itemView.findViewById(R.id.btnAddToApp);
    }
}
