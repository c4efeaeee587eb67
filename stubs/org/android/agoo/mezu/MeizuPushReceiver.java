// Plain stand-in for Umeng's Meizu push receiver; Meizu's push service is not rebuilt here.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs; push messages go unhandled.
        Log.i("MeizuPushReceiver", "received " + intent.getAction());
    }
}
