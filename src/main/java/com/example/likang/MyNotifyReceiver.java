/*
 * On each broadcast it logs receipt and starts NotifyService only when the intent carries a
 * non-zero "notify" extra; a missing extra counts as 0.
 */
package com.example.likang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("水润", "广播已接收");
        int notify = intent.getIntExtra("notify", 0);
        if (notify != 0) {
            Intent intent1 = new Intent(context, NotifyService.class);
            context.startService(intent1);
        }
    }
}
