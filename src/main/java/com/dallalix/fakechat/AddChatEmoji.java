package com.dallalix.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.fakecall.AppLayouts;
import compat.BaseActivity;
import setup.ActivitySetup;

public final class AddChatEmoji extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is applied before the layout is inflated.
        ActivitySetup.applyDefaults(this, null, null, 3, null);
        setContentView(AppLayouts.addChatEmoji);
    }

    public final void emojiSelector(View view) {
        // The tapped view's resource entry name becomes the emoji name.
        String resourceEntryName = getResources().getResourceEntryName(view.getId());
        Intent intent = new Intent();
        intent.putExtra("EmojiName", resourceEntryName);
        // Result code 11 carries the chosen emoji.
        setResult(11,intent);
        finish();
    }
}
