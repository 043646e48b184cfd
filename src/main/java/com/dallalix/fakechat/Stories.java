/*
 * Shows the stories layout as a screen with no behavior of its own.
 */
package com.dallalix.fakechat;

import android.os.Bundle;

import app.fakecall.AppLayouts;

public class Stories extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.stories);
    }
}
