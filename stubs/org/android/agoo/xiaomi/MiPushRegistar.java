// Plain stand-in for Umeng's Xiaomi push channel (a device maker's service).
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
        // Only logs; id and key ignored.
        Log.i("MiPushRegistar", "Xiaomi push is not on this device");
    }
}
