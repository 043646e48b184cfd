/*
 * Shows a four-column grid of drawable stickers named z1 to z276, looked up by name at runtime.
 * Tapping one finishes the activity with result code 8 and the sticker's name in the "EmojiUrl"
 * extra. The name is rebuilt from the tapped position, so list index i-1 must hold sticker z<i>.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;

public class AddSticker extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Holds resource ids in order, so index 0 is z1.
     */
    public List stickers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_add_sticker);
        RecyclerView recyclerView = findViewById(AppIds.recycler_view);
        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        // Runs i from 1 to 276, giving 276 entries; getIdentifier returns 0 for a name with no
        // drawable.
        for (int i = 1; i < 277; i++) {
            int j = getResources().getIdentifier("z" + i, "drawable", getPackageName());
            stickers.add(j);
        }
        recyclerView.setAdapter(new StickerAdapter(stickers));
    }

    public class StickerAdapter extends RecyclerView.Adapter<AddSticker.StickerAdapter.StickerViewHolder> {

        public List stickers;

        public final void onStickerClicked(StickerViewHolder holder, View v) {
            Intent intent = new Intent();
            // Position 0 gives "z1", matching the order in which the list was filled.
            intent.putExtra("EmojiUrl", "z" + (holder.getLayoutPosition() + 1));
            // Result code 8 carries the chosen sticker back to the caller.
            setResult(8, intent);
            finish();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;

            public StickerViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(AppIds.sticker_image);
            }
        }

        /**
         * Keeps the list passed in rather than a copy, so it is the activity's own stickers list.
         */
        public StickerAdapter(List list) {
            stickers = list;
        }

        @Override
        public AddSticker.StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(AppLayouts.sticker_item, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AddSticker.StickerAdapter.StickerViewHolder holder, int position) {
            bindSticker(holder, position);
        }

        public void bindSticker(AddSticker.StickerAdapter.StickerViewHolder holder, int position) {
            // Each sticker is loaded by resource id with caching off, so every bind decodes it
            // again.
            com.bumptech.glide.Glide.with(AddSticker.this)
                    .load((Integer) stickers.get(position))
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(holder.image);
            holder.image.setOnClickListener(view -> AddSticker.StickerAdapter.this.onStickerClicked(holder, view));
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }
}
