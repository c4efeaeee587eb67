/*
 * Hosts the Flutter UI and registers the generated plugins. It reports resume and pause to the
 * analytics and push bridge. On resume, it passes a non-empty "message" extra from the current
 * intent to SharePlugin's event sink.
 */
package com.ll.travel

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.tallania.share.SharePlugin
import com.tallania.share.UmengAnalyticsPushFlutterAndroid
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {

    /**
     * Bound to the looper of the thread that constructs the activity, so delayed posts run there;
     * `!!` throws if that thread has no looper.
     */
    var handler:Handler  = Handler(Looper.myLooper()!!)

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }

    override fun onNewIntent(intent: Intent) {
        // Replacing the stored intent lets the following onResume read the new extras instead of
        // the launch intent's.
        setIntent(intent)
        super.onNewIntent(intent)

    }

    override fun onResume() {
        super.onResume()
        UmengAnalyticsPushFlutterAndroid.androidOnResume(this)

        // The message is removed once forwarded, so a launch or new intent forwards it only once.
        if (this.intent.extras != null)
        {
            val params: Bundle = this.intent.extras!!

            val msg = params.getString("message")

            if(msg != null && msg != ""){

                // Forward the launch message to Flutter after a delay
                handler.postDelayed(Runnable {
                    SharePlugin.eventSink.success(msg)
                },5000)
                // The extra is dropped as soon as the post is scheduled, not after the delayed
                // send runs.
                this.intent.removeExtra("message")

            }
        }
    }

    override fun onPause() {
        super.onPause()
        UmengAnalyticsPushFlutterAndroid.androidOnPause(this)


    }


}
