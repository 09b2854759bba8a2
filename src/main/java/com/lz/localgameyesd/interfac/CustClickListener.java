/*
 * Base click listener that reports a tap statistic before running the subclass handler. onClick
 * first asks interceptViewClick; an intercepted click does nothing further. Otherwise uploadTj
 * builds a path string for the view, asks IndexActivity for the stat point matching that path, and
 * posts its tjid. After that, onViewClick runs. A missing context, a missing IndexActivity, no
 * matching stat point or an empty id only skips the upload; the handler still runs.
 */
package com.lz.localgameyesd.interfac;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.bean.TjPointBean;
import com.lz.localgameyesd.utils.AppManager;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;

import java.util.HashMap;

public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!interceptViewClick(v)) {
            uploadTj(v);
            onViewClick(v);
        }
    }

    private void uploadTj(View v) {
        // 上传统计数据。
        Context context = v.getContext();
        if (context == null) {
            return;
        }
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null) {
            return;
        }
        String viewPath = getViewPath(v);
        // The path key is matched against stat points held by IndexActivity; a tap with no
        // matching entry is not reported.
        TjPointBean tjPointBnea = ((IndexActivity) activity).getTjPointBnea(viewPath);
        if (tjPointBnea == null) {
            // 没能取到统计数据
            return;
        }
        String tjid = tjPointBnea.getTjid();
        if (TextUtils.isEmpty(tjid)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "addTapTj");
        map.put("tapid", tjid);
        // Posts the tap id as a form with action addTapTj, passing no callback, so the result is
        // not handled here.
        HttpUtil.getInstance().postFormRequest(context, "https://stats.example//webservice/game/tongji.ashx", map, "", null);
    }

    /**
     * Returns "ActivityName:" followed by the view id, for example
     * "IndexActivity:LinearLayout/TextView[1]". It returns an empty string when no Activity wraps
     * the view's context.
     */
    private String getViewPath(View v) {
        // 计算这个view在其层级树下的位置。
        Activity activity = getActivity(v);
        if (activity == null) {
            // 上下文不是activity,错误。
            return "";
        }
        StringBuilder path = new StringBuilder();
        path.append(activity.getClass().getSimpleName()).append(":").append(getViewId(v));
        return path.toString();
    }

    /**
     * Unwraps the ContextWrapper chain until an Activity is found, and returns null if the chain
     * ends without one.
     */
    private Activity getActivity(View v) {
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Walks upward from the view and prepends "/Class[index]" at each level. When a view's parent
     * is the android.R.id.content root, it prepends that view's bare class name and stops.
     * Example: the second TextView inside a LinearLayout placed directly in content gives
     * "/TextView[1]", then "LinearLayout/TextView[1]".
     */
    private String getViewId(View v) {
        StringBuilder viewId = new StringBuilder();
        ViewParent parent = v.getParent();
        while (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (((View) v.getParent()).getId() == android.R.id.content) {
                //父布局是id为content的根布局时，插入该view的名字并结束。
                viewId.insert(0, v.getClass().getSimpleName());
                break;
            }
            int index = getChildIndex(viewGroup, v);
            // An index of -1 is written as "-".
            viewId.insert(0, "/" + v.getClass().getSimpleName() + "[" + (index == -1 ? "-" : index) + "]");
            v = viewGroup;
            parent = v.getParent();
        }
        return viewId.toString();
    }

    /**
     * Counts only siblings of exactly the same class, compared by full class name, so index 1
     * means the second child of that class. It returns -1 when either argument is null or the
     * target is not a child.
     */
    private int getChildIndex(ViewGroup parent, View target) {
        if (parent == null || target == null) {
            return -1;
        }
        int sameTypeIndex = 0;
        String viewName = target.getClass().getName();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view.getClass().getName().equals(viewName)) {
                if (view == target) {
                    return sameTypeIndex;
                } else {
                    sameTypeIndex++;
                }
            }
        }
        return -1;
    }

    /**
     * Defaults to false; a subclass returns true to suppress both the stat upload and onViewClick.
     */
    protected boolean interceptViewClick(View v) {
        return false;
    }

    protected abstract void onViewClick(View v);

}
