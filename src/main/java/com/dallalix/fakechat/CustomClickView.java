/*
 * Plain View whose performClick runs the normal click handling and then always reports the click
 * as handled.
 */
package com.dallalix.fakechat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomClickView extends View {

    public CustomClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
