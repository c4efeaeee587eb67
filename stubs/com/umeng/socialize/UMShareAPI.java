// Stand-in for Umeng's share SDK: whether a platform's app is installed,
// and the shares waiting for that app's answer.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UMShareAPI {

    private static final Map<Context, UMShareAPI> perApplication = new WeakHashMap<>();

    private final Map<Integer, ShareAction> waiting = new HashMap<>();
    private int nextRequestCode = 0x5348;

    public static synchronized UMShareAPI get(Context context) {
        return perApplication.computeIfAbsent(context.getApplicationContext(), application -> new UMShareAPI());
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    int wait(ShareAction action) {
        waiting.put(nextRequestCode, action);
        return nextRequestCode++;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareAction action = waiting.remove(requestCode);
        if (action == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            action.listener.onResult(action.platform);
        } else {
            action.listener.onCancel(action.platform);
        }
    }
}
