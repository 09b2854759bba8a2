/*
 * Provides a home-screen tile for one game mode, chosen by the custom XML attribute mtype. The
 * constructor inflates the tile layout, reads mtype, and sets the icon and label. It registers a
 * click listener only for recognized mode values. A click finds the fl_float container in the
 * running IndexActivity and asks LockPointsManager to unlock the scene named by mtype. When the
 * unlock succeeds, enterMode checks stamina for the "tl_"-prefixed scene and shows a
 * NoTiliFloatView in fl_float when none is left; otherwise it starts the matching game activity.
 * The owner calls refreshLockStatus to show or hide the lock badge.
 */
package com.lz.localgameyesd.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.activity.Game.Flsw.FlswActivity;
import com.lz.localgameyesd.activity.Game.Hnt.HntActivity;
import com.lz.localgameyesd.activity.Game.Jyds.JydsActivity;
import com.lz.localgameyesd.activity.Game.Ktjjf.KtjjfActivity;
import com.lz.localgameyesd.activity.Game.Rsws.RswsActivity;
import com.lz.localgameyesd.activity.Game.Sdfh.SdfhActivity;
import com.lz.localgameyesd.activity.Game.SelectLevel.SelectLevelActivity;
import com.lz.localgameyesd.activity.Game.Txbh.TxbhActivity;
import com.lz.localgameyesd.activity.Index.IndexActivity;
import com.lz.localgameyesd.activity.Index.NoTiliFloatView;
import com.lz.localgameyesd.bean.LockPointBean;
import com.lz.localgameyesd.utils.AppManager;
import com.lz.localgameyesd.utils.FloatShowUtil;
import com.lz.localgameyesd.utils.LockPointsManager;
import com.lz.localgameyesd.utils.TiliManager;
import com.lz.localgameyesd.view.FitSizeLinearLayout;

public class ModeItemView extends FrameLayout {

    /**
     * Value of the mtype attribute, or null when the attribute is absent; it picks the icon, the
     * label and the activity that is launched.
     */
    private String mtype;
    private String unlockScene;         //解锁场景
    /**
     * Stamina key built from mtype, for example "tl_sdfh" when mtype is "sdfh".
     */
    private String tiliScene;
    /**
     * Looked up again on every click from IndexActivity and shared with enterMode, which shows the
     * no-stamina popup in it; it stays null if IndexActivity is not registered with AppManager.
     */
    private FrameLayout flFloat;

    public ModeItemView(Context context) {
        this(context, null);
    }

