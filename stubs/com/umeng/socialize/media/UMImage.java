// Stand-in for Umeng share (com.umeng.socialize.media, not served by Maven Central): an image to
// share, given as a URL, a resource id or a Bitmap. It is only kept, never loaded or sent.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    /** Format the image would be compressed to before sending. */
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final Object source;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    @Override
    public String toString() {
        return "UMImage{" + source + "}";
    }
}
