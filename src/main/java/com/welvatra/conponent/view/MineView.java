/*
 * Inflates R.layout.main_mine, titles its TopView, and wires four function tiles so that each
 * click reaches one OnMineViewClickListener with the tapped view. Unlike the bottom and recent
 * views it keeps no selection state; the public BTN constants are the tile ids a listener can
 * compare with view.getId().
 */
package com.welvatra.conponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvatra.R;

public class MineView extends LinearLayout implements View.OnClickListener {
	private final String TAG = "MineView";
	
	private TopView topView;
	/**
	 * Constants equal the tile resource ids, so a listener can switch on the clicked view's id.
	 */
	public static final int BTN_0 = R.id.rl_main_mine_function_item0;
	public static final int BTN_1 = R.id.rl_main_mine_function_item1;
	public static final int BTN_2 = R.id.rl_main_mine_function_item2;
	public static final int BTN_3 = R.id.rl_main_mine_function_item3;
	
	private RelativeLayout rl_main_mine_function_item0
	,rl_main_mine_function_item1
	,rl_main_mine_function_item2
	,rl_main_mine_function_item3;
	
	/**
	 * Stays null until a non-null listener is set; clicks before that are dropped.
	 */
	private OnMineViewClickListener mListener;
	public interface OnMineViewClickListener{
		void OnMineViewClick(View view);
	}
	public MineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public MineView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		Log.i(TAG, "initialized");
		LayoutInflater.from(context).inflate(R.layout.main_mine, this, true);
		topView = (TopView) findViewById(R.id.topView_main_mine);
		topView.setTitle("我的友漫");
		rl_main_mine_function_item0 = (RelativeLayout) findViewById(R.id.rl_main_mine_function_item0);
		rl_main_mine_function_item1 = (RelativeLayout) findViewById(R.id.rl_main_mine_function_item1);
		rl_main_mine_function_item2 = (RelativeLayout) findViewById(R.id.rl_main_mine_function_item2);
		rl_main_mine_function_item3 = (RelativeLayout) findViewById(R.id.rl_main_mine_function_item3);
		// Must follow the findViewById calls, since registListener uses each tile field.
		registListener();
	}
	private void registListener() {
		rl_main_mine_function_item0.setOnClickListener(this);
		rl_main_mine_function_item1.setOnClickListener(this);
		rl_main_mine_function_item2.setOnClickListener(this);
		rl_main_mine_function_item3.setOnClickListener(this);
	}
	public void setOnMineViewClickListener(OnMineViewClickListener l){
		if(l != null){
			mListener = l;
		}
	}
	
	@Override
	public void onClick(View view) {
		// No selection is updated here, unlike in BottomView and RecentView; the view only
		// forwards the click.
		if(mListener != null){
			mListener.OnMineViewClick(view);
		}
	}
}
