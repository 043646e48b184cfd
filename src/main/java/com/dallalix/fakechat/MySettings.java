/*
 * Settings screen for the user's own profile picture, dark mode and an optional banner ad.
 * onCreate makes sure MyTables holds its FakeChat row and shows the stored picture; picking a new
 * one resizes and copies it, then writes the copy's path to that row. Dark mode is kept in the
 * FakeChatPref preferences and applied app-wide at once. On back, the dark-mode value and the
 * picked picture path are returned with result code 3.
 */
package com.dallalix.fakechat;

import com.google.android.gms.ads.AdRequest;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.ads.AdView;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.PreferenceStore;
import app.fakecall.FileHelper;
import app.fakecall.ChatDatabaseHelper;

public class MySettings extends AppCompatActivity
{
    public ImageView profilePic;
    /**
     * Mirrors the DarkMood preference, 0 or 1, for the back result.
     */
    public int darkMode = 0;
    /**
     * Source path of the picture picked during this visit; stays null when none was picked.
     */
    public String profilePicPath = null;
    public AdView adView;

    public ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onProfilePicResult);
    /**
     * Static, as the chat bot result needs no activity state.
     */
    public ActivityResultLauncher<Intent> chatBotLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), MySettings::onChatBotResult);

    /**
     * Ignores cancelled or empty results. The picture is resized into Users/MySettings/MyImg.jpg
     * and, only if that succeeds, its path is saved; the preview loads from the source path.
     */
    private void onProfilePicResult(ActivityResult result) {
        if (result.getResultCode() != android.app.Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        android.net.Uri imageUri = result.getData().getData();
        if (imageUri != null) {
            profilePicPath = FileHelper.getFilePathFromUri(imageUri, MySettings.this);
            String preFile = java.io.File.separator;
            String imgPath = "Users" + preFile + "MySettings" + preFile + "MyImg.jpg";
            java.io.File file = FileHelper.resizeAndSave(profilePicPath, imgPath, 400, 800, MySettings.this);
            if (file != null) {
                ChatDatabaseHelper chatDatabaseHelper = new ChatDatabaseHelper(MySettings.this);
                ContentValues cv = new ContentValues();
                cv.put("MyPic", file.getPath());
                cv.put("Myname", "FakeChat");
                // Matches the row by name, the same row onCreate inserts when the table is empty.
                chatDatabaseHelper.updateRow("MyTables", cv, "Myname=?", new String[]{"FakeChat"});
                chatDatabaseHelper.close();
                com.bumptech.glide.Glide.with(MySettings.this).load(profilePicPath).apply(RequestOptions.circleCropTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(profilePic);
            }
        }
    }

    // The chat bot screen's result is not used.
    private static void onChatBotResult(ActivityResult result) {}

    private void onProfilePicClick(android.view.View v) {
        Intent intent = new Intent(android.content.Intent.ACTION_PICK);
        intent.setType("image/*");
        pickImageLauncher.launch(intent);
    }

    private void onChatBotClick(android.view.View v) {
        Intent intent = new Intent(MySettings.this, ChatBotActivity.class);
        chatBotLauncher.launch(intent);
    }

    /**
     * Saves 1 or 0 under DarkMood and switches the default night mode, which makes AppCompat
     * recreate running activities.
     */
    public final void onDarkModeChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        android.content.SharedPreferences sharedPreferences = getSharedPreferences("FakeChatPref", android.content.Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isChecked) {
            editor.putInt("DarkMood", 1);
            editor.apply();
            darkMode = 1;
            // night mode on
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            editor.putInt("DarkMood", 0);
            editor.apply();
            darkMode = 0;
            // night mode off
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public void buyPremium(android.view.View v) {
        startActivity(new Intent(MySettings.this, BuyPremium.class));
    }

    /**
     * Destroys the ad before leaving and returns code 3 with DarkMood and MyPrImg, the latter null
     * if nothing was picked.
     */
    public void onBackPressed() {
        if (adView != null) {
            adView.destroy();
        }
        Intent i = new Intent();
        i.putExtra("DarkMood", darkMode);
        i.putExtra("MyPrImg", profilePicPath);
        setResult(3, i);
        super.onBackPressed();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.setting_main);
        SwitchCompat enableNightMode = findViewById(AppIds.modeSwitch);
        profilePic = findViewById(AppIds.usr);
        android.widget.Button premiumButton = findViewById(AppIds.premium);
        adView = findViewById(AppIds.adViewG);
        // The collapsible extra requests a banner that collapses at the bottom.
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("collapsible", "bottom");
        PreferenceStore preferenceStore = new PreferenceStore(MySettings.this);
        // Ads load unless the AdsOff preference is exactly True.
        String az = preferenceStore.getString("AdsOff");
        if (!az.equals("True")) {
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras).build();
            adView.loadAd(adRequest);
        }
        ChatDatabaseHelper chatDatabaseHelper = new ChatDatabaseHelper(MySettings.this);

        android.database.Cursor cursor = chatDatabaseHelper.queryRows("MyTables", new String[]{"*"}, null, null, null, null, null, null);
        cursor.moveToFirst();

        // An empty MyTables gets the default FakeChat row with a blank picture; otherwise column 1
        // of the first row is the picture path, loaded only when non-empty.
        if (cursor.getCount() < 1) {
            ContentValues cv = new ContentValues();
            cv.put("MyPic", "");
            cv.put("Myname", "FakeChat");
            chatDatabaseHelper.insertRow("MyTables", cv);
        } else {
            String profDp = cursor.getString(1);
            if (!profDp.isEmpty())
                com.bumptech.glide.Glide.with(MySettings.this).load(profDp).apply(RequestOptions.circleCropTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(profilePic);

        }
        cursor.close();
        chatDatabaseHelper.close();
        profilePic.setOnClickListener(MySettings.this::onProfilePicClick);
        final SharedPreferences preferences = getSharedPreferences("FakeChatPref", android.content.Context.MODE_PRIVATE);
        darkMode = preferences.getInt("DarkMood", 0);
        enableNightMode.setChecked(darkMode != 0);
        // The listener is attached after setChecked, so restoring the stored state does not
        // rewrite the preference or switch the night mode.
        enableNightMode.setOnCheckedChangeListener(MySettings.this::onDarkModeChanged);
        // The premium button opens the chat bot screen through chatBotLauncher.
        premiumButton.setOnClickListener(MySettings.this::onChatBotClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceStore preferenceStore = new PreferenceStore(MySettings.this);
        String az = preferenceStore.getString("AdsOff");
        if (az.equals("True"))
            adView.setVisibility(android.view.View.GONE);
    }
}
