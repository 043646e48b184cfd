/*
 * Edits the two info texts of one chat table and writes them back to the local database. onCreate
 * fills the inputs from the "Info1" and "Info2" extras and takes the table number from "iD".
 * saveInfo rejects an empty field with a toast; otherwise it updates the table named Tbl followed
 * by that number and finishes with result code 12.
 */
package com.dallalix.fakechat;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;

public class EditInfo extends androidx.appcompat.app.AppCompatActivity {

    public TextView sendInput;
    public TextView recvInput;
    /**
     * Defaults to 0 when the intent has extras but no "iD"; a value of 3 targets table Tbl3.
     */
    public int tableId;

    private void saveInfo(View view) {
        if (sendInput.getText().toString().equals("") || recvInput.getText().toString().equals("")) {
            Toast.makeText(EditInfo.this, "Don't leave fields blank", Toast.LENGTH_SHORT).show();
        } else {
            SQLiteDatabase chatDb = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
            ContentValues values = new ContentValues();

            values.put("SendMsgs", sendInput.getText().toString());
            values.put("RecvMsgs", recvInput.getText().toString());
            // PicMsgs is written back as 111 so the updated row keeps the marker that the WHERE
            // clause matches.
            values.put("PicMsgs", 111);

            // the info row is the one marked with PicMsgs = 111
            chatDb.update("Tbl" + tableId, values, "PicMsgs=?", new String[]{String.valueOf(111)});

            chatDb.close();

            setResult(12);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.editInfo);

        sendInput = findViewById(AppIds.sendMsgsInput);
        recvInput = findViewById(AppIds.recvMsgsInput);
        Button saveBtn = findViewById(AppIds.saveInfoButton);

        if (getIntent().getExtras() != null) {
            tableId = getIntent().getIntExtra("iD", 0);
            String info1 = getIntent().getStringExtra("Info1");
            String info2 = getIntent().getStringExtra("Info2");

            sendInput.setText(info1);
            recvInput.setText(info2);
        }

        saveBtn.setOnClickListener(this::saveInfo);
    }
}
