/*
 * Shows an end-of-level overlay: a success panel with up to three animated stars, or one of two
 * fail panels chosen by whether TiliManager reports hasTili for the scene. setTiliScene must be
 * called after construction. It stores the type, scene and level, and on success it posts the
 * level to the server and writes a practice record on a background thread. Every button goes
 * through one listener guarded by mAntiShake. Each action hides and empties the parent container,
 * then reports the choice to the INoFinishFloatComplete callback. The continue and VIP buttons may
 * first open the VIP payment page and act only after payment succeeds.
 */
package com.lz.localgameyesd.activity.Game.com;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.bean.LevelMxBean;
import com.lz.localgameyesd.interfac.IOnPaySuccess;
import com.lz.localgameyesd.utils.AccountManager;
import com.lz.localgameyesd.utils.CzVipManager;
import com.lz.localgameyesd.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyesd.utils.JsonUtil;
import com.lz.localgameyesd.utils.RequestFailStausUtil;
import com.lz.localgameyesd.utils.ShakeUtils.AntiShake;
import com.lz.localgameyesd.utils.ThreadPoolUtils;
import com.lz.localgameyesd.utils.TiliManager;
import com.lz.localgameyesd.utils.db.DbService;
import com.next.easynavigation.constant.Anim;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class FinishFloatView extends FrameLayout {

    /**
     * All nine buttons, and the root backdrop, share this listener so that the anti-shake check
     * and the id dispatch happen in one place.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };
    private FrameLayout fl_success;
    private ImageView iv_star_1;
    private ImageView iv_star_2;
    private ImageView iv_star_3;
    private LinearLayout ll_success_ytl;
    private LinearLayout ll_success_wtl;
    private FrameLayout fl_fail;
    private TextView tv_wrong_cnt;
    private TextView tv_wrong_limit;
    private TextView tv_continue_vip;
    private FrameLayout fl_fail_wtl;
    /**
     * A click is dropped whenever check returns true for the clicked view.
     */
    public AntiShake mAntiShake;

    public INoFinishFloatComplete getComplete() {
        return complete;
    }

    public void setComplete(INoFinishFloatComplete complete) {
        this.complete = complete;
    }

    /**
     * May stay null. Every callback call below is null-checked, so the overlay still closes
     * without a listener.
     */
    private INoFinishFloatComplete complete;

    public FinishFloatView(Context context) {
        this(context, null, 0);
    }

    /**
     * The layout is inflated without a parent and added here at full size. The three TextViews are
     * then found through this.findViewById, which works only because the inflated view has already
     * been added as a child.
     */
    public FinishFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_finish_float, null);
        this.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mAntiShake=new AntiShake();
        fl_success=view.findViewById(R.id.fl_success);
        iv_star_1=view.findViewById(R.id.iv_star_1);
        iv_star_2=view.findViewById(R.id.iv_star_2);
        iv_star_3=view.findViewById(R.id.iv_star_3);
        ll_success_ytl=view.findViewById(R.id.ll_success_ytl);
        ll_success_wtl=view.findViewById(R.id.ll_success_wtl);
        fl_fail=view.findViewById(R.id.fl_fail);
        tv_wrong_cnt=findViewById(R.id.tv_wrong_cnt);
        tv_wrong_limit=findViewById(R.id.tv_wrong_limit);
        tv_continue_vip=findViewById(R.id.tv_continue_vip);
        fl_fail_wtl=view.findViewById(R.id.fl_fail_wtl);

        iv_star_1.setPivotX(.5f);
        iv_star_1.setPivotY(.5f);
        iv_star_2.setPivotX(.5f);
        iv_star_2.setPivotY(.5f);
        iv_star_3.setPivotX(.5f);
        iv_star_3.setPivotY(.5f);


        // fl_root is the full-screen backdrop, so tapping outside the panels closes the overlay
        // just like the three close buttons.
        view.findViewById(R.id.fl_root).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_close_1).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_next).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_getvip_1).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_close_2).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_restart).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_continue).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_close_3).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_getvip_3).setOnClickListener(mClickListener);
    }

    /**
     * Set by setTiliScene and read later by updateUserLevel and the background insert, so
     * setTiliScene must run before either.
     */
    private String mtype;
    private String tiliScene;
    private int level;

    /**
     * starCount decides which stars animate. For example, 2 bounces in star 1 at 0 ms and star 2
     * at 200 ms, and hides star 3. wrong and wrongLimit are shown only on the fail panel that is
     * used when hasTili is true.
     */
    public void setTiliScene(String mtype, String scene, int lv, boolean bSuccess, int starCount, int wrong, int wrongLimit) {
        this.mtype = mtype;
        this.tiliScene = scene;
        this.level = lv;

        // Read once, up front. It picks the sub-panel on success and the whole fail panel on
        // failure.
        boolean bTili = TiliManager.getInstance(getContext()).hasTili(scene);

        if (bSuccess) {
            // 记录关卡
            updateUserLevel();

            // The database insert runs on the thread pool so it stays off the UI thread. It uses
            // the captured mtype, lv and starCount.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    //插入练习记录
                    LevelMxBean levelBean = new LevelMxBean(mtype, lv, starCount);
                    DbService.getInstance(getContext()).insertLevelMx(levelBean);
                }
            });
            // 通关了
            fl_success.setVisibility(VISIBLE);
            if (bTili) {
                ll_success_ytl.setVisibility(VISIBLE);
                ll_success_wtl.setVisibility(GONE);
            } else {
                ll_success_ytl.setVisibility(GONE);
                ll_success_wtl.setVisibility(VISIBLE);
            }

            fl_fail.setVisibility(GONE);
            fl_fail_wtl.setVisibility(GONE);

            if (starCount >= 1) {
                YoYo.with(Anim.BounceInUp.getYoyo()).duration(800).playOn(iv_star_1);
            } else {
                iv_star_1.setVisibility(GONE);
            }

            if (starCount >= 2) {
                YoYo.with(Anim.BounceInUp.getYoyo()).duration(800).delay(200).playOn(iv_star_2);
            } else {
                iv_star_2.setVisibility(GONE);
            }

            if (starCount >= 3) {
                YoYo.with(Anim.BounceInUp.getYoyo()).duration(800).delay(400).playOn(iv_star_3);
            } else {
                iv_star_3.setVisibility(GONE);
            }
        } else {
            // 未通过
            fl_success.setVisibility(GONE);

            if (bTili) {
                // 有体力
                fl_fail.setVisibility(VISIBLE);
                fl_fail_wtl.setVisibility(GONE);

                // The VIP hint is shown only when canUseVip is false. Its visibility is later read
                // by btn_continue to decide whether payment is required.
                if (AccountManager.getInstance(getContext()).canUseVip()) {
                    tv_continue_vip.setVisibility(GONE);
                } else {
                    tv_continue_vip.setVisibility(VISIBLE);
                }

                // Concatenating with "" turns the int into text, so setText(CharSequence) is used
                // rather than setText(int), which would look the number up as a resource id.
                tv_wrong_cnt.setText(wrong + "");
                tv_wrong_limit.setText(wrongLimit + "");
            } else {
                fl_fail.setVisibility(GONE);
                fl_fail_wtl.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Sends action, mtype and level (as a string) as a form post. An empty response is ignored,
     * any non-zero status is passed to RequestFailStausUtil, and a network failure is silently
     * dropped.
     */
    private void updateUserLevel(){
        HashMap map = new HashMap<String,Object>();
        map.put("action", "updateUserLevel");
        map.put("mtype", mtype);
        map.put("level", level+"");
        HttpUtil.getInstance().postFormRequest(getContext(),"https://app.example//miniapp/yesd/yesd.ashx",map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)){
                    return;
                }
                JSONObject object=new JSONObject(result);
                // A missing status defaults to -1, so it is treated as an error.
                int code= JsonUtil.getIntInJson(object,"status",-1);
                if(code!=0){
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(),result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Hides the parent and removes all of its children, this view included. After this the overlay
     * cannot be shown again without being re-added.
     */
    private void Close() {
        ViewGroup pp = (ViewGroup) getParent();
        if(pp!=null){
            pp.setVisibility(GONE);
            pp.removeAllViews();
        }
    }

    /**
     * The anti-shake check comes first, so a rapid double tap cannot close the overlay and fire a
     * callback twice.
     */
    private void onPageViewClick(View currentV) {
        if (mAntiShake.check(currentV)) {
            return;
        }
        int id = currentV.getId();

        if (id == R.id.fl_root || id == R.id.btn_close_1 || id == R.id.btn_close_2 || id == R.id.btn_close_3) {
            this.Close();
            if (this.complete != null) {
                this.complete.close();
            }
        } else if (id == R.id.btn_next) {
            this.Close();
            if (this.complete != null) {
                this.complete.nextLevel();
            }
        } else if (id == R.id.btn_restart) {
            this.Close();
            if (this.complete != null) {
                this.complete.restart();
            }
        } else if (id == R.id.btn_continue) {
            // Shared by the paid path and the free path, so both close the overlay and call
            // continueGame the same way.
            final Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    Close();
                    if (complete!= null) {
                        complete.continueGame();
                    }
                }
            };
            // tv_continue_vip being visible means canUseVip was false in setTiliScene, so
            // continuing first requires a successful payment. If the payment is not completed,
            // nothing happens.
            if (tv_continue_vip.getVisibility() == VISIBLE) {
                CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                    @Override
                    public void onSuccess() {
                        runnable.run();
                    }
                });
            }else{
                runnable.run();
            }
        }else if (id == R.id.btn_getvip_1) {
            // btn_getvip_1 sits on the success panel: after payment it moves on to the next level.
            CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                @Override
                public void onSuccess() {
                    Close();
                    if (complete != null) {
                        complete.nextLevel();
                    }
                }
            });
        }else if (id == R.id.btn_getvip_3) {
            // btn_getvip_3 sits on the fail_wtl panel: after payment it continues the current
            // game.
            CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                @Override
                public void onSuccess() {
                    Close();
                    if (complete != null) {
                        complete.continueGame();
                    }
                }
            });
        }
    }

    /**
     * Callbacks fired after the overlay has already closed itself.
     */
    public interface INoFinishFloatComplete {
        void close();

        void nextLevel();

        void restart();

        void continueGame();
    }
}
