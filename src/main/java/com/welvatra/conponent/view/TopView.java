/*
 * Top bar with left text, a title and a right-hand text that acts as a button, inflated from
 * R.layout.top. A click on the right text goes to whichever OnTopViewButtonClickListener setButton
 * installed, and dropButton removes the listener, empties the text and hides it. The listener
 * interface is package-private, so only classes in this package can implement it.
 */
package com.welvatra.conponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatra.R;

public class TopView extends LinearLayout implements View.OnClickListener {
	private final String TAG = "TopView";
	public static final int BTN = R.id.tv_topRight;
	
	interface OnTopViewButtonClickListener{
		void onTopButtonClick(View view);
	}
	private OnTopViewButtonClickListener mListener;
	private TextView tvTopLeft,tvTopTitle;
	private TextView tvTopRight;
	
	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TopView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		Log.i(TAG, "init");
		LayoutInflater.from(context).inflate(R.layout.top, this, true);
	    tvTopLeft = (TextView) findViewById(R.id.tv_topLeft);
	    tvTopTitle = (TextView) findViewById(R.id.tv_topTitle);
	    tvTopRight = (TextView) findViewById(R.id.tv_topRight);
	    tvTopRight.setOnClickListener(this);
	}
	public void setLeftText(String content) {
		// Visibility is forced on every call, so setting text also shows a left view the layout
		// may start hidden.
		tvTopLeft.setVisibility(VISIBLE);
		tvTopLeft.setText(content);
	}
	public void setTitle(String title) {
		tvTopTitle.setText(title);
	}
	
	/**
	 * Changes the text only; visibility and listener stay as they are, so after dropButton the new
	 * text stays hidden.
	 */
	public void setRightText(String content) {
		tvTopRight.setText(content);
	}
	public String getRightText(){
		return tvTopRight.getText().toString();
	}
	/**
	 * Unlike the other views' setters, a null listener is stored here, which silences clicks while
	 * the text stays visible.
	 */
	public void setButton(OnTopViewButtonClickListener listener,String content){
		mListener = listener;
		tvTopRight.setText(content);
		tvTopRight.setVisibility(VISIBLE);
	}
	public void dropButton(){
		mListener = null;
		tvTopRight.setText("");
		// GONE also takes the view out of layout, so it no longer reserves space in the bar.
		tvTopRight.setVisibility(GONE);
	}
	
	
	@Override
	public void onClick(View view) {
		if(mListener != null){
			mListener.onTopButtonClick(view);
		}
	}
	
	
}
