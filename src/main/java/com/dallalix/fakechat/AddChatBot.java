/*
 * Creates a chat bot from a typed name: it writes a row to the ChatBotTables table of the
 * FakeChatDB database and creates a message table for that bot. The launching intent's "botType"
 * extra picks the table layout: 1 gives an AiBotChat table with sent and received columns, any
 * other value a SqBotChat table with received columns only. setPic does nothing, so picUri stays
 * null unless onPicked runs through picPicker. ChatBotTables must already exist, since save
 * queries it before creating anything.
 */
package com.dallalix.fakechat;

import android.content.ContentValues;
import android.content.Context;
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

import com.bumptech.glide.Glide;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import com.bumptech.glide.request.RequestOptions;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

public class AddChatBot extends AppCompatActivity {

    public EditText nameField;
    public ImageView picView;
    public String picUri;

    public int botType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.addChatBot);
        setFinishOnTouchOutside(false);

        nameField = findViewById(AppIds.nameInput);
        picView = findViewById(AppIds.picImage);

        Button saveButton = findViewById(AppIds.saveButton);

        if(getIntent().getExtras()!=null){
            botType = getIntent().getIntExtra("botType",0);
        }
        saveButton.setOnClickListener((View v) -> { save(v); });
    }

    public void setPic(View v){

    }

    public ActivityResultLauncher picPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPicked(result));

    private void onPicked(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri imageUri = result.getData().getData();
            // Unlike AddChat, the content URI string is stored as it is, with no conversion to a
            // file path.
            picUri = imageUri.toString();
            Glide.with(getApplicationContext()).load(picUri).apply(RequestOptions.circleCropTransform()).into(picView);
        }
    }

    private void save(View v){
        // An empty name only shows a toast and keeps the activity open, with no database access.
        if(!nameField.getText().toString().isEmpty()) {
            SQLiteDatabase chatDB = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
            Cursor cursor = chatDB.rawQuery("Select BotID from ChatBotTables",null);

            // The next bot id follows the id of the last stored bot.
            cursor.moveToLast();
            // With stored BotIDs 1, 2 and 3 the last row gives 3, so countID becomes 4; an empty
            // table leaves countID at 1.
            int countID = 1;
            if(cursor.getCount()>0) {
                countID = cursor.getInt(0) + 1;
            }

            if(botType==1) {
                // The table name carries the bot id, so countID 4 with botType 1 gives AiBotChat4;
                // IF NOT EXISTS reuses a table left under that name instead of failing.
                chatDB.execSQL("CREATE TABLE IF NOT EXISTS AiBotChat" + countID + "(SendMsgType INT,SendMsg TEXT,RecvMsgType INT,RecvMsg TEXT,SearchCode TEXT);");
            }
            else
                chatDB.execSQL("CREATE TABLE IF NOT EXISTS SqBotChat" + countID + "(RecvMsgType INT,RecvMsg TEXT);");

            try {
                ContentValues cv = new ContentValues();
                // Keys are ChatBotTables column names; BotID ties this row to the message table
                // created above through the same countID.
                cv.put("BotName", nameField.getText().toString());
                cv.put("BotID", countID);
                cv.put("BotPic", picUri);
                cv.put("botType", botType);
                chatDB.insert("ChatBotTables", null, cv);
            } catch (SQLException e){
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            cursor.close();
            chatDB.close();

            // Result code 1 reports a saved bot; it is set even if the insert raised the
            // SQLException shown in the toast.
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
