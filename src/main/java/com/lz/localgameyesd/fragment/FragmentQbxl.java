/*
 * Holds three GridsLayout grids. Each time the page becomes visible, it runs the host's version
 * check when allowed and asks every child of all three grids to refresh its lock state.
 */
package com.lz.localgameyesd.fragment;

import android.view.View;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.view.GridsLayout;

public class FragmentQbxl extends BaseLazyFragment {

    private GridsLayout gridsV_sd, gridsV_sg, gridsV_ljsw;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_qbxl;
    }

    @Override
    protected void initView(View parentView) {
        gridsV_sd = parentView.findViewById(R.id.gridsV_sd);
        gridsV_sg = parentView.findViewById(R.id.gridsV_sg);
        gridsV_ljsw = parentView.findViewById(R.id.gridsV_ljsw);
    }

    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        // Every child is cast to ModeItemView, so each grid must hold only ModeItemView children
        // or the cast throws ClassCastException.
        for (View child : gridsV_sd.getChilds()) {
            ((ModeItemView) child).refreshLockStatus();
        }
        for (View child : gridsV_sg.getChilds()) {
            ((ModeItemView) child).refreshLockStatus();
        }
        for (View child : gridsV_ljsw.getChilds()) {
            ((ModeItemView) child).refreshLockStatus();
        }
    }


    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
    }
}
