/*
 * Lets the user pick a reaction; emojiSelector turns the tapped view's id into its resource entry
 * name, returns it in the "ReactName" extra and finishes with result code 11.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.fakecall.AppLayouts;
import androidx.appcompat.app.AppCompatActivity;

public class AddChatReact extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.addChatReact);
    }

    public void emojiSelector(View v) {
        String emName = getResources().getResourceEntryName(v.getId());
        Intent intent = new Intent();
        // "e10" returns no reaction.
        if(!emName.equals("e10"))
            intent.putExtra("ReactName",emName);
        setResult(11,intent);
        finish();
    }
}
