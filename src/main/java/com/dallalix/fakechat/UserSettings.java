/*
 * Edits how one chat contact appears (name, status line, color, emoji) and which chatbot answers
 * for it, then returns everything to the caller as extras with result code 5. The extras
 * EnterName, BotTable and autoChat prefill the form. refreshBotState reads ChatBotTables in
 * FakeChatDB.db to choose between the new-bot and existing-bot buttons and to show the linked
 * bot's name, picture and auto-chat switch. It reruns whenever ChatBotSelection or ChatBotActivity
 * returns. A premium banner stays hidden once preferences record AdsOff or Premium_close as
 * "True".
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.PreferenceStore;
import app.fakecall.ResourceIds;

public class UserSettings extends AppCompatActivity{
    public EditText nameInput,statusInput;
    /**
     * String state sent back by saveSettings. bot_ID holds "noId" when no bot is linked, and
     * isAutoChat is either "on" or "off".
     */
    public String Activeago = "", selectColor, emoji_Text, bot_ID, isAutoChat, botName="";
    public ImageView ColorView, EmojiView, bot_img_pic;
    public Button newBotBtn,existBotBtn;
    public TextView bot_name_txt;
    public LinearLayout bot_layout;
    public SwitchCompat isAutoChatSwitch;
    public int botType;
    public ConstraintLayout constraintLayout;
    /**
     * Both launchers are registered as field initializers, so they exist before the activity
     * starts, as the activity result API requires.
     */
    public ActivityResultLauncher<Intent> onSelectBot = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::selectedTable);
    public ActivityResultLauncher<Intent> onBotCreated = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::botCreated);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_user_settings);
        Activeago = "Active now";
        ColorView = null;
        EmojiView = null;
        // These defaults are sent back unchanged if no color or emoji view is tapped.
        selectColor = "c0";
        emoji_Text = "e10";
        bot_ID = "noId";
        isAutoChat = "off";
        nameInput = findViewById(AppIds.name_edit);
        statusInput = findViewById(AppIds.status_edit);
        bot_img_pic = findViewById(AppIds.bot_img);
        newBotBtn = findViewById(AppIds.new_bot_btn);
        existBotBtn = findViewById(AppIds.exist_bot_btn);
        bot_name_txt = findViewById(AppIds.bot_name_txt);
        bot_layout = findViewById(AppIds.bot_layout);
        isAutoChatSwitch = findViewById(AppIds.auto_chat_switch);
        RoundCornerImageView premium_btn = findViewById(AppIds.premium_btn);
        premium_btn.setCornerRadius(10.0F);
        ImageView premiumCancelBtn = findViewById(AppIds.premium_close_btn);
        constraintLayout = findViewById(AppIds.premium_layout);
        premium_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent plan = new Intent(UserSettings.this,BuyPremium.class);
                startActivity(plan);
            }
        });
        premiumCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constraintLayout.setVisibility(View.GONE);
                PreferenceStore preferenceStore = new PreferenceStore(UserSettings.this);
                // Persisting the flag lets onResume hide the banner on later visits too.
                preferenceStore.putString("Premium_close","True");

            }
        });
        if (getIntent().getExtras() != null) {
            Intent get = getIntent();
            String enterName = get.getStringExtra("EnterName");
            // getStringExtra gives null for a missing key, so a caller that passes any extras must
            // also supply BotTable and autoChat, or these fields lose their defaults.
            bot_ID = get.getStringExtra("BotTable");
            isAutoChat = get.getStringExtra("autoChat");
            nameInput.setText(enterName);
            refreshBotState();
        }
        bot_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A simple bot (type 0) is trained in AiSqChatBotTranning, an advanced one in AiChatBotTranning.
                if (botType == 0){
                    intent = new Intent(UserSettings.this, AiSqChatBotTranning.class);
                }else {
                    intent = new Intent(UserSettings.this, AiChatBotTranning.class);
                }
                // bot_ID must be a numeric string here, since Integer.parseInt cannot read "noId".
                intent.putExtra("BotID",Integer.parseInt(bot_ID));
                intent.putExtra("BotName",botName);
                startActivity(intent);
            }
        });
        newBotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettings.this, ChatBotActivity.class);
                // The result is ignored and bot_ID is not changed, so creating a bot only switches
                // the buttons. Linking a bot still goes through the existing-bot picker.
                onBotCreated.launch(intent);
            }
        });

        existBotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettings.this, ChatBotSelection.class);
                onSelectBot.launch(intent);
            }
        });

        // Maps the switch to the "on" or "off" string returned as autoChat.
        isAutoChatSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                isAutoChat = "on";
            }else {
                isAutoChat = "off";
            }
        });
    }


    private void selectedTable(ActivityResult result) {
        // ChatBotSelection must finish with result code 5 and a BotID extra; any other result
        // leaves the current bot as it was.
        if (result.getResultCode() == 5 && result.getData() != null ){
            Intent getData = result.getData();
            bot_ID = getData.getStringExtra("BotID");
            refreshBotState();
        }
    }

    private void botCreated(ActivityResult result) {
        refreshBotState();
    }

    public final void refreshBotState() {
        // The visibility set here is overridden below when bot_ID matches a stored bot. setChecked
        // fires the switch listener, which writes the same value back to isAutoChat.
        if (Objects.equals(bot_ID, "noId")){
            bot_layout.setVisibility(View.GONE);
            isAutoChatSwitch.setVisibility(View.GONE);
        }else {
            isAutoChatSwitch.setChecked(Objects.equals(isAutoChat, "on"));
        }
        SQLiteDatabase ObjDB = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        // Creating the table when it is missing lets the queries below run on first use;
        // unique(BotID) allows one row per bot id.
        ObjDB.execSQL("CREATE TABLE IF NOT EXISTS ChatBotTables(BotName TEXT,BotID INT,BotPic TEXT,botType INT,unique(BotID));");
        Cursor BotIDs = ObjDB.rawQuery("Select BotID from ChatBotTables", null);
        // Any stored bot switches the screen to the existing-bot button, whether or not this
        // contact has a bot linked.
        if (BotIDs.getCount() > 0) {
            newBotBtn.setVisibility(View.GONE);
            existBotBtn.setVisibility(View.VISIBLE);
            Cursor cursor = ObjDB.rawQuery("Select * from ChatBotTables where BotID = ? LIMIT 1", new String[]{bot_ID});
            if (cursor.moveToFirst()) {
                // Columns follow the create statement: 0 is BotName and 3 is botType. For example,
                // botType 0 shows chat_bot_pic, and tapping the name then opens
                // AiSqChatBotTranning.
                botName = cursor.getString(0);
                bot_name_txt.setText(botName);
                botType = cursor.getInt(3);
                bot_layout.setVisibility(View.VISIBLE);
                isAutoChatSwitch.setVisibility(View.VISIBLE);
                if (botType == 0){
                    bot_img_pic.setImageResource(AppDrawables.chat_bot_pic);
                }else {
                    bot_img_pic.setImageResource(AppDrawables.custom_bot_pic);
                }
            }else {
                // A bot_ID with no matching row, including "noId", hides the bot row.
                bot_layout.setVisibility(View.GONE);
            }
            cursor.close();
        } else {
            newBotBtn.setVisibility(View.VISIBLE);
            existBotBtn.setVisibility(View.GONE);
            bot_layout.setVisibility(View.GONE);
        }
        BotIDs.close();
        ObjDB.close();
    }


    public void SaveBtn(View view) {
        saveSettings();
    }

    /**
     * Marks the tapped swatch, clears the previous mark, and records the view's resource entry
     * name as the color code. Tapping the same swatch again keeps its mark.
     */
    public void colorSelector(View view) {
        final int ID = view.getId();
        ImageView img = (ImageView) view;
        img.setImageResource(AppDrawables.selected_mark);
        if (ColorView != null && ColorView != view) {
            ColorView.setImageDrawable(null);

        }
        ColorView = (ImageView) view;
        selectColor = getResources().getResourceEntryName(ID);
    }

    /**
     * Uses the same marking scheme as colorSelector, storing the tapped view's entry name as the
     * emoji code.
     */
    public void emojiSelector(View view) {
        final int ID = view.getId();
        ImageView img = (ImageView) view;
        img.setImageResource(AppDrawables.selected_mark);
        if (EmojiView != null && EmojiView != view) {
            EmojiView.setImageDrawable(null);

        }
        EmojiView = (ImageView) view;
        emoji_Text = getResources().getResourceEntryName(ID);
    }

    /**
     * Activeago follows whichever option was tapped; the status text is replaced only when that
     * button ends up checked.
     */
    public void onRadioButtonClicked(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        if (v.getId() == AppIds.active_now_radio) {
            if (checked) {
                statusInput.setText(getString(ResourceIds.activeNow));
            }
            Activeago = "Active now";
        } else if (v.getId() == AppIds.active_ago_radio) {
            if (checked) {
                statusInput.setText(getString(ResourceIds.active_ago_text));
            }
            Activeago = getString(ResourceIds.active_ago_text);
        }
    }

    /**
     * Requires a non-empty name; otherwise it only shows a toast and the screen stays open.
     */
    public final void saveSettings() {
        Intent BckData = new Intent();
        if (!nameInput.getText().toString().isEmpty()) {
            // With "Active now" that literal is returned; otherwise the method returns whatever is
            // in the status field, possibly edited by the user.
            if ((Activeago.equals("Active now"))) {
                BckData.putExtra("Activeago", Activeago);
            } else {
                BckData.putExtra("Activeago", statusInput.getText().toString());
            }
            BckData.putExtra("GetName", nameInput.getText().toString());
            BckData.putExtra("selectedClr", selectColor);
            BckData.putExtra("chatEmoji", emoji_Text);
            BckData.putExtra("BotTable",bot_ID);
            BckData.putExtra("autoChat",isAutoChat);
            setResult(5, BckData);
            finish();
        } else {
            Toast.makeText(UserSettings.this, "Please enter a name.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {

        // With an empty name the toast shows, but super.onBackPressed still closes the screen, and
        // no result is set here.
        saveSettings();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceStore preferenceStore = new PreferenceStore(UserSettings.this);
        String paid = preferenceStore.getString("AdsOff");
        String hide = preferenceStore.getString("Premium_close");
        // Either flag hides the banner on every resume.
        if (paid.equals("True") || hide.equals("True")){
            constraintLayout.setVisibility(View.GONE);
        }
    }
}
