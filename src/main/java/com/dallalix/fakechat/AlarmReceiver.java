/*
 * Turns a broadcast carrying bgImg, name and id extras into a launch of IncomingVoiceCall with
 * those same three values; a broadcast without extras is ignored.
 */
package com.dallalix.fakechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getExtras()!=null){
            String bgImg = intent.getStringExtra("bgImg");
            String nameText = intent.getStringExtra("name");
            // A missing id is forwarded as -1.
            int table = intent.getIntExtra("id", -1);
            Intent callIntent = new Intent(context, IncomingVoiceCall.class);
            // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK
            // leaves the call screen alone in that task.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            callIntent.putExtra("bgImg", bgImg);
            callIntent.putExtra("name", nameText);
            callIntent.putExtra("id", table);
            context.startActivity(callIntent);
        }
    }
}
