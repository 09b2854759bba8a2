/*
 * Loads an image URL into an ImageView through Glide, cropped to a circle, and falls back to the
 * default avatar mipmap when the load fails.
 */
package com.lz.localgameyesd.utils.GlideUtils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lz.localgameyesd.R;

/**
 * Glide 加载图片
 */
public class GlideUtil {

    /**
     * 圆形头像，加载失败时显示默认头像
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform().error(R.mipmap.mrtx))
                .into(imageView);
    }
}
