// Plain stand-in for Umeng's Huawei push channel (a device maker's service).
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {

    public static void register(Application application) {
        // Only logs; registers nothing.
        Log.i("HuaWeiRegister", "Huawei push is not on this device");
    }
}
