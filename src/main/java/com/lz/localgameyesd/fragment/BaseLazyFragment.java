/*
 * Base class for the tab fragments of IndexActivity. It inflates the layout the subclass names and
 * hands the view to initView. It calls onPageVisible when the fragment resumes while shown, and
 * again when it is shown while already resumed.
 */
package com.lz.localgameyesd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.utils.ShakeUtils.AntiShake;

/**
 * A tab of IndexActivity: its view is built once, and onPageVisible runs each time the tab is
 * shown.
 */
public abstract class BaseLazyFragment extends Fragment {

    protected IndexActivity mActivity;
    protected AntiShake mAntiShake = new AntiShake();
    protected Gson mGson = new Gson();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties these fragments to IndexActivity; attaching one to any other host throws
        // ClassCastException.
        mActivity = (IndexActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(onLayoutRes(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden tabs are skipped here; they get onPageVisible from onHiddenChanged when they are
        // shown.
        if (!isHidden()) {
            onPageVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The isResumed check stops a second call when a tab is shown before it resumes, since
        // onResume makes the call then.
        if (!hidden && isResumed()) {
            onPageVisible();
        }
    }

    protected abstract int onLayoutRes();

    protected abstract void initView(View view);

    protected abstract void onPageVisible();
}
