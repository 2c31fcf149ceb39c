/*
 * Lists sticker packs in a RecyclerView, one row per pack showing its name. Tapping a row stores
 * the pack's identifier, an existing-pack marker and the row index through Preferenc, then opens
 * AddCustomSticker. Tapping the row's add button hands the pack to the listener given at
 * construction.
 */
package com.fentaro.stickermaker.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentaro.stickermaker.R;
import com.fentaro.stickermaker.activity.AddCustomSticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.Preferenc;
import com.fentaro.stickermaker.view.StickerPackListItemViewHolder;

import java.util.List;

public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListItemViewHolder> {
    @NonNull
    private List<StickerPack> stickerPacks;
    @NonNull
    private final OnAddButtonClickedListener onAddButtonClickedListener;

    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(StickerPack pack);
    }

    public StickerPackListAdapter(@NonNull List<StickerPack> stickerPacks, @NonNull OnAddButtonClickedListener onAddButtonClickedListener) {
        // The list reference is stored as given, so the row count follows whatever that list
        // holds.
        this.stickerPacks = stickerPacks;

        this.onAddButtonClickedListener = onAddButtonClickedListener;
    }

    @Override
    @NonNull
    public StickerPackListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false gives the row layout params sized for the
        // RecyclerView without adding it, since RecyclerView attaches rows itself.
        final View stickerPackRow = layoutInflater.inflate(R.layout.stickerpacks_listitem, parent, false);
        return new StickerPackListItemViewHolder(stickerPackRow);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackListItemViewHolder holder, final int index) {

        final StickerPack pack = this.stickerPacks.get(index);
        holder.txtTitle.setText(pack.name);
        holder.txtEditing.setText("Editing");


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The values go through Preferenc rather than Intent extras, and they are all
                // written before startActivity so they are in place when the new screen starts.
                // "POSITION" is the index captured at bind time.
                Preferenc preferenc = new Preferenc(v.getContext());
                preferenc.putString("uid",  pack.identifier);
                preferenc.putString("PACK_TYPE", "EXISTING_PACK");
                preferenc.putInt("POSITION", index);
                Intent i = new Intent(v.getContext(), AddCustomSticker.class);
                v.getContext().startActivity(i);
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddButtonClickedListener.onAddButtonClicked(pack);
            }
        });




    }



    @Override
    public int getItemCount() {
        return this.stickerPacks.size();
    }

}
