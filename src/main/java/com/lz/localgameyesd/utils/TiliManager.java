/*
 * Counts free uses per scene per day. hasTili compares today's count with the scene's quota from a
 * config read once into a static field, and cutTili adds one use. A stored day string makes the
 * count restart when the date changes. Counts and days are stored through AccountManager under
 * keys built from the scene name.
 */
package com.lz.localgameyesd.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * 体力：每个场景（玩法 tl_&lt;mtype&gt;、数独提示 ts_sz_*）每天的免费次数，见 assets/tili.json。
 * 按自然日计数；VIP 不限次数；未配置的场景（含 null）没有免费次数。
 */
public class TiliManager {
    private static final String KEY_DAY = "tili_day_";
    private static final String KEY_CNT = "tili_cnt_";
    private static JSONObject sQuota;

    private final Context mContext;

    private TiliManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static TiliManager getInstance(Context context) {
        return new TiliManager(context);
    }

    public boolean hasTili(String scene) {
        if (AccountManager.getInstance(mContext).canUseVip()) {
            return true;
        }
        if (sQuota == null) {
            sQuota = readAssetJson(mContext, "tili.json");
        }
        // With a quota of 3, used counts of 0, 1 and 2 give true, and 3 gives false. A scene
        // missing from the config has a quota of 0.
        return scene != null && usedToday(scene) < sQuota.optInt(scene, 0);
    }

    /** 用掉一次 */
    public void cutTili(String scene) {
        if (scene == null) {
            return;
        }
        int used = usedToday(scene);
        AccountManager am = AccountManager.getInstance(mContext);
        // Writing today's date on every use restarts the count after a day change, because
        // usedToday returns 0 when the stored day differs from today.
        am.putString(KEY_DAY + scene, today());
        am.putInt(KEY_CNT + scene, used + 1);
    }

    private int usedToday(String scene) {
        AccountManager am = AccountManager.getInstance(mContext);
        return today().equals(am.getString(KEY_DAY + scene, "")) ? am.getInt(KEY_CNT + scene, 0) : 0;
    }

    private static String today() {
        // The day is the yyyyMMdd form of the device clock in the default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** 读取随应用发布的配置（assets 下的 json 对象） */
    static JSONObject readAssetJson(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // The \A delimiter makes next() return the whole stream as one token. A missing asset,
            // an empty file or bad JSON all give an empty object.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
