/*
 * Lets the user enter a chat name, optionally choose a profile picture, and hands both to
 * ChatCreator. onCreate shows a default drawable through Glide, reads the group flag from the
 * launching intent and wires the save button. setPic opens the system image picker, whose result
 * comes back through picPicker to onPicked and replaces picUri. save creates the chat only for a
 * non-empty name, then finishes with result code 1.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.ChatCreator;
import app.fakecall.FileHelper;

public class AddChat extends AppCompatActivity {

    public EditText nameField;
    public ImageView picView;
    public String picUri;

    public int groupFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.addChat);
        setFinishOnTouchOutside(false);

        nameField = findViewById(AppIds.nameInput);
        picView = findViewById(AppIds.picImage);
        // picUri starts as an android.resource URI of the default drawable, so save still passes a
        // picture when the user never picks one.
        picUri ="android.resource://" + getPackageName() + "/" + AppDrawables.default_profile_pic;
        Glide.with(getApplicationContext()).load(picUri).apply(RequestOptions.circleCropTransform()).into(picView);

        Button saveButton = findViewById(AppIds.saveButton);

        if(getIntent().getExtras()!=null){
            // groupFlag stays 0 unless the intent carries an "isGroup" extra; it is passed
            // unchanged to ChatCreator.
            groupFlag = getIntent().getIntExtra("isGroup",0);
        }

        saveButton.setOnClickListener((View v) -> { save(v); });
    }

    public void setPic(View v){
        Intent photoPicker = new Intent(Intent.ACTION_PICK);
        photoPicker.setType("image/*");
        picPicker.launch(photoPicker);
    }

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity is started.
     */
    public ActivityResultLauncher<Intent> picPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPicked(result));

    public final void onPicked(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri imageUri = result.getData().getData();

            if (imageUri != null) {
                // The picked content URI is turned into a file path, and that path is what gets
                // stored and loaded; a cancelled pick or a null URI leaves picUri as it was.
                picUri = FileHelper.getFilePathFromUri(imageUri, this);
                Glide.with(getApplicationContext()).load(picUri).apply(RequestOptions.circleCropTransform()).into(picView);
            }
        }
    }

    public final void save(View v){
        // The text isn't trimmed, so a name of only spaces passes this check.
        if(!nameField.getText().toString().isEmpty()) {
            new ChatCreator().create(nameField.getText().toString(),groupFlag,picUri, this);
            setResult(1);
            finish();
        }
        else
        {
            Toast.makeText(this, "Plz Enter a Name.", Toast.LENGTH_SHORT).show();
        }
    }

    public void closeF(View v){
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(0);
        finish();
    }
}
