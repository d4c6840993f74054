/*
 * Wraps Glide loads into ImageViews with fixed options: most helpers crop to center, keep every
 * cache variant on disk and show a flat color while loading or after failure. showSpecialImage
 * instead loads into a custom target and resizes the view so the image spans the screen width at
 * its own aspect ratio, while the circle and blur helpers apply a bitmap transform. Each request
 * is tied to the lifecycle of the given context.
 */
package com.tk.global_times.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tk.global_times.R;
import com.tk.utils_library.ScreenUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideHelper {
    public static void showNormalImage(Context context, String url, ImageView imageView) {

        // DiskCacheStrategy.ALL keeps both the source and the transformed result, so the same url
        // loaded at another size can reuse the source.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.color_4)
                .error(R.color.color_4)
                .into(imageView);
    }

    public static void showSpecialImage(Context context, String url, ImageView imageView) {

        Glide.with(context)
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.color_4)
                .error(R.color.color_4)
                .into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        int width = resource.getIntrinsicWidth();
                        int h = resource.getIntrinsicHeight();
                        // Target height is screen width times image height over image width in
                        // integer math; a 1000 by 500 image on a 1080 wide screen gives 1080 * 500
                        // / 1000 = 540, with the product taken first so truncation happens once.
                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        // 计算出来的高度
                        int tageHeight = screenWidth * h / width;
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // Changing the existing params and setting them back requests a new layout
                        // at the new height; the view must already have layout params.
                        layoutParams.height = tageHeight;
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageDrawable(resource);
                    }

                    // Nothing is cleared here, so the drawable set above stays on the view when
                    // Glide releases the request.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public static void showVideoImage(Context context, String url, ImageView imageView) {

        Glide.with(context)
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.color_5)
                .error(R.color.color_5)
                .into(imageView);
    }

    public static void showHeaderPhotoImage(Context context, String url, ImageView imageView) {
        // Falls back to the default avatar image rather than a color, and uses Glide's default
        // disk cache since no strategy is set.
        Glide.with(context).load(url).centerCrop().placeholder(R.mipmap.default_user_header_photo).
                error(R.mipmap.default_user_header_photo).into(imageView);
    }

    public static void showCircleHeaderPhotoImage(Context context, String url, ImageView imageView) {

        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.color.color_4)
                .error(R.color.color_4)
                .into(imageView);
    }

    /**
     * Omits centerCrop, so the ImageView's own scaleType decides how the image fits.
     */
    public static void showImageNoScale(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.color_4)
                .error(R.color.color_4)
                .into(imageView);
    }


    /**
     * 高斯模糊加载
     */
    public static void showBlurImage(Context context, String url, ImageView iv,int sampling,int radius) {
        // BlurTransformation takes radius first and sampling second, the reverse of this method's
        // parameter order.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation(radius,sampling))).into(iv);
    }
}
