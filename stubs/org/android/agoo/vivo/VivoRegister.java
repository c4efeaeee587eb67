// Plain stand-in for Umeng's Vivo push channel (a device maker's service).
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {

    public static void register(Context context) {
        // Only logs; registers nothing.
        Log.i("VivoRegister", "Vivo push is not on this device");
    }
}
