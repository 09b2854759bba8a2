/*
 * Shows a grid of levels for one game type, given by the "mtype" extra, with the list fetched from
 * a server and star counts read from the local database. The grid is built only after the
 * RecyclerView's first layout, because the adapter needs its measured width. That same step starts
 * the first fetch, and onResume fetches again on later resumes. Each fetch refills the shared list
 * in place, notifies the adapter, scrolls near the first locked level, then fills stars on a pool
 * thread and notifies again. Tapping an unlocked level checks stamina for a scene derived from
 * mtype, then starts the matching game activity either at once or after a float view reports
 * success.
 */
package com.lz.localgameyesd.activity.Game.SelectLevel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.activity.Game.Sz.SzSdActivity;
import com.lz.localgameyesd.activity.Game.Tx3g.Tx3gActivity;
import com.lz.localgameyesd.activity.Game.Tx4g.Tx4gActivity;
import com.lz.localgameyesd.activity.Index.NoTiliFloatView;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.JsonUtil;
import com.lz.localgameyesd.utils.RequestFailStausUtil;
import com.lz.localgameyesd.utils.ScreenUtils;
import com.lz.localgameyesd.utils.ThreadPoolUtils;
import com.lz.localgameyesd.utils.TiliManager;
import com.lz.localgameyesd.utils.ToastUtils;
import com.lz.localgameyesd.utils.db.DbService;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectLevelActivity extends BaseActivity
{

    /**
     * Created in onGlobalLayout, so it stays null until the first layout pass; onResume relies on
     * this to skip fetching too early.
     */
    private CommonAdapter mAdapter;
    /**
     * The adapter holds this same list by reference, so getListData changes it in place with clear
     * and addAll rather than replacing it.
     */
    private List<SelectLevelBean> mListData;
    private RecyclerView mRecyclerView;
    private String mtype;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Stamina scene key for the game type; it stays null when mtype matches none of the five known
     * types.
     */
    private String tiliScene;
    /**
     * Container in which the no-stamina float view is shown.
     */
    private FrameLayout flFloat;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_level);
        initView();
    }


    private void initView()
    {
        mtype = getIntent().getStringExtra("mtype");
        // Maps "tx_3g" to "tl_tx_3g", and likewise for the other four types; an unknown or missing
        // mtype leaves tiliScene null.
        if ("tx_3g".equals(mtype)) {
            tiliScene = "tl_tx_3g";
        } else if ("tx_4g".equals(mtype)) {
            tiliScene = "tl_tx_4g";
        } else if ("sz_4g".equals(mtype)) {
            tiliScene = "tl_sz_4g";
        } else if ("sz_6g".equals(mtype)) {
            tiliScene = "tl_sz_6g";
        } else if ("sz_9g".equals(mtype)) {
            tiliScene = "tl_sz_9g";
        }

        flFloat = findViewById(R.id.fl_float);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mRecyclerView =  findViewById(R.id.recyclerview);
        // The RecyclerView's width is zero before layout, so setup waits for the first global
        // layout, when it has been measured.
        ViewTreeObserver viewTreeObserver = mRecyclerView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                int spanCount = 3;
                if (ScreenUtils.isPad(SelectLevelActivity.this))
                {
                    spanCount = 5;
                }
                // Removed at once so that the grid, adapter and first fetch are set up only once,
                // even though layout passes repeat.
                mRecyclerView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                // The width goes to the adapter to size square cells: 3 columns on a phone, or 5
                // when ScreenUtils.isPad is true.
                int width = mRecyclerView.getWidth();
                mGridLayoutManager = new GridLayoutManager(SelectLevelActivity.this, spanCount);
                mRecyclerView.setLayoutManager(mGridLayoutManager);
                mListData = new ArrayList<>();
                mAdapter = new SelectLevelAdapter(SelectLevelActivity.this,R.layout.item_select_level, width, spanCount, mListData);
                mRecyclerView.setAdapter(mAdapter);
                OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

                // The first load happens here rather than in onResume because mListData and
                // mAdapter exist only from this point.
                getListData();
            }
        });
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // On the first resume the layout listener has not run yet, so both are null and no request
        // goes out; later resumes, such as returning from a level, reload to pick up new unlocks
        // and stars.
        if (mListData != null && mAdapter != null) {
            getListData();
        }
    }


    private void getListData()
    {
        // Form body for the POST: the queryLevelsList action plus the game type.
        HashMap<String, String > map = new HashMap<>();
        map.put("action", "queryLevelsList");
        map.put("mtype", mtype);
        HttpUtil.getInstance().postFormRequest(this, "https://app.levels.example//miniapp/yesd/yesd.ashx", map, "", new HttpUtil.DataCallBack()
        {
            @Override
            public void requestSuccess(String result)
                    throws Exception
            {
                // An empty body is ignored, and the current list stays on screen.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject object = new JSONObject(result);
                int status = JsonUtil.getIntInJson(object, "status", -1);
                // Only status 0 counts as success; any other status, including -1 when the key is
                // missing, goes to RequestFailStausUtil with the raw body.
                if ( status == 0) {
                    final JSONArray itemsArray = JsonUtil.getJSONArrayInJson(object, "items");
                    // A missing or empty items array leaves the previous list untouched.
                    if (itemsArray != null && itemsArray.length() > 0) {

                        final List<SelectLevelBean> mListLevelBeans = mGson.fromJson(
                                itemsArray.toString(),
                                new TypeToken<List<SelectLevelBean> >() {
                                }.getType()
                        );

                        // This is the same list object the adapter holds, so the new beans show up
                        // without creating a new adapter.
                        mListData.clear();
                        if (itemsArray != null) {
                            mListData.addAll(mListLevelBeans);
                        }

                        // load the stars achieved for each unlocked level
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Works on the same bean objects now in mListData, so stars
                                // written here appear after the second notify. It reads stars in
                                // list order up to the first locked level; later levels keep the
                                // stars value from JSON, or 0. Each unlocked lv must be a numeric
                                // string because it goes through Integer.parseInt.
                                for (int i = 0; i < mListLevelBeans.size(); i++) {
                                    SelectLevelBean levelBean = mListLevelBeans.get(i);
                                    if (levelBean == null) {
                                        continue;
                                    }
                                    if ("1".equals(levelBean.getIslock())) {
                                        break;
                                    }
                                    levelBean.setStars(DbService.getInstance(SelectLevelActivity.this).queryLevelStars(mtype, Integer.parseInt(levelBean.getLv())));
                                }
                                // Adapter updates have to happen on the main thread, hence the
                                // switch back to it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });

                        // Shows the new list right away, before the star lookups finish.
                        mAdapter.notifyDataSetChanged();

                        int stopPos = 0;
                        // get the first locked position, or the last unlocked one
                        for (int i = 0; i < mListLevelBeans.size(); i++) {
                            SelectLevelBean bean = mListLevelBeans.get(i);
                            if (bean == null) {
                                continue;
                            }
                            if ("1".equals(bean.getIslock())) {
                                stopPos = i;
                                break;
                            }
                            // Each unlocked entry moves stopPos forward, so when no level is
                            // locked it ends on the last non-null index.
                            stopPos = i;
                        }
                        // scroll a little above that position
                        stopPos = stopPos - 10;
                        // Example: levels 0–24 unlocked and 25 locked gives stopPos 25, then 15,
                        // so item 15 is placed at the top. If the frontier is below index 10 the
                        // result is negative, nothing scrolls, and the list stays at its top.
                        if (stopPos >= 0) {
                            mGridLayoutManager.scrollToPositionWithOffset(stopPos, 0);
                        }
                    }
                } else {
                    // Non-zero statuses are passed on with the whole response body for shared
                    // handling.
                    RequestFailStausUtil.handlerRequestErrorStatus(SelectLevelActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e)
            {
                // A network failure only shows a short toast; the list keeps whatever it already
                // held.
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }


    public void onLevelClick(int position)
    {
        // The position was fixed when the cell was bound, so it is checked against the current
        // list size, which a reload may have changed.
        if (mListData == null || position >= mListData.size()) {
            return;
        }
        SelectLevelBean bean = mListData.get(position);
        if (bean == null) {
            return;
        }
        String islock = bean.getIslock();
        final String lv = bean.getLv();
        // Locked levels and entries without a level number do nothing.
        if ("1".equals(islock) || TextUtils.isEmpty(lv)) {
            return;
        }

        // Wrapped in a runnable so the same launch can run directly or from the float view's
        // success callback. Tx3g and Tx4g get only the level number; the three sz types share
        // SzSdActivity and also get mtype. Unknown types launch nothing.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if ("tx_3g".equals(mtype)) {
                    Intent intent = new Intent(SelectLevelActivity.this, Tx3gActivity.class);
                    intent.putExtra("level", Integer.parseInt(lv));
                    startActivity(intent);
                } else if ("tx_4g".equals(mtype)) {
                    Intent intent = new Intent(SelectLevelActivity.this, Tx4gActivity.class);
                    intent.putExtra("level", Integer.parseInt(lv));
                    startActivity(intent);
                } else if ("sz_4g".equals(mtype) || "sz_6g".equals(mtype) || "sz_9g".equals(mtype)) {
                    Intent intent = new Intent(SelectLevelActivity.this, SzSdActivity.class);
                    intent.putExtra("mtype", mtype);
                    intent.putExtra("level", Integer.parseInt(lv));
                    startActivity(intent);
                } else {
                    return;
                }
            }
        };

        TiliManager tiliManager = TiliManager.getInstance(this);
        // With stamina for this scene the level starts at once; without it, a NoTiliFloatView is
        // shown in flFloat and the level starts only if the view reports success.
        if (tiliManager.hasTili(tiliScene)) {

            runnable.run();

        } else {

            NoTiliFloatView floatView = new NoTiliFloatView(SelectLevelActivity.this);
            floatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete()
            {
                @Override
                public void success() {
                    runnable.run();
                }
                @Override
                public void close() {

                }
            });
            FloatShowUtil.ShowFC(flFloat, floatView);
        }

    }

    @Override
    protected void onPageViewClick(View view)
    {
        // The click is ignored whenever mAntiShake.check returns true for this view.
        if (mAntiShake.check(view)) {
            return;
        }
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        }

    }

    /**
     * Initialised along with the instance, before onCreate, so it is ready when initView attaches
     * it to the back button; it forwards each click to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener()
    {
        @Override
        protected void onViewClick(View v)
        {
            onPageViewClick(v);
        }
    };

}
