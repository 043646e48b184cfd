/*
 * Shows the device's images from MediaStore external content in one RecyclerView, switching
 * between a 4-column grid of all photos, a one-column list of albums grouped by bucket display
 * name, and a grid of one album's photos. Each loader clears the shared items list, swaps the
 * layout manager, reads a cursor into Photo or Album entries and installs a fresh ThumbnailAdapter
 * that reads items by position. The atRoot flag decides whether back returns to the album list or
 * leaves. Tapping a photo finishes the activity with its file path as the result. onCreate must
 * find the RecyclerView before the first load, because every loader uses it.
 */
package com.dallalix.fakechat;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import model.GalleryItem;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Gallery extends AppCompatActivity {

    /**
     * Holds the latest query; each loader closes it after reading, so it is not usable between
     * loads.
     */
    private Cursor cursor;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * False only while one album's photos are shown; onBackPressed reads it.
     */
    private boolean atRoot = true;
    /**
     * Shared with the adapter, which casts each entry to GalleryItem and expects view type 8
     * entries to be Photo and type 9 entries to be Album.
     */
    private final List items = new ArrayList();
    /**
     * Set from the "EnterName" extra; null picks result code 3, non-null picks result code 11.
     */
    private String enterName = null;
    /**
     * Echoed back under "iD" in the code 11 result; stays 0 when there are no extras.
     */
    private int enterId = 0;

    private RequestOptions requestOptions = new RequestOptions();

    /**
     * Reads the outer items list directly; every loader builds a new instance after refilling
     * items instead of notifying the old one.
     */
    private class ThumbnailAdapter extends RecyclerView.Adapter {

        /**
         * card, titleView and subtitleView are assigned only for view type 9 and stay null
         * otherwise, so bindHolder touches them only in that case.
         */
        class ItemHolder extends RecyclerView.ViewHolder {
            private View card;
            private final ImageView imageView;
            private TextView titleView, subtitleView;

            ItemHolder(View itemView, int viewType) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.grid_item_image);
                // Only album rows (view type 9) have a card with title and subtitle
                if (viewType == 9) {
                    this.card = itemView;
                    this.titleView = itemView.findViewById(R.id.album_title);
                    this.subtitleView = itemView.findViewById(R.id.album_subtitle);
                }

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            GalleryItem temp = (GalleryItem) items.get(position);
            return temp.getViewType();
        }

        /**
         * With no enterName the path goes under "GalleryPic" with code 3; otherwise it goes under
         * "Uname" together with "iD" and code 11.
         */
        private void onPhotoClick(Photo photo, View view) {
            Intent t = new Intent();
            if (enterName == null) {
                t.putExtra("GalleryPic", photo.getPath());
                setResult(3, t);
            } else {
                t.putExtra("Uname", photo.getPath());
                t.putExtra("iD", enterId);
                setResult(11, t);
            }
            Gallery.this.finish();
        }

        /**
         * Replaces the list in place with the album's photos, which sets atRoot to false so back
         * returns to albums.
         */
        private void onAlbumClick(Album album, View view) {
            loadAlbumPhotos(album.getName());
        }


        /**
         * Photos load with no disk cache and react to taps on the image. Albums skip both the disk
         * and memory caches and react to taps anywhere on the card. Any other type gets no
         * binding.
         */
        public void bindHolder(ItemHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 8:
                    Photo photo = (Photo) items.get(position);
                    Glide.with(Gallery.this).load(photo.getPath()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.imageView);
                    holder.imageView.setOnClickListener(view -> onPhotoClick(photo, view));
                    break;
                case 9:

                    Album album = (Album) items.get(position);
                    Glide.with(Gallery.this).load(album.getCoverPath()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.imageView);
                    holder.titleView.setText(album.getName());
                    holder.subtitleView.setText(album.getCount());

                    holder.card.setOnClickListener(view -> onAlbumClick(album, view));
                    break;

            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindHolder((ItemHolder) holder, position);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (viewType) {
                case 8:
                    view = inflater.inflate(R.layout.item, parent, false);
                    return new ItemHolder(view, viewType);
                case 9:
                    view = inflater.inflate(R.layout.item_album, parent, false);
                    return new ItemHolder(view, viewType);

            }
            view = inflater.inflate(R.layout.item, parent, false);
            return new ItemHolder(view, viewType);
        }
    }

    /**
     * Album entries carry the bucket name, a cover path and the photo count as a string.
     */
    private void loadAlbums() {
        // Marks the album list as the root, so back from here leaves the activity.
        atRoot = true;

        items.clear();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        final String orderBy = MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" ASC";

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // No selection is given, so every external image is returned, sorted by bucket name to
        // keep each bucket's rows together.
        cursor = getContentResolver().query(images, columns, null, null, orderBy);

        if (cursor != null && cursor.getCount() > 0) {

            final int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            cursor.moveToFirst();

            // Seeded from the first row so that row does not count as a bucket change.
            String bucket = cursor.getString(bucketColumn);
            String latest = "";
            int counter = 0;

            // Rows are sorted by bucket: emit an album whenever the bucket changes and once more at the last row
            while (!cursor.isAfterLast()) {

                // latest still holds the previous bucket's last path here because it is updated
                // after this check. For buckets A,A,B this emits Album(A, second path, "2"), then
                // the last-row branch emits Album(B, third path, "1").
                if (!Objects.equals(bucket, cursor.getString(bucketColumn))) {

                    Album a = new Album(bucket, latest, "" + counter);
                    items.add(a);
                    bucket = cursor.getString(bucketColumn);
                    counter = 0;

                }

                counter++;
                // Index 0 is DATA because it comes first in columns.
                latest = cursor.getString(0);

                // The last bucket never sees a change, so it is emitted here; with a single bucket
                // this is the only emission.
                if (cursor.isLast()) {
                    Album a = new Album(cursor.getString(bucketColumn), latest, "" + counter);
                    items.add(a);
                }

                cursor.moveToNext();
            }
            cursor.close();
        } else if (cursor != null) cursor.close();


        adapter = new ThumbnailAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Filters on the client: every image is read newest _ID first and kept when its bucket equals
     * bucketName. Objects.equals lets a null name match rows whose bucket is null.
     */
    public void loadAlbumPhotos(String bucketName) {

        items.clear();
        atRoot = false;

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(mLayoutManager);
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        cursor = getContentResolver().query(images, columns, null, null, MediaStore.Images.Media._ID+" DESC");

        if (cursor != null && cursor.getCount() > 0) {
            final int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                String rowBucket = cursor.getString(bucketColumn);
                if (Objects.equals(bucketName, rowBucket)) {
                    Photo p = new Photo(cursor.getString(0));
                    items.add(p);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } else if (cursor != null) cursor.close();

        adapter = new ThumbnailAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps atRoot true so back from the Pictures grid exits instead of opening albums.
     */
    public void loadAllPhotos() {

        items.clear();
        atRoot = true;

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(mLayoutManager);
        final String[] columns = {MediaStore.Images.Media.DATA};

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        cursor = getContentResolver().query(images, columns, null, null, MediaStore.Images.Media._ID+" DESC");

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Photo p = new Photo(cursor.getString(0));
                items.add(p);
                cursor.moveToNext();
            }
            cursor.close();
        } else if (cursor != null) cursor.close();

        adapter = new ThumbnailAdapter();
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        if (!atRoot)
            loadAlbums();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        requestOptions = requestOptions.transform(new RoundedCorners(50));

        // Extras are read only when present, so a plain launch keeps enterName null and returns
        // code 3.
        if (getIntent().getExtras() != null) {
            enterName = getIntent().getStringExtra("EnterName");
            enterId = getIntent().getIntExtra("iD", 0);
        }

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Pictures"));
        tabLayout.addTab(tabLayout.newTab().setText("Albums"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the addTab order: 0 is Pictures, 1 is Albums.
                switch (tab.getPosition()) {
                    case 0:
                        loadAllPhotos();
                        break;
                    case 1:
                        loadAlbums();
                        break;
                }

            }
        });

        // Must be assigned before loadAllPhotos below, which sets its layout manager and adapter.
        recyclerView = findViewById(R.id.grid);
        recyclerView.setHasFixedSize(false);

        loadAllPhotos();
    }

}
