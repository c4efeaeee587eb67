// Plain stand-in for Umeng's Oppo push channel (a device maker's service).
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
        // Only logs; key and secret ignored.
        Log.i("OppoRegister", "Oppo push is not on this device");
    }
}
