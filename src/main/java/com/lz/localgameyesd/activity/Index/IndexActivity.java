/*
 * Hosts the three main tabs as fragments kept in fl_content and switched by show and hide, so each
 * tab keeps its state while another is shown. The tab buttons feed onPageViewClick, which maps a
 * button id to its fragment tag through the parallel TAB_IDS and TAB_KEYS arrays and calls
 * selectTab. The activity also serves the fragments: a URL-encoded share text, tap points loaded
 * lazily from an asset file, forwarding of a login or bind result to one registered listener, and
 * a version check run once per Application.
 */
package com.lz.localgameyesd.activity.Index;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.BaseActivity;
import com.lz.localgameyesd.bean.TjPointBean;
import com.lz.localgameyesd.bean.UserAccountBean;
import com.lz.localgameyesd.fragment.FragmentIndex;
import com.lz.localgameyesd.fragment.FragmentMine;
import com.lz.localgameyesd.fragment.FragmentQbxl;
import com.lz.localgameyesd.interfac.IOnWxLoginOrBind;
import com.lz.localgameyesd.utils.DialogUtil;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.JsonUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Main screen: the tabs 首页 / 训练 / 我的, with fl_float on top for the floats of the tabs.
 */
public class IndexActivity extends BaseActivity {

    /**
     * Fragment tags; index i matches the button id at TAB_IDS[i], so both arrays must keep the
     * same order and length.
     */
    private static final String[] TAB_KEYS = {"menu_index", "menu_qbxl", "menu_mine"};
    private static final int[] TAB_IDS = {R.id.tab_index, R.id.tab_qbxl, R.id.tab_mine};
    //版本检测每次启动（每个Application）只做一次
    private static Object mVerCheckedApp;

    private IOnWxLoginOrBind iOnWxLoginOrBind;
    /**
     * Filled on first use by getTjPointBnea; stays empty if the asset can't be read.
     */
    private Map<String, TjPointBean> mMapTjPoints;
    private String mStringShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        try {
            // Stored URL-encoded as UTF-8; if encoding throws, the share text becomes an empty
            // string.
            mStringShareInfo = URLEncoder.encode("我在玩宝宝数独：图形数独、数字数独、看图加减法、汉诺塔……一起来动动脑吧！", "UTF-8");
        } catch (IOException e) {
            mStringShareInfo = "";
        }
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(mClickListener);
        }
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated the FragmentManager restores the tagged fragments, so
        // they are added only when the first tag is missing; commitNow lets selectTab find them
        // right away.
        if (fm.findFragmentByTag(TAB_KEYS[0]) == null) {
            fm.beginTransaction()
                    .add(R.id.fl_content, new FragmentIndex(), TAB_KEYS[0])
                    .add(R.id.fl_content, new FragmentQbxl(), TAB_KEYS[1])
                    .add(R.id.fl_content, new FragmentMine(), TAB_KEYS[2])
                    .commitNow();
        }
        // Always opens on the first tab, including after recreation.
        selectTab(TAB_KEYS[0]);
    }

    @Override
    protected void onPageViewClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(TAB_KEYS[i]);
            }
        }
    }

    /**
     * Shows the tab with the given key ("menu_index", "menu_qbxl", "menu_mine") and hides the others.
     */
    public void selectTab(String key) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_KEYS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAB_KEYS[i]);
            boolean selected = TAB_KEYS[i].equals(key);
            // A missing fragment is skipped, but its button color is still updated.
            if (fragment != null) {
                if (selected) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
            }
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(Color.parseColor(selected ? "#45b3ff" : "#999999"));
        }
        // Applied at once, so the visible tab matches the button colors when this returns.
        ft.commitNow();
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    /**
     * Hands a finished WeChat login (WXEntryActivity) to the tab that asked for it.
     */
    public void notifyWxLogin(UserAccountBean userAccountBean) {
        if (iOnWxLoginOrBind != null) {
            iOnWxLoginOrBind.onBindOrLoginResult(userAccountBean);
        }
    }

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    /**
     * The tap point of a view path, from assets/tjpoint.json ({"viewpath": {"tjid": "..."}}), or null.
     */
    public TjPointBean getTjPointBnea(String viewPath) {
        // Loaded once; after a failed read the map is non-null but empty, so the file isn't read
        // again and every lookup returns null.
        if (mMapTjPoints == null) {
            mMapTjPoints = new HashMap<>();
            try (InputStreamReader reader = new InputStreamReader(getAssets().open("tjpoint.json"), "UTF-8")) {
                Map<String, TjPointBean> map = mGson.fromJson(reader, new TypeToken<Map<String, TjPointBean>>() {
                }.getType());
                if (map != null) {
                    mMapTjPoints.putAll(map);
                }
            } catch (Exception e) {
                // 没有统计点
            }
        }
        return mMapTjPoints.get(viewPath);
    }

    public boolean isCanVercheck() {
        // True until versionCheck runs in this Application instance; the static field outlives the
        // activity, so recreating the screen doesn't repeat the check.
        return mVerCheckedApp != getApplication();
    }

    //检查新版本：服务器版本号比本应用新时弹窗提示
    public void versionCheck() {
        // Marked before the request, so a failed or ignored response doesn't lead to another
        // check.
        mVerCheckedApp = getApplication();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getVersion");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/game/version.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // No dialog on an empty reply or once the activity is finishing.
                if (TextUtils.isEmpty(result) || isFinishing()) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                int vercode = JsonUtil.getIntInJson(jsonObject, "vercode", 0);
                int myVercode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                // The dialog needs status 0 and a server vercode above this package's versionCode;
                // a missing vercode defaults to 0.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0 && vercode > myVercode) {
                    String msg = "新版本 " + JsonUtil.getStringInJson(jsonObject, "vername", "") + " 已发布";
                    String des = JsonUtil.getStringInJson(jsonObject, "des", "");
                    // The description, when present, goes on a new line under the version message;
                    // the dismiss callback does nothing.
                    DialogUtil.getInstance().showZhuxiaoDialog(IndexActivity.this, "发现新版本",
                            TextUtils.isEmpty(des) ? msg : msg + "\n" + des, "知道了", "", false, args -> {
                            });
                }
            }

            // Network failures are ignored, and the check isn't retried in this Application.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}
