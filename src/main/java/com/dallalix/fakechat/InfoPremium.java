/*
 * Shows the premium info screen with back presses and outside taps disabled; the buy button opens
 * BuyPremium on top of it and the back button finishes it.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.core.view.WindowCompat;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;

public final class InfoPremium extends ComponentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(AppLayouts.premiuminfoscreen);
        setFinishOnTouchOutside(false);
        // PremiumBackCallback does nothing, so system back gestures are swallowed.
        this.getOnBackPressedDispatcher().addCallback(this, new PremiumBackCallback());

        View buyButton = findViewById(AppIds.btn_buy);
        View backButton = findViewById(AppIds.back_btn);

        buyButton.setOnClickListener(v -> {
            InfoPremium.this.startActivity(new Intent(InfoPremium.this, BuyPremium.class));
        });
        backButton.setOnClickListener(v -> {
            InfoPremium.this.finish();
        });
    }
}
