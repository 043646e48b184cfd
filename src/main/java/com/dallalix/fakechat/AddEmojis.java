/*
 * Shows a four-column grid of the drawables z1 to z276 and returns the tapped one to the calling
 * activity as a result. onCreate reads the optional caller extras into userName and userId, builds
 * the list of resource ids and hands it to the inner adapter. Each bound cell loads its image with
 * Glide. On tap, it picks a result code and extras based on whether a name came in, then finishes.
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

import java.util.ArrayList;
import java.util.List;

public class AddEmojis extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Drawable resource ids in grid order. Index i holds the id for "z" + (i+1), which the click
     * handler relies on to rebuild the name.
     */
    private List<Integer> emojiList= new ArrayList<>();


    private int userId=0;
    /**
     * Filled from the launching intent. If userName stays null, the click handler uses result code
     * 8 instead of 11.
     */
    private String userName=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_emojis);

        if(getIntent().getExtras()!=null){
            // getStringExtra gives null when the extra is absent, so extras without "EnterName"
            // still leave userName null.
            userName = getIntent().getStringExtra("EnterName");
            userId = getIntent().getIntExtra("iD",0);
        }

        RecyclerView recyclerViewTrack = findViewById(R.id.RecyclerViewID);
        
        recyclerViewTrack.setHasFixedSize(true);
        recyclerViewTrack.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));

        // Emoji drawables are named z1 .. z276
        for (int i =1; i<277; i++){

            // getIdentifier looks the drawable up by name and returns 0 if none exists. Since i
            // runs from 1 to 276, list index 0 holds z1.
            emojiList.add(getResources().getIdentifier("z" + i, "drawable",getPackageName()));
        }

        EmojiAdapter adapterA = new EmojiAdapter(emojiList);
        recyclerViewTrack.setAdapter(adapterA);
    }

    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

        private List<Integer> items;

        EmojiAdapter(List<Integer> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_list,parent,false);

            return new EmojiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {

            // Loads the drawable id into the cell, caching on disk but skipping the memory cache.
            com.bumptech.glide.Glide.with(getApplicationContext()).load(items.get(position)).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(true)).into(holder.emojiImage);
            holder.emojiImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent emData =  new Intent();
                    int reCode;

                    if(userName==null){
                        
                        reCode = 8;
                        // Adapter position plus one rebuilds the drawable name, so position 0
                        // gives "z1". The position is read when the tap happens, not when the cell
                        // is bound.
                        emData.putExtra("EmojiUrl","z"+ (holder .getAdapterPosition()+1));
                    }else{
                        
                        reCode = 11;
                        emData.putExtra("Uname","z"+ (holder .getAdapterPosition()+1));
                        emData.putExtra("iD",userId);
                    }
                    // The caller tells the two cases apart by the result code: 8 carries EmojiUrl
                    // only, while 11 carries Uname and iD.
                    setResult(reCode,emData);
                    finish();

                }
            });
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {

            ImageView emojiImage;
            EmojiViewHolder(View view) {
                super(view);
                emojiImage = view.findViewById(R.id.imageView);

            }

        }
    }

}
