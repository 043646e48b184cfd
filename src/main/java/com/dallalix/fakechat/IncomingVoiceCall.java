/*
 * Shows a full-screen incoming call for the caller given by the bgImg, name and id extras, ringing
 * through AlertPlayer until the user answers or declines. Window flags keep the screen on and show
 * it over the lock screen, and the system bars are hidden again whenever the window regains focus.
 * Accepting stops the ring and starts VoiceCallNew in a cleared task with the same three extras;
 * declining stops the ring and closes.
 */
package com.dallalix.fakechat;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.AlertPlayer;

public class IncomingVoiceCall extends AppCompatActivity {

    /**
     * Created and started in onCreate only when the intent has extras; accept, decline and
     * onDestroy stop it.
     */
    public app.fakecall.AlertPlayer ringer;

    /**
     * Pads the root by the system bar insets, since with decor fitting turned off the layout would
     * otherwise run under the bars.
     */
    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return windowInsets;
    }

    /**
     * Sticky immersive mode hides status and navigation bars; bars swiped into view hide again by
     * themselves.
     */
    public final void hideSystemUi() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Clearing the task makes the call screen the only one left, so back from it does not return
     * here.
     */
    public final void openVoiceCall(String bgImg, String name, int id, View v) {
        ringer.stopAlert();
        Intent incomingCall = new Intent(this, VoiceCallNew.class);
        incomingCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        incomingCall.putExtra("bgImg", bgImg);
        incomingCall.putExtra("name", name);
        incomingCall.putExtra("id", id);
        startActivity(incomingCall);
        finish();
    }

    public final void declineCall(View v) {
        ringer.stopAlert();
        finish();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // These flags let the call screen wake the device and show over the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(AppLayouts.vc_incoming);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(AppIds.layout_icoming_call), IncomingVoiceCall::applyWindowInsets);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            ringer = new app.fakecall.AlertPlayer(this);
            ringer.startAlert();
            String bgImg = intent.getStringExtra("bgImg");
            String name = intent.getStringExtra("name");
            // -1 is passed on when no id extra is present.
            int id = intent.getIntExtra("id", -1);
            ImageView callerPic = findViewById(AppIds.iv_uindicoming);
            ImageView accept = findViewById(AppIds.moveright);
            ImageView decline = findViewById(AppIds.decline);
            TextView callerName = findViewById(AppIds.tv_incoming_username);
            Glide.with(this).load(bgImg).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(callerPic);
            callerName.setText(name);
            accept.setOnClickListener(v -> openVoiceCall(bgImg, name, id, v));
            decline.setOnClickListener(IncomingVoiceCall.this::declineCall);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ringer.stopAlert();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on each gain of focus, as the system UI flags can be cleared while the window
        // has no focus.
        if (hasFocus) {
            hideSystemUi();
        }
    }
}
