/*
 * Collects a name and an optional picture for a new member of group table UTbl<tableId>. The
 * picture starts as the bundled default drawable, and picking an image replaces it. Saving works
 * out the next Uid, stores a resized copy of the picture under Users/g<tableId>, inserts the
 * member, and finishes with result 1. Going back gives result 0.
 */
package com.dallalix.fakechat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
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

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.ChatDatabaseHelper;
import app.fakecall.FileHelper;

public class AddNewUser extends AppCompatActivity {

    /**
     * Always a URI string, either the default resource URI or the picked image's URI.
     */
    public String picUri;
    public int tableId = 0;
    public EditText nameInput;
    public ImageView picView;
    public ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPicked);
    /**
     * A cancelled pick or a missing URI keeps the current picture.
     */
    private void onPicked(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
        Uri uri = result.getData().getData();
        if (uri == null) return;
        picUri = uri.toString();
        com.bumptech.glide.Glide.with(getApplicationContext())
                .load(picUri)
                .apply(RequestOptions.circleCropTransform())
                .into(picView);
    }

    /**
     * Opens the system picker limited to images; the result arrives in onPicked.
     */
    public void setPic(View v) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        pickerLauncher.launch(i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Result 0 tells the caller that no member was added.
        setResult(0);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_add_new_user);

        nameInput = findViewById(AppIds.name_input);

        Button addButton = findViewById(AppIds.save_button);
        picView = findViewById(AppIds.new_user_pic);
        // A resource URI for the default picture, so saving works even when nothing was picked.
        picUri = "android.resource://" + getPackageName() + "/" + AppDrawables.default_profile_pic;
        com.bumptech.glide.Glide.with(getApplicationContext())
                .load(picUri)
                .apply(RequestOptions.circleCropTransform())
                .into(picView);
        if (  getIntent().getExtras() != null) {
            // Stays 0 when the intent has no extras.
            tableId = getIntent().getIntExtra("TblID", 0);
        }
        addButton.setOnClickListener(view -> saveUser(view));
    }

    private void saveUser(View view) {
        // An empty name only shows a toast and keeps the form open.
        if (!nameInput.getText().toString().isEmpty()) {
            String name = nameInput.getText().toString();
            ChatDatabaseHelper db = new ChatDatabaseHelper(this);
            Cursor cursor = db.queryRows(
                    "UTbl" + tableId,
                    new String[]{"Uid"},
                    null, null, null, null, "Uid DESC", "1");
            cursor.moveToLast();
            // The highest Uid plus 1, or 1 for an empty table; for example, a highest Uid of 2
            // gives 3, and the file becomes Users/g<tableId>/3dp.jpg.
            int uid = (cursor.getCount() > 0) ? (cursor.getInt(0) + 1) : 1;
            cursor.close();
            db.close();
            SQLiteDatabase sqLiteDatabase = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
            String saveDir = "Users" + File.separator + "g" + tableId;
            // The URI is turned into a file path for resizing.
            String pickedImagePath = FileHelper.getFilePathFromUri(Uri.parse(picUri),this);
            String dstPath = saveDir + File.separator + uid + "dp.jpg";
            File resized = FileHelper.resizeAndSave(pickedImagePath,dstPath,1100,1100,AddNewUser.this);
            // If resizing fails, the picked address is stored as it is.
            String uri = (resized!=null) ? resized.getPath() : picUri;
            try {
                ContentValues contentValues1 = new ContentValues();
                contentValues1.put("Uname", name);
                contentValues1.put("PicUri", uri);
                sqLiteDatabase.insert("UTbl" + tableId, null, contentValues1);
            } catch (SQLException e) {
                // A failed insert shows its message, but the activity still reports result 1 and
                // finishes.
                Toast.makeText(AddNewUser.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            sqLiteDatabase.close();
            setResult(1);
            finish();
        } else {
            Toast.makeText(this, "Plz Enter a Name.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes without setting a result, so the caller gets Android's default RESULT_CANCELED.
     */
    public void closeF(View view) {
        finish();
    }

}
