package com.dallalix.fakechat;

import android.os.Bundle;
import android.view.View;

import b.I_2;
import b.j_2;

import app.fakecall.AppLayouts;

public class InfoActivity extends j_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.rateinfoscreen);
        setFinishOnTouchOutside(false);
        // The always-enabled callback with an empty body consumes back presses, so only rateDone
        // closes the screen.
        this.b().h(this, new I_2(true) {
            @Override
            public void d() {
            }
        });
    }

    public void rateDone(View v) {
        // Result code 4 tells the caller rating is done.
        setResult(4);
        finish();
    }
}
