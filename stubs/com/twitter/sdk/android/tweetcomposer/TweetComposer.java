// Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android.tweetcomposer, not served by
// Maven Central): the builder of a tweet's text, link and image. It only keeps them.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private String text;
        private URL url;
        private Uri image;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }
    }
}
