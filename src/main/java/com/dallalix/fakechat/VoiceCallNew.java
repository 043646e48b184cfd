/*
 * Runs the answered voice call screen. It shows the caller's picture and name from the intent and,
 * when the intent carries a chat id and that chat has a FakeCall.mp3, plays it through a
 * RingtoneSpeakerPlayer. The speaker button toggles output; ending the call stops playback and
 * finishes with result 9. onDestroy stops playback again, so audio also ends when the screen
 * closes another way.
 */
package com.dallalix.fakechat;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.RingtoneSpeakerPlayer;

/**
 * Answered voice call: shows the caller and plays the chat's FakeCall.mp3 (copied by
 * ReceiveCallDailog) when there is one. Ending the call returns 9, as VideoCallNew does.
 */
public class VoiceCallNew extends AppCompatActivity {
    private final int ACTIVITY_RESULT_END = 9;
    public RingtoneSpeakerPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_voice_call_new);
        player = new RingtoneSpeakerPlayer(this);
        ImageView callerPic = findViewById(AppIds.callerPic);
        TextView callerName = findViewById(AppIds.callerName);
        // Both caches are off, so a caller picture replaced under the same path is read afresh.
        Glide.with(this).load(getIntent().getStringExtra("bgImg")).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(callerPic);
        callerName.setText(getIntent().getStringExtra("name"));
        // Group calls pass no id and have no call audio.
        int id = getIntent().getIntExtra("id", -1);
        // For id 4 the path is files/Users/u4/FakeCall.mp3; with no id it becomes u-1, which the
        // check below ignores.
        File audio = new File(getFilesDir(), "Users" + File.separator + "u" + id + File.separator + "FakeCall.mp3");
        if (id != -1 && audio.exists()) {
            player.playAudio(Uri.fromFile(audio));
        }
    }

    public void toggleSpeaker(View view) {
        // The button's selected look follows the boolean that toggleSpeaker returns.
        view.setSelected(player.toggleSpeaker());
    }

    public void endCall(View view) {
        // Playback stops before the result is set and the screen finishes.
        player.stopPlayback();
        setResult(ACTIVITY_RESULT_END);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.stopPlayback();
    }
}
