// Stand-in for Umeng's share SDK: an image to share, by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    public CompressStyle compressStyle;

    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
    }

    public enum CompressStyle {
        SCALE
    }
}
