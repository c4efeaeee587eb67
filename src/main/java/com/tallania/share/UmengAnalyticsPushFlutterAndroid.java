/*
 * Starts the Umeng SDK, registers its push agent, registers the vendor push channels and reports
 * activity resumes and pauses to analytics. androidInit must run first. It sets logging,
 * initialises the SDK and registers for push. It publishes the agent in UmengPushAgent only after
 * onAppStart, so the field stays null until then. The device token arrives later on the register
 * callback and is written to SharePlugin.deviceToken. The vendor register methods and the resume
 * and pause pair only forward to their SDK calls.
 */
package com.tallania.share;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * Umeng 统计与推送
 */
public class UmengAnalyticsPushFlutterAndroid {

    /// 推送初始化后才有值
    public static PushAgent UmengPushAgent;

    public static void androidInit(Context context, String appKey, String channel, boolean logEnabled, String messageSecret) {
        UMConfigure.setLogEnabled(logEnabled);
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i("umeng_push_register", "deviceToken：--> " + deviceToken);
                // The token is only available here, so code reading SharePlugin.deviceToken before
                // this callback runs finds it unset.
                SharePlugin.deviceToken = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("umeng_push_register", "register failed：--> " + s + " " + s1);
            }
        });
        pushAgent.onAppStart();
        UmengPushAgent = pushAgent;
    }

    public static void registerXiaomi(Context context, String appId, String appKey) {
        MiPushRegistar.register(context, appId, appKey);
    }

    public static void registerHuawei(Application application) {
        HuaWeiRegister.register(application);
    }

    public static void registerOppo(Context context, String appKey, String appSecret) {
        OppoRegister.register(context, appKey, appSecret);
    }

    public static void registerVivo(Context context) {
        VivoRegister.register(context);
    }

    /**
     * Call androidOnResume and androidOnPause as a pair from each activity's onResume and onPause
     * so that MobclickAgent can time sessions; AnalyticsTest checks that a pause writes
     * session_end_time.
     */
    public static void androidOnResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void androidOnPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
