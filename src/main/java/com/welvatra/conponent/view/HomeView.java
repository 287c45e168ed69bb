/*
 * Home screen panel that inflates R.layout.main_home, gives its TopView a title and a right-hand
 * button, and funnels every click into one OnHomeViewClickListener. Clicks on the four function
 * tiles, the logo and the ad image arrive through onClick, and the top button arrives through
 * onTopButtonClick. Both pass the clicked view through unchanged, so the listener tells them apart
 * by view id. The top bar's right-hand text can be read and replaced through this view.
 */
package com.welvatra.conponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvatra.R;

/**
 * 1、top top的内容点击事件也是由这里解决，而不是在最顶层
 *
 */
public class HomeView extends LinearLayout implements View.OnClickListener,TopView.OnTopViewButtonClickListener {
	private TopView topView;
	private RelativeLayout rl_main_home_function_item0
	,rl_main_home_function_item1
	,rl_main_home_function_item2
	,rl_main_home_function_item3;
	private ImageView iv_main_home_logo
	,iv_main_home_ad;

	private OnHomeViewClickListener mListener;
	public interface OnHomeViewClickListener{
		void OnHomeViewClick(View view);
	}
	public HomeView(Context context) {
		super(context);
		init(context);
	}
	public HomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.main_home, this, true);
		topView = (TopView) findViewById(R.id.topView_main_home);
		topView.setTitle("友漫岛");
		// Registering this view as the top button listener is what routes the top-right click into
		// onTopButtonClick.
		topView.setButton(this,"登录");
		rl_main_home_function_item0 = (RelativeLayout) findViewById(R.id.rl_main_home_function_item0);
		rl_main_home_function_item1 = (RelativeLayout) findViewById(R.id.rl_main_home_function_item1);
		rl_main_home_function_item2 = (RelativeLayout) findViewById(R.id.rl_main_home_function_item2);
		rl_main_home_function_item3 = (RelativeLayout) findViewById(R.id.rl_main_home_function_item3);
		iv_main_home_logo = (ImageView) findViewById(R.id.iv_main_home_logo);
		iv_main_home_ad = (ImageView) findViewById(R.id.iv_main_home_ad);
		// Must come after the findViewById calls, since registListener uses every field assigned
		// above.
		registListener();
	}
	private void registListener() {
		rl_main_home_function_item0.setOnClickListener(this);
		rl_main_home_function_item1.setOnClickListener(this);
		rl_main_home_function_item2.setOnClickListener(this);
		rl_main_home_function_item3.setOnClickListener(this);
		iv_main_home_logo.setOnClickListener(this);
		iv_main_home_ad.setOnClickListener(this);
	}
	public void setOnHomeViewClickListener(OnHomeViewClickListener l){
		// A null listener is ignored; until one is set, clicks are dropped.
		if(l != null){
			mListener = l;
		}
	}
	/**
	 * Only the text changes; the button listener installed in init stays in place.
	 */
	public void changeRightText(String content){
		topView.setRightText(content);
	}
	public String getRightText(){
		return topView.getRightText();
	}
	// interface onclick  listener
	@Override
	public void onClick(View view) {
		if(mListener != null){
			mListener.OnHomeViewClick(view);
		}
		
	}
	@Override
	public void onTopButtonClick(View view) {
		if(mListener != null){
			mListener.OnHomeViewClick(view);
		}
	}
}
