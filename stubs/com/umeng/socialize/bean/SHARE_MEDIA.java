// Stand-in for Umeng's share SDK: the platforms, each with the app that takes its shares.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    ALIPAY("com.eg.android.AlipayGphone"),
    SINA("com.sina.weibo"),
    DINGTALK("com.alibaba.android.rimet");

    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
