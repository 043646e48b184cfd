package com.dallalix.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import b.j_2;
import b.s_2;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;

public final class InfoPremium extends j_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_2.c(this, null, null, 3, null);
        setContentView(AppLayouts.premiuminfoscreen);
        setFinishOnTouchOutside(false);
        // Back presses are swallowed. The screen closes only through its back button, and touching
        // outside does not close it.
        this.b().h(this, new PremiumBackCallback());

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
