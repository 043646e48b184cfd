/*
 * Back callback enabled from creation whose handler does nothing, so each back press is swallowed.
 */
package com.dallalix.fakechat;

import androidx.activity.OnBackPressedCallback;

public final class PremiumBackCallback extends OnBackPressedCallback {
    @Override
    public void handleOnBackPressed() {
    }

    public PremiumBackCallback() {
        super(true);
    }
}
