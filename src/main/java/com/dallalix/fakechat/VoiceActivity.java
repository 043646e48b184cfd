/*
 * Collects a voice-message duration and a message type chosen with radio buttons, and returns both
 * to the caller with result code 10.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;

public class VoiceActivity extends androidx.appcompat.app.AppCompatActivity {
    public EditText timeInput;
    /**
     * Stays 0 unless the alternate radio button gets checked.
     */
    public int MsgType = 0;

    public void SaveBtn(View view) {
        // Any non-empty text is accepted and returned as a string; it is not parsed or
        // range-checked here.
        if (!timeInput.getText().toString().isEmpty()) {
            Intent backTime = new Intent();
            backTime.putExtra("VoiceTime", timeInput.getText().toString());
            backTime.putExtra("MsgType", MsgType);
            setResult(10, backTime);
            finish();

        } else {
            Toast.makeText(VoiceActivity.this, "Plz set time.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_voice);
        timeInput = findViewById(AppIds.voice_time_edit);
    }

    public void onRadioButtonClicked(View v) {
        // Is the button now checked?
        boolean checked = ((RadioButton) v).isChecked();

        // Check which radio button was clicked
        if (v.getId() == AppIds.msg_type_default_radio) {
            if (checked) {
                MsgType = 0;
            }
        } else if (v.getId() == AppIds.msg_type_alt_radio) {
            if (checked) {
                MsgType = 1;
            }
        }
    }
}
