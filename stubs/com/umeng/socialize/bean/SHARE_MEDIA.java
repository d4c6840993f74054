// Stand-in for Umeng share (com.umeng.socialize, not served by Maven Central): the platforms the
// code shares to and signs in with. The lowercased name is the platform's name ("weixin").
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
