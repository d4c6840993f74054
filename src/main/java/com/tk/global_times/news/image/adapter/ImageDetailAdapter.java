/*
 * Supplies a ViewPager with one page per picture in the list. instantiateItem inflates a page,
 * attaches it to the container and passes the picture's URL to a BigImageView. destroyItem removes
 * that same view. Because the page view itself is returned as the page key, isViewFromObject only
 * needs an identity check. A tap on an image goes first to the optional callback, then to the
 * Sensors Data click tracker.
 */
package com.tk.global_times.news.image.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.piasy.biv.view.BigImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.global_times.R;
import com.tk.global_times.bean.PictureBean;

import java.util.List;

public class ImageDetailAdapter extends PagerAdapter {
    private Context context;
    private List<PictureBean> data;
    private ImageClickCallBack clickCallBack;

    public ImageDetailAdapter(Context context, List<PictureBean> data) {
        if (context != null) {
            // Keeps the application context rather than the caller's. If null is passed, the field
            // stays null, so a non-null context is a precondition for instantiateItem.
            this.context = context.getApplicationContext();
        }
        this.data = data;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflate = LayoutInflater.from(context);
        //加载布局文件
        View view = inflate.inflate(R.layout.photo_detail_view, container, false);
        // The position tags the page, so the page on screen can be found by getCurrentItem().
        view.setTag(position);
        // PagerAdapter expects instantiateItem to add its own view to the container before
        // returning it.
        container.addView(view);
        BigImageView vImage = view.findViewById(R.id.vImage);
        vImage.showImage(Uri.parse(data.get(position).getImgUrl()));
        // The callback is read when the click happens, so a later setClickCallBack still reaches
        // pages that already exist.
        vImage.setOnClickListener(v -> {
            if (clickCallBack != null) {
                clickCallBack.imageClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since both this method and instantiateItem index into it
        // directly.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setClickCallBack(ImageClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface ImageClickCallBack {
        /**
         * 点击图片
         */
        void imageClick();
    }
}
