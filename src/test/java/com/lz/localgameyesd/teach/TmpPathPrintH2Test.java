package com.lz.localgameyesd.teach;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class TmpPathPrintH2Test {
    @Test
    public void print() throws Exception {
        GameServer server = GameServer.start();
        System.setProperty("yesd.server", server.baseUrl());
        Activity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        int[] ids = {R.id.iv_user_head, R.id.btn_vip, R.id.fl_teach_video, R.id.ll_wysf, R.id.ll_hpcf, R.id.ll_lpcf, R.id.ll_hlzhpcf,
                R.id.ll_rmsg, R.id.ll_cjsg, R.id.fl_sz_4g, R.id.ll_ktjia, R.id.ll_flsw, R.id.ll_hnt, R.id.tab_index, R.id.tab_qbxl, R.id.tab_mine};
        for (int id : ids) {
            View v = a.findViewById(id);
            System.out.println("PATH " + a.getResources().getResourceEntryName(id) + " IndexActivity:" + path(v));
        }
        server.stop();
    }

    static String path(View v) {
        StringBuilder sb = new StringBuilder();
        ViewParent parent = v.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) parent;
            if (g.getId() == android.R.id.content) {
                sb.insert(0, v.getClass().getSimpleName());
                break;
            }
            int idx = -1, n = 0;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.getClass() == v.getClass()) {
                    if (c == v) { idx = n; break; }
                    n++;
                }
            }
            sb.insert(0, "/" + v.getClass().getSimpleName() + "[" + idx + "]");
            v = g;
            parent = v.getParent();
        }
        return sb.toString();
    }
}
