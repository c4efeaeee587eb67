/*
 * Turns the outcome of one share into a single reply on a Flutter MethodChannel.Result, posted to
 * the activity's UI thread. A finished share replies "success", a cancelled one "cancel", and a
 * failure gives the error code "error" with the throwable's message.
 */
package com.tallania.share;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.plugin.common.MethodChannel;

/**
 * 把一次分享的结果回复给 Flutter（在 UI 线程）
 */
public class UmengshareActionListener implements UMShareListener {

    private final Activity activity;
    private final MethodChannel.Result result;

    public UmengshareActionListener(Activity activity, MethodChannel.Result result) {
        this.activity = activity;
        this.result = result;
    }

    /**
     * Start sends nothing, because a Result takes only one reply.
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        activity.runOnUiThread(() -> result.success("success"));
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        activity.runOnUiThread(() -> result.error("error", t.getMessage(), null));
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        activity.runOnUiThread(() -> result.success("cancel"));
    }
}
