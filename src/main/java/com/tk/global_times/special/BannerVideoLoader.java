/*
 * Banner page loader: createImageView inflates the page layout and caches its image, duration and
 * title views in fields, and displayImage then fills those cached views from a BannerBean. Because
 * displayImage writes into the fields rather than into its imageView argument, it must run after
 * the createImageView call that built the same page.
 */
package com.tk.global_times.special;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tk.global_times.R;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.main.global.bean.BannerBean;
import com.tk.utils_library.ConvertUtils;
import com.youth.banner.loader.ImageLoaderInterface;

public class BannerVideoLoader implements ImageLoaderInterface
{
    private ImageView mIv;
    private TextView mDuration;
    private TextView vBannerTitle;

    @Override
    public void displayImage(Context context, Object path, View imageView)
    {
        // Any path that is not a BannerBean is ignored and leaves the page unchanged.
        if (path instanceof BannerBean){
            BannerBean bannerBean = (BannerBean) path;
            GlideHelper.showNormalImage(context,bannerBean.getImgUrl(),mIv);
            // The bean's duration goes through ConvertUtils.secondsToVideoTime before it is shown.
            mDuration.setText(ConvertUtils.secondsToVideoTime(bannerBean.getDuration()));
            vBannerTitle.setText(bannerBean.getBannerTitle());
        }
    }

    @Override
    public View createImageView(Context context)
    {

        // Inflating with a null root leaves the view without a parent, so the banner can attach it
        // itself; the layout parameters of the layout's root element are not applied here.
        View view= LayoutInflater.from(context).inflate(R.layout.activity_special_list_banner_item,null,false);
        mIv = view.findViewById(R.id.bannerImage);
        mDuration =  view.findViewById(R.id.vDuration);
        vBannerTitle =  view.findViewById(R.id.vBannerTitle);

        return view;
    }
}
