/*
 * Loads banner images for the youth banner widget: each item that is a BannerBean has its image
 * URL drawn into the given ImageView through GlideHelper, and items of any other type are ignored.
 */
package com.tk.global_times.main.global;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.main.global.bean.BannerBean;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof BannerBean) {
            BannerBean bannerBean = (BannerBean) path;
            // Skips the load when the context is an Activity that is already destroyed, because
            // Glide refuses to start a request for a destroyed Activity.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            GlideHelper.showNormalImage(context, bannerBean.getImgUrl(), imageView);
        }

    }
}
