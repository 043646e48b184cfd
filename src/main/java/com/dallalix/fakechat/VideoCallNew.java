/*
 * Runs a full-screen mock video call in which the user fills a large image and a small,
 * circle-cropped image from the gallery. Each picker is launched only after PermissionChecker
 * reports storage permission. The picked URI is then loaded with Glide into the matching
 * ImageView. endCall closes the screen with result code 9.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.PermissionChecker;

public class VideoCallNew extends AppCompatActivity {
    public ActivityResultLauncher<Intent> largeImgPicker, smallImgPicker;
    /**
     * Result code the caller receives when the call is ended.
     */
    private final int ACTIVITY_RESULT_END = 9;
    public ImageView largeimg,smallimg;
   public  PermissionChecker permissionChecker;


    /**
     * Hides the status and navigation bars; the sticky immersive flag lets a swipe reveal them
     * only briefly.
     */
    private void hideSystemUi() {
        View view = getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_video_call_new);
        // Registered in onCreate, before the activity starts, as the activity result API requires.
        largeImgPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLargeImgPicked);
        smallImgPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onSmallImgPicked);
        permissionChecker = new PermissionChecker(this,this);
        largeimg = findViewById(AppIds.large_img);
        smallimg = findViewById(AppIds.small_img);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, because the bars can come back after focus moves away,
        // for example to the image picker.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    public void endCall(View view) {
        setResult(ACTIVITY_RESULT_END);
        finish();
    }
    private void onLargeImgPicked(ActivityResult result) {
        // A cancelled pick, or a result without data, leaves the current image in place.
        if (result.getResultCode() == RESULT_OK && result.getData() != null){
            Uri imgUri = result.getData().getData();
            if (imgUri != null){
                // Caching is off, so an image picked at a reused URI still shows its new content.
                Glide.with(this).load(imgUri).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).dontAnimate()).into(largeimg);
            }
        }

    }

    private void onSmallImgPicked(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null){
            Uri imgUri = result.getData().getData();
            if (imgUri != null){
                Glide.with(this).load(imgUri).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate()).into(smallimg);
            }
        }

    }
    public void setLargImg(View view) {

        // Nothing is launched while requestStoragePermission returns false, so the user must tap
        // again once permission is granted.
        if (permissionChecker.requestStoragePermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            largeImgPicker.launch(intent);
        }
    }

    public void setSmallImg(View view) {
        if (permissionChecker.requestStoragePermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            smallImgPicker.launch(intent);

        }
    }
}
