/*
 * Binds each level bean to a square grid cell. Cell size comes from the RecyclerView width passed
 * in, stars are drawn as lit or grey images, and a locked level shows a lock in place of its
 * number. Taps are passed to SelectLevelActivity.onLevelClick with the bound position, and that
 * method does the lock and stamina checks.
 */
package com.lz.localgameyesd.activity.Game.SelectLevel;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.utils.ScreenUtils;
import com.lz.localgameyesd.view.FitSizeFrameLayout;
import com.lz.localgameyesd.view.FitSizeTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectLevelAdapter extends CommonAdapter<SelectLevelBean>
{
    /**
     * Side length of each square cell, in pixels.
     */
    private int itemSize;
    private SelectLevelActivity mActivity;
    /**
     * Fitted 9dp gap, used as the left and right margin and doubled for the bottom margin.
     */
    private int itemJianJu;

    public SelectLevelAdapter(SelectLevelActivity activity, int layoutId, int screenWidth, int column, List<SelectLevelBean> datas)
    {
        super(activity, layoutId, datas);
        mActivity = activity;
        itemJianJu  = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 9F);
        // Each cell takes itemSize plus a gap on each side, so the columns fill the width exactly.
        // Example: width 1080, gap 27 and 3 columns give (1080 - 162) / 3 = 306, and 3 × (306 +
        // 54) = 1080.
        itemSize = (int) (1.00F * (screenWidth - 2 * itemJianJu * column) / column);
    }

    @Override
    protected void convert(
            ViewHolder holder,
            SelectLevelBean bean,
            final int position
    )
    {

        FrameLayout flContainer = (FrameLayout) holder.getView(R.id.fl_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flContainer.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        // The bottom margin is twice the gap, matching the gap-plus-gap space between neighbouring
        // columns, so rows and columns are spaced alike. The cast above requires fl_container to
        // sit inside a LinearLayout.
        layoutParams.bottomMargin = itemJianJu * 2;
        layoutParams.rightMargin = itemJianJu;
        layoutParams.leftMargin = itemJianJu;
        flContainer.setLayoutParams(layoutParams);

        final String lv = bean.getLv();
        final String islock = bean.getIslock();
        ImageView ivStar1 = (ImageView) holder.getView(R.id.iv_star_1);
        ImageView ivStar2 = (ImageView) holder.getView(R.id.iv_star_2);
        ImageView ivStar3 = (ImageView) holder.getView(R.id.iv_star_3);
        // Every image is set in both branches because view holders are recycled. With 2 stars the
        // first two are lit and the third grey; 0 greys all three; any value above 3 lights all
        // three.
        if (bean.getStars() >= 1) {
            ivStar1.setImageResource(R.mipmap.li_img_stars);
        } else {
            ivStar1.setImageResource(R.mipmap.li_img_starsgrey);
        }
        if (bean.getStars() >= 2) {
            ivStar2.setImageResource(R.mipmap.li_img_stars);
        } else {
            ivStar2.setImageResource(R.mipmap.li_img_starsgrey);
        }
        if (bean.getStars() >= 3) {
            ivStar3.setImageResource(R.mipmap.li_img_stars);
        } else {
            ivStar3.setImageResource(R.mipmap.li_img_starsgrey);
        }

        FitSizeTextView tvLevel = (FitSizeTextView) holder.getView(R.id.tv_level);
        tvLevel.setText(lv);
        FitSizeFrameLayout flLock = (FitSizeFrameLayout) holder.getView(R.id.fl_lock);
        // Both the number and the lock have their visibility set in each branch, for the same
        // recycling reason.
        if ("1".equals(islock)) {
            tvLevel.setVisibility(View.GONE);
            flLock.setVisibility(View.VISIBLE);
        } else {
            // nextBean stays null for the final item, which then gets the same colour as the last
            // unlocked level, as it is one.
            SelectLevelBean nextBean = null;
            // Reads the neighbour from the adapter's own list; a null next bean is treated like a
            // locked one and gets #45b3ff.
            if (position < getItemCount() -1) {
                nextBean = getDatas().get(position + 1);
            }

            // the last unlocked level gets a highlighted background
            if (nextBean != null && !"1".equals(nextBean.getIslock())) {
                tvLevel.setBackgroundColor(Color.parseColor("#7bbdeb"));
            } else {
                tvLevel.setBackgroundColor(Color.parseColor("#45b3ff"));
            }
            tvLevel.setVisibility(View.VISIBLE);
            flLock.setVisibility(View.GONE);
        }

        flContainer.setOnClickListener(new CustClickListener()
        {
            @Override
            protected void onViewClick(View v) {
                // The position is captured at bind time; onLevelClick checks it again against the
                // list.
                mActivity.onLevelClick(position);
            }
        });
    }

}
