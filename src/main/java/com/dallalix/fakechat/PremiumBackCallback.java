package com.dallalix.fakechat;

import b.I_2;

/**
 * Back callback that is enabled at creation and does nothing, which blocks back navigation.
 */
public final class PremiumBackCallback extends I_2 {
    @Override
    public void d() {
    }

    public PremiumBackCallback() {
        super(true);
    }
}
