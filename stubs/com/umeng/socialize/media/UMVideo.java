// Stand-in for Umeng share (com.umeng.socialize.media, not served by Maven Central): a video link
// to share, with its title, description and thumbnail. It is only kept, never sent.
package com.umeng.socialize.media;

public class UMVideo extends UMWeb {

    public UMVideo(String url) {
        super(url);
    }
}
