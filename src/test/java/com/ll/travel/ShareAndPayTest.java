/*
 * Robolectric tests of sharing and paying through the plugin's method channel. A share to QQ, or a
 * WeChat mini program, goes through ShareAction as an intent started for result to the platform's
 * app, and the faked result becomes the reply. An image to WeChat is instead downloaded from a
 * local HTTP server and sent through the WeChat SDK. Alipay replies with the PayTask result, and
 * WeChat Pay replies with the errCode that WXPayEntryActivity broadcasts.
 */
package com.ll.travel;

import static com.ll.travel.DartSide.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tallania.share.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPayTest {

    /** Each share goes to its platform's app, whose answer is the reply; a missing app is an error. */
    @Test
    public void sharesReachThePlatformsAppAndItsAnswerReplies() throws Exception {
        MainActivity activity = launch(null).get();
        Map<String, Object> web = Map.of("platform", 2, "title", "Trip", "desc", "Go", "thumb", "", "link", "https://ll.travel/t");
        // Before QQ is installed, the share fails with an error naming the missing package.
        assertEquals("error: error, QQ is not installed (com.tencent.mobileqq)", await(invoke(activity, "shareWeb", web)));
        for (String app : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        // Platform 2 maps to QQ, which is now installed, so checkInstall gives true.
        assertEquals("success: true", await(invoke(activity, "checkInstall", Map.of("platform", 2))));
        assertEquals("success: success", share(activity, "shareWeb", web, "com.tencent.mobileqq", Activity.RESULT_OK));
        // RESULT_CANCELED comes back as "cancel" through UMShareAPI's onCancel.
        assertEquals("success: cancel", share(activity, "shareMiniApp", Map.of("username", "gh_1", "title", "Trip", "desc", "Go",
                "thumb", "", "url", "pages/trip", "path", "https://ll.travel/m"), "com.tencent.mm", Activity.RESULT_CANCELED));
        assertEquals("success: success", share(activity, "shareImage", Map.of("platform", 3, "thumb", "https://ll.travel/t.png",
                "image", "https://ll.travel/i.png"), "com.tencent.mobileqq", Activity.RESULT_OK));
    }

    /**
     * Starts a share, checks the package the started intent names, and answers with the given
     * result code. The answer travels through FlutterActivity's onActivityResult to the registered
     * result listeners and back to the reply.
     */
    private static String share(MainActivity activity, String method, Map<String, Object> arguments, String app, int answer) throws Exception {
        String[] reply = invoke(activity, method, arguments);
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(app, sent.getPackage());
        shadowOf(activity).receiveResult(sent, answer, null);
        return await(reply);
    }

    /** An image to WeChat is downloaded and sent through the WeChat SDK, with no reply. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageToWeChatGoesThroughItsSdk() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.size());
            // Only the first request receives the PNG; later requests receive the same number of
            // zero bytes instead.
            exchange.getResponseBody().write(asked.size() == 1 ? png.toByteArray() : new byte[png.size()]);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on background threads are collected instead of lost, so a failed download shows
        // up in the last check.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        MainActivity activity = launch(null).get();
        // The three cases are a good image, bad image bytes and an empty address. Only the first
        // two are fetched, the thumbs never are, and none of them replies.
        for (String image : new String[]{base + "/i.png", base + "/x", ""}) {
            assertEquals("no reply", await(invoke(activity, "shareImage", Map.of("platform", 0, "thumb", base + "/t.png", "image", image))));
        }
        server.stop(0);
        // Restore the previous handler so that later tests run with it.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(List.of("/i.png", "/x"), asked);
        assertTrue(logged("MicroMsg.SDK.WXApiImplV10", "sendReq"));
        assertEquals(List.of(), crashes);
    }

    @Test
    public void aliPayRepliesThePayTaskResult() throws Exception {
        MainActivity activity = launch(null).get();
        // PayTask refuses a call within 3 s of device time of the last one, and the clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String reply = await(invoke(activity, "aliPay", Map.of("payInfo", "app_id=1&biz_content={}")));
        // PayTask's result map arrives in its string form, here with resultStatus 4000.
        assertTrue(reply, reply.startsWith("success: {") && reply.contains("resultStatus=4000"));
    }

    @Test
    public void weChatPayRepliesTheAnswersErrCode() throws Exception {
        MainActivity activity = launch(null).get();
        for (int errCode : new int[]{0, -2}) {
            String[] reply = invoke(activity, "wxPay", Map.of("appid", "wx1", "prepayid", "pp", "sign", "s"));
            // Building the entry activity runs onCreate, which reads the IWXAPI held by
            // StateManager, so it comes after the wxPay call.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp answer = new PayResp();
            answer.errCode = errCode;
            // A PayResp has the pay command type, so onResp broadcasts its errCode and finishes.
            entry.onResp(answer);
            // Both 0 and -2 reach the reply unchanged.
            assertEquals("success: " + errCode, await(reply));
            assertTrue(entry.isFinishing());
        }
    }
}
