/*
 * Shows one addend as a number in its grid plus that many copies of one picture. The picture slots
 * are collected once at construction and shown or hidden by setNumAndPic.
 */
package com.lz.localgameyesd.activity.Game.Sdfh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.utils.ViewUtil;
import com.lz.localgameyesd.view.FitSizeFrameLayout;
import com.lz.localgameyesd.view.FitSizeImageView;

import java.util.ArrayList;
import java.util.List;

public class SdfhNumSmallView extends FitSizeFrameLayout{
	private SdfhGridView gridV;
	private FrameLayout fl_pics;
	/**
	 * Image children taken from fl_pics once in the constructor; their order decides which slots
	 * stay visible for a given count.
	 */
	private List<View> listPicsViews = new ArrayList<View>();
	private int num;
	public SdfhNumSmallView(Context context) {
		this(context,null);
	}
	public SdfhNumSmallView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public SdfhNumSmallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = View.inflate(context, R.layout.view_sdfh_num_small, null);
		addView(view,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		setClipChildren(false);
		
		gridV = view.findViewById(R.id.gridV);
		fl_pics = view.findViewById(R.id.fl_pics);
		listPicsViews = ViewUtil.getAllChildren(fl_pics, FitSizeImageView.class);
		
	}
	public int getNum(){
		return num;
	}
	/**
	 * Unlike the big view, this also writes the number into its own grid. For example, num = 2
	 * shows slots 0 and 1 and hides the rest, and num = 0 hides every slot.
	 */
	public void setNumAndPic(int num,int picId){
		this.num = num;
		gridV.setNum(num);
		for (int i = 0; i < listPicsViews.size(); i++) {
			// The cast requires every collected child to be an ImageView subclass.
			ImageView iv = (ImageView)listPicsViews.get(i);
			if(i<num){
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(picId);
			}else{
				iv.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The grid is exposed so the parent can set its status to Filled when rendering a puzzle.
	 */
	public SdfhGridView getGridV() {
		return gridV;
	}
}
