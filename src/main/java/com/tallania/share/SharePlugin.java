/*
 * Connects a Flutter method channel named "share" to native Android SDKs for social sharing,
 * WeChat and Alipay payment, push tags and aliases, and analytics events. onAttachedToEngine
 * creates the channels, but most handlers read the Activity that onAttachedToActivity stores
 * before registering the WeChat payment receiver and running init, so calls that use it must come
 * after an Activity is attached. onMethodCall routes each call by name to a private helper. Share
 * calls hand their Result to UmengshareActionListener, Alipay replies from an AsyncTask, and wxPay
 * parks its Result in a field that the broadcast receiver completes later. A separate event
 * channel keeps its sink in a static field so native code can push data to Flutter.
 */
package com.tallania.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tallania.share.wxapi.StateManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * SharePlugin
 */
public class SharePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    public static String deviceToken;
    // 拉去/推送数据 通道
    public static EventChannel eventChannel;
    /**
     * Set when Flutter starts listening and set back to null on cancel, so anything that emits
     * through it must check for null first. It is static, so only one listener is held at a time.
     */
    public static EventChannel.EventSink eventSink;

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;
    /**
     * The host Activity, assigned in onAttachedToActivity and not cleared on detach; every SDK
     * call here that needs a Context or Activity reads it.
     */
    private Activity context;
    /**
     * Created in init and created again in payWeChat before each payment request is sent.
     */
    private IWXAPI wxApi;
    /**
     * Pending reply for the latest wxPay call; a newer call overwrites it, so only the most recent
     * one is answered by the receiver.
     */
    private MethodChannel.Result result;
    /**
     * Intent action the payment receiver listens for; whatever reports the WeChat payment outcome
     * must broadcast with this action and an int extra named errCode.
     */
    public static final String filterName = "wxCallback";
    
    /**
     * Completes the stored wxPay Result with the errCode extra; when the broadcast carries no such
     * extra, ERR_SENT_FAILED is reported instead.
     */
    private BroadcastReceiver wxpayCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_SENT_FAILED);
            Log.e("BWQ", String.valueOf(errCode));
            result.success(errCode);
        }
    };

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one the Dart side uses, or no calls arrive here.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "share");
        channel.setMethodCallHandler(this);

        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "share/stream");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {

            @Override
            public void onListen(Object arguments, final EventChannel.EventSink eventSink) {
                Log.i("eventChannel", "adding listener");
                // A new listener replaces the previous sink rather than adding to it.
                SharePlugin.eventSink = eventSink;
            }

            @Override
            public void onCancel(Object arguments) {
                Log.i("eventChannel", "cancelling listener");
                SharePlugin.eventSink = null;
            }

        });
    }

    /**
     * Creates the WeChat API handle, starts Umeng, and gives it the keys for each share platform;
     * it runs on every Activity attach, after context has been set.
     */
    private void init(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // 初始化
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setDing("YOUR_DINGTALK_APP_ID");
        PlatformConfig.setAlipay("YOUR_ALIPAY_APP_ID");
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        if (call.method.equals("shareImage")) {
            // platform is unboxed into an int, so callers must send a non-null integer for this
            // key.
            int platform = call.argument("platform");
            String thumbUrl = call.argument("thumb");
            String imageUrl = call.argument("image");
            // The thumb argument is used only on the Umeng path; WeChat targets build their
            // thumbnail from the downloaded image.
            sharePic(sharePlatForm(platform), thumbUrl, imageUrl, result);
        } else if (call.method.equals("shareWeb")) {
            int platform = call.argument("platform");
            String title = call.argument("title");
            String desc = call.argument("desc");
            String thumb = call.argument("thumb");
            String link = call.argument("link");
            shareWeb(sharePlatForm(platform), title, desc, thumb, link, result);
        } else if(call.method.equals("shareMiniApp")) {
            String name = call.argument("username");
            String title = call.argument("title");
            String desc = call.argument("desc");
            String thumb = call.argument("thumb");
            String link = call.argument("url");
            // The Dart "path" key becomes the fallback web page given to the UMMin constructor,
            // and the "url" key becomes the mini program page path.
            String webUrl = call.argument("path");
            shareMini(name, title, desc, thumb, link, webUrl, result);
        } else if (call.method.equals("checkInstall")) {
            int platform = call.argument("platform");
            // Replies with a boolean saying whether the app for the mapped platform is installed.
            result.success(UMShareAPI.get(context).isInstall(context, sharePlatForm(platform)));
        } else if (call.method.equals("aliPay")) {
            String payInfo = call.argument("payInfo");
            // Runs the Alipay order string through pay, which replies to Dart once payV2 returns.
            pay(context, payInfo, result);
        } else if (call.method.equals("wxPay")) {
            payWeChat(call, result);
        } else if(call.method.equals("addTags")) {
            addTags(call, result);
        } else if(call.method.equals("deleteTags")) {
            deleteTags(call, result);
        } else if(call.method.equals("addAlias")) {
            addAlias(call, result);
        } else if(call.method.equals("setAlias")) {
            setAlias(call, result);
        } else if(call.method.equals("deleteAlias")) {
            deleteAlias(call, result);
        } else if(call.method.equals("pageStart")) {
            pageStart(call, result);
        } else if(call.method.equals("pageEnd")) {
            pageEnd(call, result);
        } else if(call.method.equals("event")) {
            event(call, result);
        } else if(call.method.equals("deviceToken")) {
            deviceToken(call, result);
        } else if (call.method.equals("initPush")) {
            initPush(call,  result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * 初始化推送
     * @param call
     * @param result
     */
    private void initPush(MethodCall call, MethodChannel.Result result) {
        // Starts push, then registers each vendor channel; the Huawei registration takes the
        // Application, the others take the Activity.
        UmengAnalyticsPushFlutterAndroid.androidInit(context, "YOUR_UMENG_APP_KEY", "Umeng", false, "YOUR_UMENG_MESSAGE_SECRET");
        UmengAnalyticsPushFlutterAndroid.registerXiaomi(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        UmengAnalyticsPushFlutterAndroid.registerHuawei(context.getApplication());
        UmengAnalyticsPushFlutterAndroid.registerOppo(context,  "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        UmengAnalyticsPushFlutterAndroid.registerVivo(context);
    }

    /**
     * Maps the Dart integer to a share target: 0 to 5 are explicit, and any other value, negatives
     * included, falls to DINGTALK. For example 4 gives ALIPAY and 9 gives DINGTALK.
     */
    private SHARE_MEDIA sharePlatForm(int platform) {
        switch (platform) {
            case 0:
                // 微信
                return SHARE_MEDIA.WEIXIN;
            case 1:
                // 微信朋友圈
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case 2:
                // QQ好友
                return SHARE_MEDIA.QQ;
            case 3:
                // QQ空间
                return SHARE_MEDIA.QZONE;
            case 4:
                // 支付宝
                return SHARE_MEDIA.ALIPAY;
            case 5:
                // 新浪微博
                return SHARE_MEDIA.SINA;
            default:
                //钉钉
                return SHARE_MEDIA.DINGTALK;
        }
    }

    /// 分享web
    private void shareWeb(SHARE_MEDIA platform, String title, String desc, String thumb, String url, MethodChannel.Result rlt) {
        // thumb must be non-null because isEmpty is called on it; an empty string just leaves the
        // link without a thumbnail.
        UMWeb umWeb = new UMWeb(url);

        Activity activity = this.context;
        umWeb.setTitle(title);
        if (!thumb.isEmpty()) {
            umWeb.setThumb(new UMImage(activity, thumb));
        }
        umWeb.setDescription(desc);

        // 分享
        new ShareAction(this.context)
                .setPlatform(platform)
                .withMedia(umWeb)
                .setCallback(new UmengshareActionListener(activity, rlt))
                .share();
    }

    /// 分享mini程序
    private void shareMini(String username, String title, String desc, String thumb, String url, String path, MethodChannel.Result rlt) {
        // The constructor argument is the web page shown where the mini program cannot open.
        UMMin umMini = new UMMin(path); // 兼容低版本的网页链接
        Activity activity = this.context;
        if (!thumb.isEmpty()) {
            umMini.setThumb(new UMImage(activity, thumb)); // 小程序消息封面图片
        }
        umMini.setTitle(title); // 小程序消息title
        umMini.setDescription(desc); // 小程序消息描述
        umMini.setPath(url); //小程序页面路径
        // The user name is the mini program's raw id, and the share always goes to a WeChat chat
        // regardless of any platform argument.
        umMini.setUserName(username); // 小程序原始id,在微信平台查询

        // 分享
        new ShareAction(activity)
                .withMedia(umMini)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new UmengshareActionListener(activity, rlt))
                .share();
    }

    /// 分享图片
    private void sharePic(SHARE_MEDIA platform, String thumb, String url, MethodChannel.Result rlt) {
        // 如果是微信好友和朋友圈 使用原
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // A separate WeChat handle is made for each image share, with signature checking
            // turned on by the third argument.
            final IWXAPI api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID", true);
            // Android does not allow network access on the main thread, so the download runs on a
            // new thread; errors are only printed, and rlt is not used on this path.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    URL weChatUrl = null;
                    try {
                        weChatUrl = new URL(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        HttpURLConnection conn = (HttpURLConnection) weChatUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        Bitmap b = BitmapFactory.decodeStream(is);
                        is.close();
                        // decodeStream returns null when the data is not an image it can decode,
                        // and then nothing is sent.
                        if (b == null) return;
                        WXImageObject imageObject = new WXImageObject(b);
                        final WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imageObject;

                        // WeChat needs a separate thumbnail, so a 100 by 100 copy is scaled from
                        // b; recycle comes only after both the image object and this copy have
                        // been built from b.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(b, 100, 100, true);
                        msg.setThumbImage(thumbBmp);
                        b.recycle();

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the transaction id that ties
                        // WeChat's response to this request.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // WEIXIN goes to a chat session and WEIXIN_CIRCLE to the moments timeline;
                        // no other platform reaches this branch.
                        req.scene = platform == SHARE_MEDIA.WEIXIN ?
                                SendMessageToWX.Req.WXSceneSession
                                : SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Activity activity = this.context;
            // On other platforms Umeng loads both images from the given strings and scales them
            // down before sending.
            UMImage thumbImage = new UMImage(activity, thumb);
            UMImage umImage = new UMImage(activity, url);

            umImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
            thumbImage.compressStyle = UMImage.CompressStyle.SCALE;

            umImage.setThumb(thumbImage);

            // 分享
            new ShareAction(activity)
                    .setPlatform(platform)
                    .withMedia(umImage)
                    .setCallback(new UmengshareActionListener(activity, rlt))
                    .share();
        }
    }

    /// 微信支付
    private void payWeChat(MethodCall call, MethodChannel.Result result) {
        // Saved so the broadcast receiver can answer this call once WeChat reports how the payment
        // ended.
        this.result = result;
        PayReq request = new PayReq();
        // The keys are the lowercase order field names sent from Dart, and timestamp is read as a
        // String.
        request.appId = call.argument("appid");
        request.partnerId = call.argument("partnerid");
        request.prepayId = call.argument("prepayid");
        request.packageValue = call.argument("package");
        request.nonceStr = call.argument("noncestr");
        request.timeStamp = call.argument("timestamp");
        request.sign = call.argument("sign");

        // The handle is rebuilt and registered with the app id, then handed to StateManager before
        // the request is sent.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        StateManager.setApi(wxApi);
        wxApi.sendReq(request);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Only the method handler is removed; the event channel's stream handler stays set.
        channel.setMethodCallHandler(null);
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs in doInBackground, and onPostExecute
     * replies on the main thread. Any exception becomes a map holding its message under "$error",
     * so one return type covers both outcomes.
     */
    public static void pay(final Activity currentActivity, final String payInfo, final MethodChannel.Result callback) {

        AsyncTask<String, Object, Map<String, String>> task = new AsyncTask<String, Object, Map<String, String>>() {

            @Override
            protected Map<String, String> doInBackground(String... strings) {
                try {
                    PayTask alipay = new PayTask(currentActivity);
                    return alipay.payV2(payInfo, true);
                } catch (Exception e) {
                    Map<String, String> rs = new HashMap<>();
                    rs.put("$error", e.getMessage());
                    return rs;
                }
            }

            @Override
            protected void onPostExecute(Map<String, String> resultMap) {
                // A normal payV2 map has no "$error" key, so get returns null and the whole map
                // goes back to Dart; after an exception with message "timeout", Dart instead gets
                // an error with code "timeout".
                String error = resultMap.get("$error");
                if (error != null) {
                    callback.error(error, "支付发生错误", null);
                } else {
                    callback.success(resultMap);
                }
            }

        };
        task.execute();
    }

    private void event (MethodCall info, MethodChannel.Result result) {
        String eventID = info.argument("eventId");
        String label = info.argument("label");
        // Records a custom analytics event with the eventId and label from Dart.
        MobclickAgent.onEvent(context, eventID, label);
    }

    private void pageStart (MethodCall info, MethodChannel.Result result) {
        // pageStart and pageEnd both read the page name from the "pageName" key.
        MobclickAgent.onPageStart(info.argument("pageName"));
    }

    private void pageEnd (MethodCall info, MethodChannel.Result result) {
        MobclickAgent.onPageEnd(info.argument("pageName"));
    }
    
    //新增tag
    private void addTags(MethodCall info, MethodChannel.Result result) {
        // tags arrives as one String. When the push agent is null nothing happens, and the
        // callback only logs whether it succeeded.
        String tags = info.argument("tags");
        if (UmengAnalyticsPushFlutterAndroid.UmengPushAgent != null) {
            UmengAnalyticsPushFlutterAndroid.UmengPushAgent.getTagManager()
                    .addTags(new TagManager.TCallBack() {
                        @Override
                        public void onMessage(final boolean isSuccess, final ITagManager.Result resultStr) {
                            Log.i("umeng_push_tags", "addTags：--> " + String.valueOf(isSuccess));
                        }
                    }, tags);
        }
    }

    //删除tag
    private void deleteTags(MethodCall info, MethodChannel.Result result) {
        // Same shape as addTags: it skips when the push agent is null and only logs the outcome.
        String tags = info.argument("tags");
        if (UmengAnalyticsPushFlutterAndroid.UmengPushAgent != null) {
            UmengAnalyticsPushFlutterAndroid.UmengPushAgent.getTagManager()
                    .deleteTags(new TagManager.TCallBack() {

                        @Override
                        public void onMessage(final boolean isSuccess, final ITagManager.Result resultStr) {
                            Log.i("umeng_push_tags", "deleteTags：--> " + String.valueOf(isSuccess));
                        }
                    }, tags);
        }
    }

    //addAlias 添加别名
    private void addAlias(MethodCall info, MethodChannel.Result result) {
        // alias and type are passed unchanged to the push agent, and the callback only logs the
        // success flag and the message.
        String alias = info.argument("alias"); //别名
        String aliasType = info.argument("type"); //别名类型
        if (UmengAnalyticsPushFlutterAndroid.UmengPushAgent != null) {
            UmengAnalyticsPushFlutterAndroid.UmengPushAgent.addAlias(alias, aliasType, new UTrack.ICallBack() {

                @Override
                public void onMessage(final boolean isSuccess, final String message) {
                    Log.i("umeng_push_alias", "addAlias：--> " + String.valueOf(isSuccess)+"; 消息：--> " + message);
                }
            });
        }
    }

    //setAlias 设置别名
    private void setAlias(MethodCall info, MethodChannel.Result result) {
        // Takes the same arguments as addAlias but calls setAlias on the push agent; the outcome
        // is only logged.
        String alias = info.argument("alias"); //别名
        String aliasType = info.argument("type"); //别名类型
        if (UmengAnalyticsPushFlutterAndroid.UmengPushAgent != null) {
            UmengAnalyticsPushFlutterAndroid.UmengPushAgent.setAlias(alias, aliasType, new UTrack.ICallBack() {

                @Override
                public void onMessage(final boolean isSuccess, final String message) {
                    Log.i("umeng_push_alias", "setAlias：--> " + String.valueOf(isSuccess)+"; 消息：--> " + message);
                }
            });
        }
    }

    //deleteAlias 删除别名
    private void deleteAlias(MethodCall info, MethodChannel.Result result) {
        // Takes the same arguments as addAlias and asks the push agent to delete that alias; the
        // outcome is only logged.
        String alias = info.argument("alias"); //别名
        String aliasType = info.argument("type"); //别名类型
        if (UmengAnalyticsPushFlutterAndroid.UmengPushAgent != null) {
            UmengAnalyticsPushFlutterAndroid.UmengPushAgent.deleteAlias(alias, aliasType, new UTrack.ICallBack() {

                @Override
                public void onMessage(final boolean isSuccess, final String message) {
                    Log.i("umeng_push_alias", "deleteAlias：--> " + String.valueOf(isSuccess)+"; 消息：--> " + message);
                }
            });
        }
    }

//    getDeviceToken 获取device_token
    private void deviceToken(MethodCall info, MethodChannel.Result result) {
        // Replies with the push agent's registration id.
        result.success(UmengAnalyticsPushFlutterAndroid.UmengPushAgent.getRegistrationId());
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Stored first because the receiver registration, the result listener and init all use it.
        context = binding.getActivity();
        // Android 13 and later take an export flag; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering the wxCallback broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wxpayCallbackReceiver, new IntentFilter(filterName), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(wxpayCallbackReceiver, new IntentFilter(filterName));
        }
        // Forwards activity results to Umeng so that share flows returning through
        // onActivityResult can finish; returning false lets other listeners see the same result.
        binding.addActivityResultListener(new PluginRegistry.ActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
                return false;
            }
        });
        init(context);
    }

    /**
     * Nothing happens on a configuration change, so the receiver stays registered on the Activity
     * stored in context.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {
        // Undoes the registerReceiver call from onAttachedToActivity on the same Activity.
        context.unregisterReceiver(wxpayCallbackReceiver);
    }
}
