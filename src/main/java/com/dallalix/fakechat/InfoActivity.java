/*
 * Shows the rating info screen that neither back nor an outside tap can close; rateDone is the
 * only exit and returns result code 4.
 */
package com.dallalix.fakechat;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.ComponentActivity;

import app.fakecall.AppLayouts;

public class InfoActivity extends ComponentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.rateinfoscreen);
        setFinishOnTouchOutside(false);
        // An always-enabled empty callback consumes every back press.
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        });
    }

    public void rateDone(View v) {
        setResult(4);
        finish();
    }
}
