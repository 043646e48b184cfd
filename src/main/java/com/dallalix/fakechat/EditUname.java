/*
 * Asks for a single-line name, preloaded from the "EnterName" extra, and returns it to the caller
 * as "Uname" with result code 5. An empty field shows a toast and keeps the activity open.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;

public class EditUname extends AppCompatActivity {

    public EditText nameInput;

    private void submitName(View view) {
        // The result carries no id, and a name made only of spaces is accepted.
        if (!nameInput.getText().toString().equals("")) {
            String name = nameInput.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("Uname", name);
            setResult(5, intent);
            finish();
        } else {
            Toast.makeText(EditUname.this, "Plz Enter a Name.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(0);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppLayouts.editName);
        nameInput = findViewById(AppIds.nameInput);
        // Single-line mode stops the Enter key from adding line breaks to the name.
        nameInput.setSingleLine(true);
        Button submitBtn = findViewById(AppIds.submitButton);

        if (getIntent().getExtras() != null) {
            String nameFromList = getIntent().getStringExtra("EnterName");
            nameInput.setText(nameFromList);
        }

        submitBtn.setOnClickListener(this::submitName);
    }
}