    public ModeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with no root and then attaches with explicit params, so the tile fills the
        // width and wraps its height whatever the root element of the layout declares.
        View view = View.inflate(context, R.layout.view_mode_item, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(view);

        // Lets child views draw beyond the bounds of this tile.
        setClipChildren(false);

        // The TypedArray is recycled as soon as mtype is read, because nothing else is needed from
        // it.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ModeItemView);
        mtype = ta.getString(R.styleable.ModeItemView_mtype);
        ta.recycle();

        // The unlock scene is the mode value itself, so the lock check and the launch both key off
        // the same string.
        unlockScene = mtype;
        tiliScene = "tl_" + mtype;

        ImageView ivIcon = findViewById(R.id.iv_icon);
        TextView tvName = findViewById(R.id.tv_name);

        if ("tx_3g".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_sgsd_1);
            tvName.setText("图形三宫数独");
        } else if ("tx_4g".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_sigsd_2);
            tvName.setText("图形四宫数独");
        } else if ("sz_4g".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_szsd_3);
            tvName.setText("数字四宫数独");
        } else if ("sz_6g".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_szld_4);
            tvName.setText("数字六宫数独");
        } else if ("sz_9g".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_szjd_5);
            tvName.setText("数字九宫数独");
        } else if ("kt_jiaf".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_sg_1);
            tvName.setText("看图加法");
        } else if ("kt_jianf".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_sg_2);
            tvName.setText("看图减法");
        } else if ("sdfh".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_sg_3);
            tvName.setText("数的分合");
        } else if ("rsws".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_sg_4);
            tvName.setText("认识位数");
        } else if ("flsw".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_flsw_1);
            tvName.setText("分类思维");
        }else if ("txbh".equals(mtype)) {
            ivIcon.setImageResource(R.mipmap.index_txbh);
            tvName.setText("图形变换");
        }else if ("jyds".equals(mtype)){
            ivIcon.setImageResource(R.mipmap.index_jyds_3);
            tvName.setText("记忆大师");
        }else if("hnt".equals(mtype)){
            ivIcon.setImageResource(R.mipmap.index_hnt_4);
            tvName.setText("汉诺塔");
        }else{
            FitSizeLinearLayout llBox = findViewById(R.id.ll_box);
            llBox.setBackgroundColor(Color.parseColor("#f0f7fc"));
            return;
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup container is resolved at click time rather than in the constructor, so
                // it tracks whichever IndexActivity instance is currently registered.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    flFloat = activity.findViewById(R.id.fl_float);
                }

                // The lock type passed to onSuccess is ignored; entering the mode depends only on
                // the unlock succeeding.
                LockPointsManager.getInstance(getContext()).unlockScene(unlockScene, tiliScene, flFloat, new LockPointsManager.IUnlockSuccess() {
                    @Override
                    public void onSuccess(int locktype) {
                        enterMode();
                    }
                });
            }
        });
    }

    private void enterMode() {
        // With no stamina, a popup is shown and its success callback calls enterMode again, which
        // checks stamina once more before launching; closing the popup just leaves the tile idle.
        if (!TiliManager.getInstance(getContext()).hasTili(tiliScene)) {
            NoTiliFloatView noTiliFloatView = new NoTiliFloatView(getContext());
            noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    enterMode();
                }

                @Override
                public void close() {

                }
            });
            FloatShowUtil.ShowFC(flFloat, noTiliFloatView);
            return;
        }
        // The five sudoku modes go to level selection with their own mode string as the extra. The
        // two kt_ modes share KtjjfActivity and differ only in the extra. The remaining modes each
        // open their own activity with no extra.
        if ("tx_3g".equals(mtype)) {
            Intent intent = new Intent(getContext(), SelectLevelActivity.class);
            intent.putExtra("mtype", "tx_3g");
            getContext().startActivity(intent);
        } else if ("tx_4g".equals(mtype)) {
            Intent intent = new Intent(getContext(), SelectLevelActivity.class);
            intent.putExtra("mtype", "tx_4g");
            getContext().startActivity(intent);
        } else if ("sz_4g".equals(mtype)) {
            Intent intent = new Intent(getContext(), SelectLevelActivity.class);
            intent.putExtra("mtype", "sz_4g");
            getContext().startActivity(intent);
        } else if ("sz_6g".equals(mtype)) {
            Intent intent = new Intent(getContext(), SelectLevelActivity.class);
            intent.putExtra("mtype", "sz_6g");
            getContext().startActivity(intent);
        } else if ("sz_9g".equals(mtype)) {
            Intent intent = new Intent(getContext(), SelectLevelActivity.class);
            intent.putExtra("mtype", "sz_9g");
            getContext().startActivity(intent);
        } else if ("kt_jiaf".equals(mtype) || "kt_jianf".equals(mtype)) {
            Intent intent = new Intent(getContext(), KtjjfActivity.class);
            intent.putExtra("mtype", mtype);
            getContext().startActivity(intent);
        } else if ("sdfh".equals(mtype)) {
            Intent intent = new Intent(getContext(), SdfhActivity.class);
            getContext().startActivity(intent);
        } else if ("rsws".equals(mtype)) {
            Intent intent = new Intent(getContext(), RswsActivity.class);
            getContext().startActivity(intent);
        } else if ("flsw".equals(mtype)) {
            Intent intent = new Intent(getContext(), FlswActivity.class);
            getContext().startActivity(intent);
        } else if ("txbh".equals(mtype)) {
            Intent intent = new Intent(getContext(), TxbhActivity.class);
            getContext().startActivity(intent);
        }else if ("jyds".equals(mtype)) {
            Intent intent = new Intent(getContext(), JydsActivity.class);
            getContext().startActivity(intent);
        }else if ("hnt".equals(mtype)) {
            Intent intent = new Intent(getContext(), HntActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Tiles with no mode return at once. Lock type 0 hides the badge. Types 1 and 2 show it until
     * the scene is unlocked. Any other type leaves the badge as it was.
     */
    public void refreshLockStatus() {
        if (TextUtils.isEmpty(unlockScene)) {
            return;
        }

        ImageView ivVip = findViewById(R.id.iv_vip);
        LockPointBean lockPointBean = LockPointsManager.getInstance(getContext()).checkUnLockStatus(unlockScene);
        if (lockPointBean.getLocktype() == 0) {
            ivVip.setVisibility(View.GONE);
        } else if (lockPointBean.getLocktype() == 1 || lockPointBean.getLocktype() == 2) {
            if (lockPointBean.isUnlock()) {
                ivVip.setVisibility(View.GONE);
            } else {
                ivVip.setVisibility(View.VISIBLE);
            }
        }
    }

}
