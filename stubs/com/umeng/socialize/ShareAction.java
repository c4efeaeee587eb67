// Stand-in for Umeng's share SDK: hands one share to the platform's app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private final Activity activity;
    SHARE_MEDIA platform;
    UMShareListener listener;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        UMShareAPI api = UMShareAPI.get(activity);
        if (!api.isInstall(activity, platform)) {
            listener.onError(platform, new Throwable(platform + " is not installed (" + platform.packageName + ")"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.packageName).setType("text/plain");
        activity.startActivityForResult(intent.putExtras(media.extras), api.wait(this));
    }
}
