// Stand-in for Umeng's share SDK: what a share carries, as the extras of
// the intent that hands it to the platform's app.
package com.umeng.socialize.media;

import android.content.Intent;
import android.os.Bundle;

public abstract class BaseMediaObject {

    public final Bundle extras = new Bundle();

    BaseMediaObject(String url) {
        extras.putString(Intent.EXTRA_TEXT, url);
    }

    public void setTitle(String title) {
        extras.putString(Intent.EXTRA_SUBJECT, title);
    }

    public void setDescription(String description) {
        extras.putString("description", description);
    }

    public void setThumb(UMImage thumb) {
        extras.putString("thumb", thumb.extras.getString(Intent.EXTRA_TEXT));
    }
}
