/*
 * Edits the text of one message and returns it to the caller together with the message id.
 * onCreate preloads the text from "EnterName" and the id from "iD". The submit button returns both
 * as "Uname" and "iD" with result code 11, or shows a toast when the field is empty.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;

public class EditMsg extends androidx.appcompat.app.AppCompatActivity {

    public EditText nameInput;
    /**
     * Stays 0 when the caller passed no extras, and is then returned unchanged.
     */
    public int msgId = 0;

    private void submitName(View view) {
        // Only a completely empty field is rejected; text made only of spaces still passes.
        if (!nameInput.getText().toString().isEmpty()) {
            String name = nameInput.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("Uname", name);
            intent.putExtra("iD", msgId);
            setResult(11, intent);
            finish();
        } else {
            Toast.makeText(EditMsg.this, "Plz write some text.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(0);
        finish();
    }

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(AppLayouts.editName);
        nameInput = findViewById(AppIds.nameInput);
        Button submitBtn = findViewById(AppIds.submitButton);

        if (getIntent().getExtras() != null) {
            String nameFromList = getIntent().getStringExtra("EnterName");
            msgId = getIntent().getIntExtra("iD", 0);
            nameInput.setText(nameFromList);
        }

        submitBtn.setOnClickListener(this::submitName);
    }
}
