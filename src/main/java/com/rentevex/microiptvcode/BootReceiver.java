/*
 * On any broadcast it receives, it starts MyActivity only when the saved "Autostart" preference is
 * exactly "yes"; a missing key reads as "" and starts nothing.
 */
package com.rentevex.microiptvcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Autostart", "").equals("yes")) {
            Intent start = new Intent(context, MyActivity.class);
            // A receiver's context is not an Activity, so the new activity needs its own task.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        }
    }
}
