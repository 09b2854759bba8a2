/*
 * Keeps each subclass registered with AppManager from onCreate until onDestroy, and funnels clicks
 * from any view given mClickListener into the abstract onPageViewClick. mAntiShake and mGson are
 * created once per activity for subclasses to share.
 */
package com.lz.localgameyesd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.utils.AppManager;
import com.lz.localgameyesd.utils.ShakeUtils.AntiShake;

/**
 * Base of every screen: registers the screen in AppManager and routes clicks of mClickListener
 * to onPageViewClick.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected AntiShake mAntiShake = new AntiShake();
    protected Gson mGson = new Gson();
    protected CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Receives every click from views that use mClickListener; subclasses switch on the view id
     * and may first ask mAntiShake to drop repeated taps.
     */
    protected abstract void onPageViewClick(View v);
}
