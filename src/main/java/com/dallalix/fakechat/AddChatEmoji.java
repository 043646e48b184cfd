/*
 * Shows emoji choices and returns the tapped one to the caller. emojiSelector turns the tapped
 * view's id into its resource entry name, puts it in the "EmojiName" extra and finishes with
 * result code 11.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.fakecall.AppLayouts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

public final class AddChatEmoji extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(AppLayouts.addChatEmoji);
    }

    public final void emojiSelector(View view) {
        String resourceEntryName = getResources().getResourceEntryName(view.getId());
        Intent intent = new Intent();
        intent.putExtra("EmojiName", resourceEntryName);
        setResult(11,intent);
        finish();
    }
}
