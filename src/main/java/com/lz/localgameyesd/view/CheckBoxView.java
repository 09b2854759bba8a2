/*
 * Acts as an image view check box: when checked it shows a filled background, rounded if a corner
 * radius is set, together with its source image; when unchecked it uses the inherited drawable as
 * background and shows no image. The fill colour comes from background_color_checked and the
 * radius from the bg_params corner_radius attribute. A tap flips the state and then tells the
 * IOnCheckBoxChanged listener, while setChecked called from code does not notify it. After the
 * first layout it gives the parent a TouchDelegate that widens the touch area by 100 px on each
 * side.
 */
package com.lz.localgameyesd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.interfac.CustClickListener;

/**
 * 自定义CheckBox
 */
public class CheckBoxView extends FitSizeImageView {

    public void setmOnCheckBoxChanged(IOnCheckBoxChanged mOnCheckBoxChanged) {
        this.mOnCheckBoxChanged = mOnCheckBoxChanged;
    }

    private IOnCheckBoxChanged mOnCheckBoxChanged;

    private int background_color_checked;

    private GradientDrawable drawableChecked;
    private BitmapDrawable bitmap;

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        float corner_radius = array.getDimension(R.styleable.bg_params_corner_radius, 0f);
        array.recycle();

        array = getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxView);
        int default_bg_color = getResources().getColor(android.R.color.transparent);

        background_color_checked = array.getColor(R.styleable.CheckBoxView_background_color_checked, default_bg_color);
        array.recycle();

        drawableChecked = new GradientDrawable();
        drawableChecked.setColor(background_color_checked);
        if (corner_radius > 0) {
            // setCornerRadii takes eight values, an x and y radius for each of the four corners.
            drawableChecked.setCornerRadii(new float[]{corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius});
        }

        // The source image is captured before setChecked(false) clears it, so this line has to
        // stay above that call; the cast needs the source to be a BitmapDrawable or null.
        bitmap = (BitmapDrawable) getDrawable();

        setChecked(false);

        // Enlarge the touch area through the parent's TouchDelegate once laid out
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the delegate is set once and
                // later layout changes do not move its area.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final View parent = (View) getParent();
                if (parent != null) {
                    // Posted to the parent so getHitRect reads the position after the parent's
                    // current layout work.
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            Rect areaRect = new Rect();
                            CheckBoxView.this.getHitRect(areaRect);
                            // Grows the hit rectangle by 100 px on each side; a 40 by 40 box at
                            // (10, 10) in the parent goes from (10, 10, 50, 50) to (-90, -90, 150,
                            // 150). The parent holds only one delegate, so this replaces any
                            // delegate it already had.
                            int large = 100;
                            areaRect.top -= large;
                            areaRect.bottom += large;
                            areaRect.left -= large;
                            areaRect.right += large;
                            TouchDelegate delegate = new TouchDelegate(areaRect, CheckBoxView.this);
                            parent.setTouchDelegate(delegate);
                        }
                    });
                }

            }
        });

        setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The listener is given the new state after the flip.
                setChecked(!checked);
                if (mOnCheckBoxChanged != null) {
                    mOnCheckBoxChanged.onChanged(checked);
                }
            }
        });
    }

    private boolean checked; //默认未选中

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes the state and the visuals only; the listener is not called from here.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setBackground(drawableChecked);
            setImageDrawable(bitmap);
        } else {
            setBackground(drawable);
            setImageDrawable(null);
        }
    }

    public interface IOnCheckBoxChanged {
        void onChanged(boolean isChecked);
    }
}
