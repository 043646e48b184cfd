package com.dallalix.fakechat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import b1.j_2;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.PermissionChecker;

/**
 * Full-screen call screen whose large and small images are picked from the gallery.
 */
public class VideoCallNew extends g.b_2 {
    public d.c_2 ActivityResult,ActivityResult1;
    /**
     * Result code returned to the caller when the call is ended.
     */
    private final int ACTIVITY_RESULT_END = 9;
    public ImageView largeimg,smallimg;
   public  PermissionChecker permissionChecker;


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
        ActivityResult = Y(new e.c_2(), this::getResult);
        ActivityResult1 = Y(new e.c_2(), this::getResult1);
        permissionChecker = new PermissionChecker(this,this);
        largeimg = findViewById(AppIds.large_img);
        smallimg = findViewById(AppIds.small_img);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied whenever focus returns, since showing the system bars can
        // clear them.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    public void endCall(View view) {
        setResult(ACTIVITY_RESULT_END);
        finish();
    }
    private void getResult(d.a_2 result) {
        // A cancelled pick, or one with no data or URI, leaves the image unchanged.
        if (result.e() == RESULT_OK && result.d() != null){
            Uri imgUri = result.d().getData();
            if (imgUri != null){
                com.bumptech.glide.b_2.u(this).s(imgUri).a(r1.f_2.n0(j_2.b)
                        .i(j_2.b).e0(true).d()).x0(largeimg);
            }
        }

    }

    private void getResult1(d.a_2 result) {
        if (result.e() == RESULT_OK && result.d() != null){
            Uri imgUri = result.d().getData();
            if (imgUri != null){
                com.bumptech.glide.b_2.u(this).s(imgUri).a(r1.f_2.l0().i(j_2.b).e0(true).d()).x0(smallimg);
            }
        }

    }
    public void setLargImg(View view) {

        // The picker is launched only when the permission check returns true; otherwise the tap
        // does nothing.
        if (permissionChecker.requestStoragePermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            ActivityResult.a(intent);
        }
    }

    public void setSmallImg(View view) {
        if (permissionChecker.requestStoragePermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            ActivityResult1.a(intent);

        }
    }
}
