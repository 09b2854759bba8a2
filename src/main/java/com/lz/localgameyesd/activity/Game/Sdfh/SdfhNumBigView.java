/*
 * Shows the sum as pictures: a row of image slots where the first num1 use one picture and the
 * next num2 use another. It also holds the grid that shows the chosen answer. The parent view
 * fills the grid's number and status, since setNumAndPic never writes to the grid.
 */
package com.lz.localgameyesd.activity.Game.Sdfh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.utils.ViewUtil;
import com.lz.localgameyesd.view.FitSizeFrameLayout;
import com.lz.localgameyesd.view.FitSizeImageView;

import java.util.ArrayList;
import java.util.List;

public class SdfhNumBigView extends FitSizeFrameLayout{
	private SdfhGridView gridV;
	private LinearLayout ll_pics;
	/**
	 * Image children collected from ll_pics at construction, in the order the helper returns them;
	 * this order decides which slots show which picture.
	 */
	private List<View> listPicsViews = new ArrayList<View>();
	private int rightNum;

	public SdfhNumBigView(Context context) {
		this(context,null);
	}
	public SdfhNumBigView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public SdfhNumBigView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view =View.inflate(context, R.layout.view_sdfh_num_big, null);
		addView(view,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		setClipChildren(false);
		
		gridV = view.findViewById(R.id.gridV);
		ll_pics = view.findViewById(R.id.ll_pics);
		listPicsViews = ViewUtil.getAllChildren(ll_pics, FitSizeImageView.class);
	}
	public int getRightNum(){
		return rightNum;
	}
	/**
	 * Slots up to num1 get picId1, slots up to num1 + num2 get picId2, and the rest are hidden.
	 * For example, 3 and 4 give slots 0–2 picture 1, slots 3–6 picture 2, and slot 7 onward gone.
	 * If there are fewer slots than the sum, only the available ones show.
	 */
	public void setNumAndPic(int num1,int picId1,int num2,int picId2){
		rightNum = num1 + num2;
		for (int i = 0; i < listPicsViews.size(); i++) {
			// The cast requires every collected child to be an ImageView subclass.
			ImageView iv = (ImageView)listPicsViews.get(i);
			if(i<num1){
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(picId1);
			}else if(i<rightNum){
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(picId2);
			}else{
				iv.setVisibility(View.GONE);
			}
		}
	}
	public SdfhGridView getGridV() {
		return gridV;
	}
}
