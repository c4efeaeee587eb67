// Stand-in for Umeng's share SDK: a WeChat mini program to share, with
// a web page for older WeChat versions.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    public UMMin(String webUrl) {
        super(webUrl);
    }

    public void setPath(String path) {
        extras.putString("path", path);
    }

    public void setUserName(String userName) {
        extras.putString("userName", userName);
    }
}
