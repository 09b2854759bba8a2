/*
 * Shows one rotation puzzle. Two example pictures appear next to copies turned by the level's
 * angle, and a third picture is offered as three answers at 90, 180 and 270 degrees in shuffled
 * order. A tap on an answer frame goes to clickAnswer, which compares the answer's rotation with
 * the level's angle and reports to the IAnswerTxbhStatus listener; the voice button only forwards
 * to that listener. mBooleanCanClick gates input: it is off while a level is cleared and after a
 * right answer, and back on when a level loads or after a wrong answer. The voice button's
 * AnimationDrawable is exposed so the activity can start and stop it.
 */
package com.lz.localgameyesd.activity.Game.Txbh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgameyesd.R;
import com.lz.localgameyesd.bean.TxbhTmBean;
import com.lz.localgameyesd.interfac.CustClickListener;
import com.lz.localgameyesd.interfac.IAnswerTxbhStatus;
import com.lz.localgameyesd.utils.LitteGameUtils.SoundPoolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TxbhView extends FrameLayout {
    private LinearLayout mLinearIntro;
    private ImageView mImageRightIcon;

    private ImageView mImagePic1;
    private ImageView mImagePic1Rotation;
    private ImageView mImagePic2;
    private ImageView mImagePic2Rotation;
    private ImageView mImagePic3;
    private ImageView mImagePic3Rotation;
    private ImageView mImagePic3Arrow;

    private ImageView mImagePicAnswer1;
    private ImageView mImagePicAnswer2;
    private ImageView mImagePicAnswer3;

    private FrameLayout mFramePicAnswer1;
    private FrameLayout mFramePicAnswer2;
    private FrameLayout mFramePicAnswer3;

    /**
     * Answer taps are accepted only while this is true.
     */
    private boolean mBooleanCanClick;
    /**
     * Level currently shown; it is null between clearLevel and the end of loadLevel, and
     * clickAnswer checks for that.
     */
    private TxbhTmBean mTxbhTmBean;

    public void setiAnswerTxbhStatus(IAnswerTxbhStatus iAnswerTxbhStatus) {
        this.iAnswerTxbhStatus = iAnswerTxbhStatus;
    }

    private IAnswerTxbhStatus iAnswerTxbhStatus;

    private AnimationDrawable mAnimationDrawable;

    public AnimationDrawable getmAnimationDrawable() {
        return mAnimationDrawable;
    }

    public TxbhView(Context context) {
        this(context, null);
    }

    public TxbhView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TxbhView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.view_txbh, null);
        mImageRightIcon = view.findViewById(R.id.iv_right_icon);
        mLinearIntro = view.findViewById(R.id.ll_intro);
        ImageView ivPlayVoice=view.findViewById(R.id.iv_play_sound);
        // The cast requires the button's background in the layout to be an AnimationDrawable.
        mAnimationDrawable= (AnimationDrawable) ivPlayVoice.getBackground();
        ivPlayVoice.setOnClickListener(mClickListener);

        mImagePic1 = view.findViewById(R.id.iv_pic1);
        mImagePic1Rotation = view.findViewById(R.id.iv_pic1_rotation);
        mImagePic2 = view.findViewById(R.id.iv_pic2);
        mImagePic2Rotation = view.findViewById(R.id.iv_pic2_rotation);
        mImagePic3 = view.findViewById(R.id.iv_pic3);
        mImagePic3Rotation = view.findViewById(R.id.iv_pic3_rotation);
        mImagePic3Arrow = view.findViewById(R.id.iv_pic3_arrow);

        mImagePicAnswer1 = view.findViewById(R.id.iv_pic_answer1);
        mImagePicAnswer2 = view.findViewById(R.id.iv_pic_answer2);
        mImagePicAnswer3 = view.findViewById(R.id.iv_pic_answer3);

        mFramePicAnswer1 = view.findViewById(R.id.fl_pic_answer1);
        mFramePicAnswer2 = view.findViewById(R.id.fl_pic_answer2);
        mFramePicAnswer3 = view.findViewById(R.id.fl_pic_answer3);
        mFramePicAnswer1.setOnClickListener(mClickListener);
        mFramePicAnswer2.setOnClickListener(mClickListener);
        mFramePicAnswer3.setOnClickListener(mClickListener);

        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Expects tmType to index ALLPIC_ARR and the index list to hold at least three entries; any
     * previous level is wiped first.
     */
    public void loadLevel(TxbhTmBean txbhTmBean) {
        clearLevel();
        mTxbhTmBean = txbhTmBean;
        int[] tempPicArr = TxbhTmBean.ALLPIC_ARR[mTxbhTmBean.getTmType()];
        List<Integer> indexList = txbhTmBean.getListPicIndex();

        // The first three entries of a permutation are distinct, so the three slots show three
        // different pictures.
        mImagePic1.setImageResource(tempPicArr[indexList.get(0)]);
        mImagePic2.setImageResource(tempPicArr[indexList.get(1)]);
        mImagePic3.setImageResource(tempPicArr[indexList.get(2)]);

        mImagePic1Rotation.setImageResource(tempPicArr[indexList.get(0)]);
        mImagePic2Rotation.setImageResource(tempPicArr[indexList.get(1)]);
        // The third example keeps a placeholder and a blue arrow until it is solved.
        mImagePic3Rotation.setImageResource(R.mipmap.txbh_wh);
        mImagePic3Arrow.setImageResource(R.mipmap.txbh_arrow_blue);

        // Example: rotation type 2 gives (2 + 1) * 90 = 270 degrees for both example copies.
        int rotation = (txbhTmBean.getRotationType() + 1) * 90;
        mImagePic1Rotation.setRotation(rotation);
        mImagePic2Rotation.setRotation(rotation);

        // All three answers show the same picture; only their rotation differs.
        mImagePicAnswer1.setImageResource(tempPicArr[indexList.get(2)]);
        mImagePicAnswer2.setImageResource(tempPicArr[indexList.get(2)]);
        mImagePicAnswer3.setImageResource(tempPicArr[indexList.get(2)]);

        // Shuffled so the correct angle can land in any slot. When the rotation type is 0, 1 or 2,
        // exactly one answer matches.
        List<Integer> angleList = new ArrayList<>();
        angleList.add(90);
        angleList.add(180);
        angleList.add(270);
        Collections.shuffle(angleList);
        mImagePicAnswer1.setRotation(angleList.get(0));
        mImagePicAnswer2.setRotation(angleList.get(1));
        mImagePicAnswer3.setRotation(angleList.get(2));

        // Input is enabled only after every image and rotation is set.
        mBooleanCanClick = true;
    }

    /**
     * The same image views are reused for every level, so rotations are reset to 0 as well as
     * images, because clearing a drawable leaves rotation unchanged.
     */
    private void clearLevel() {
        mBooleanCanClick = false;
        mTxbhTmBean = null;
        mImageRightIcon.setVisibility(GONE);
        mLinearIntro.setVisibility(VISIBLE);

        mImagePic1.setImageDrawable(null);
        mImagePic1Rotation.setImageDrawable(null);
        mImagePic1Rotation.setRotation(0);
        mImagePic2.setImageDrawable(null);
        mImagePic2Rotation.setImageDrawable(null);
        mImagePic2Rotation.setRotation(0);

        mImagePic3.setImageDrawable(null);
        mImagePic3Rotation.setImageDrawable(null);
        mImagePic3Rotation.setRotation(0);
        mImagePic3Arrow.setImageDrawable(null);

        mImagePicAnswer1.setImageDrawable(null);
        mImagePicAnswer1.setRotation(0);
        mImagePicAnswer2.setImageDrawable(null);
        mImagePicAnswer2.setRotation(0);
        mImagePicAnswer3.setImageDrawable(null);
        mImagePicAnswer3.setRotation(0);
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        switch (view.getId()) {
            case R.id.fl_pic_answer1:
                clickAnswer(mFramePicAnswer1, mImagePicAnswer1);
                break;
            case R.id.fl_pic_answer2:
                clickAnswer(mFramePicAnswer2, mImagePicAnswer2);
                break;
            case R.id.fl_pic_answer3:
                clickAnswer(mFramePicAnswer3, mImagePicAnswer3);
                break;
            case R.id.iv_play_sound:
                // With no listener, a tap on the voice button does nothing.
                if(iAnswerTxbhStatus!=null){
                    iAnswerTxbhStatus.onPlayVoiceClick();
                }
                break;
        }
    }

    private void clickAnswer(FrameLayout frameContain, ImageView ivAnswer) {
        if (!mBooleanCanClick || mTxbhTmBean == null) {
            return;
        }
        // Locked at once so a second tap cannot be judged while this one is handled.
        mBooleanCanClick = false;
        float answerRotation = ivAnswer.getRotation();
        // The float rotation is compared with an int angle; this is exact because the values were
        // set directly as whole multiples of 90.
        if (answerRotation == (mTxbhTmBean.getRotationType() + 1) * 90) {
            mImageRightIcon.setVisibility(VISIBLE);
            mLinearIntro.setVisibility(INVISIBLE);
            // On a right answer the rotated slot gets the same drawable as the third picture, at
            // the chosen angle. Input stays locked until the next loadLevel.
            mImagePic3Rotation.setImageDrawable(mImagePic3.getDrawable());
            mImagePic3Rotation.setRotation(answerRotation);
            mImagePic3Arrow.setImageResource(R.mipmap.txbh_arrow_gray);

            SoundPoolUtil.getInstance().playRight(getContext());
            if (iAnswerTxbhStatus != null) {
                iAnswerTxbhStatus.onRight(mTxbhTmBean);
            }
            return;
        }
        SoundPoolUtil.getInstance().playError(getContext());
        // A wrong answer shakes only the tapped frame, reports the error, and then re-enables
        // answering.
        YoYo.with(Techniques.Shake).duration(100).playOn(frameContain);
        if (iAnswerTxbhStatus != null) {
            iAnswerTxbhStatus.onError(mTxbhTmBean);
        }
        mBooleanCanClick = true;
    }

    public void release() {
        // Releases the shared SoundPoolUtil instance; the activity calls this when it finishes.
        SoundPoolUtil.getInstance().release();
    }

}
