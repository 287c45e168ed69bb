/*
 * Bottom bar of four tab buttons inflated from R.layout.bottom that keeps one tab selected and
 * forwards every click to a single outside listener. A click first updates the selection through
 * setCurrentBTN, then notifies the listener, so the listener already sees the new state through
 * getPosition. Selection is tracked by view id, and getPosition maps that id back to an index from
 * 0 to 3.
 */
package com.welvatra.conponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvatra.R;

import java.util.ArrayList;

public class BottomView extends RelativeLayout implements View.OnClickListener {
	private final String TAG = "BottomView";
	
	/**
	 * Public ids let callers compare a clicked view's id or pass it to setCurrentBTN.
	 */
	public static final int BTN_0 = R.id.rl_bottom_item0;
	public static final int BTN_1 = R.id.rl_bottom_item1;
	public static final int BTN_2 = R.id.rl_bottom_item2;
	public static final int BTN_3 = R.id.rl_bottom_item3;
	
	private RelativeLayout btn0,btn1,btn2,btn3;
	/**
	 * Holds the selected tab's view id, not an index; it starts at 0, which no resource id equals,
	 * so the first setCurrentBTN(BTN_0) in init is not skipped.
	 */
	private int mCurrentBTN;
	
	private ArrayList<RelativeLayout> buttons;
	
	public interface OnBottomBTNClickListener{
		void onBottomBTNClick(View v);
	}
	private OnBottomBTNClickListener mClickListener;
	
	public BottomView(Context context) {
		this(context,null);
	}
	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		Log.i(TAG, "initialized");
		LayoutInflater.from(context).inflate(R.layout.bottom, this, true);
		btn0 = (RelativeLayout) findViewById(R.id.rl_bottom_item0);
		btn1 = (RelativeLayout) findViewById(R.id.rl_bottom_item1);
		btn2 = (RelativeLayout) findViewById(R.id.rl_bottom_item2);
		btn3 = (RelativeLayout) findViewById(R.id.rl_bottom_item3);
		registListener();
		
		// The list has to be filled before setCurrentBTN runs, because that method iterates it to
		// set each tab's selected state.
		buttons = new ArrayList<RelativeLayout>();
		buttons.add(btn0);buttons.add(btn1);buttons.add(btn2);buttons.add(btn3);
		
		//this is for set default BTN
		setCurrentBTN(BTN_0);
	}
	private void registListener() {
		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
	}
	public void setOnBottomBTNClickListener(OnBottomBTNClickListener l){
		// A null listener is ignored, so an installed listener cannot be cleared through this
		// method.
		if(l != null){
			mClickListener = l;
		}
		
	}
	public void setCurrentBTN(int resId){
		// Reselecting the same id does nothing; an id matching no tab is still stored, clears
		// every tab's selected state and makes getPosition return -1.
		if(mCurrentBTN == resId) return;
		mCurrentBTN = resId;
		for(RelativeLayout b:buttons){
			if(b.getId() == mCurrentBTN){
				b.setSelected(true);
			}else{
				b.setSelected(false);
			}
		}
	}
	/**
	 * @return 当前选中按钮的位置，未知时为-1
	 */
	public int getPosition(){
		int position = -1;
		switch (mCurrentBTN) {
		case BTN_0:
			position = 0;
			break;
		case BTN_1:
			position = 1;
			break;
		case BTN_2:
			position = 2;
			break;
		case BTN_3:
			position = 3;
			break;
		}
		return position;
	}
	@Override
	public void onClick(View view) {
		// Selection changes before the listener runs, so getPosition inside the callback returns
		// the clicked tab.
		setCurrentBTN(view.getId());
		if(mClickListener != null){
			mClickListener.onBottomBTNClick(view);
		}
	}
}
