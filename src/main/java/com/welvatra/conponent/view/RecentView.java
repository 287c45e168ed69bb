/*
 * Recent-reading panel with a TopView, three filter buttons and a ListView whose adapter and
 * item-click listener come from outside. A click on a filter button selects it through
 * setCurrentBTN and then notifies the OnRecentViewClickListener, so the listener can read the new
 * choice through getmCurrentBTN. The stored selection is one of the three button ids or BTN_NONE,
 * and at most one button is shown as selected.
 */
package com.welvatra.conponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvatra.R;
import com.welvatra.conponent.adapter.CartoonAdatper;

public class RecentView extends LinearLayout implements View.OnClickListener {
	private final String TAG = "RecentView";
	
	private TopView topView;
	public static final int BTN_0 = R.id.rl_main_recent_function_item0;
	public static final int BTN_1 = R.id.rl_main_recent_function_item1;
	public static final int BTN_2 = R.id.rl_main_recent_function_item2;
	/**
	 * Marks that no filter is selected; it is also the starting value of mCurrentBTN.
	 */
	public static final int BTN_NONE = -1;
	
	private RelativeLayout rl_main_recent_function_item0
	,rl_main_recent_function_item1
	,rl_main_recent_function_item2;
	private ListView lv_main_recent;
	
	private int mCurrentBTN = BTN_NONE;
	
	private OnRecentViewClickListener mListener;
	public interface OnRecentViewClickListener{
		void OnRecentViewClick(View view);
	}
	public RecentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public RecentView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		Log.i(TAG, "initialized");
		LayoutInflater.from(context).inflate(R.layout.main_recent, this, true);
		topView = (TopView) findViewById(R.id.topView_main_recent);
		topView.setTitle("最近阅读");
		rl_main_recent_function_item0 = (RelativeLayout) findViewById(R.id.rl_main_recent_function_item0);
		rl_main_recent_function_item1 = (RelativeLayout) findViewById(R.id.rl_main_recent_function_item1);
		rl_main_recent_function_item2 = (RelativeLayout) findViewById(R.id.rl_main_recent_function_item2);
		lv_main_recent = (ListView) findViewById(R.id.lv_main_recent);
		registListener();
	}
	private void registListener() {
		rl_main_recent_function_item0.setOnClickListener(this);
		rl_main_recent_function_item1.setOnClickListener(this);
		rl_main_recent_function_item2.setOnClickListener(this);
	}
	public void setOnRecentViewClickListener(OnRecentViewClickListener l){
		if(l != null){
			mListener = l;
		}
	}
	/**
	 * Only CartoonAdatper instances are accepted here, and the adapter is passed straight to the
	 * list.
	 */
	public void setAdapter(CartoonAdatper adapter){
		lv_main_recent.setAdapter(adapter);
	}
	public int getmCurrentBTN() {
		return mCurrentBTN;
	}
	public void setListOnItemClickListener(AdapterView.OnItemClickListener l){
		lv_main_recent.setOnItemClickListener(l);
	}
	public void setCurrentBTN(int resId){
		// An id outside these four cases changes neither mCurrentBTN nor any selected state.
		switch (resId) {
		case BTN_0:
			mCurrentBTN =BTN_0;
			rl_main_recent_function_item0.setSelected(true);
			rl_main_recent_function_item1.setSelected(false);
			rl_main_recent_function_item2.setSelected(false);
			break;
		case BTN_1:
			mCurrentBTN =BTN_1;
			rl_main_recent_function_item0.setSelected(false);
			rl_main_recent_function_item1.setSelected(true);
			rl_main_recent_function_item2.setSelected(false);
			break;
		case BTN_2:
			mCurrentBTN =BTN_2;
			rl_main_recent_function_item0.setSelected(false);
			rl_main_recent_function_item1.setSelected(false);
			rl_main_recent_function_item2.setSelected(true);
			break;
		// Passing BTN_NONE clears all three buttons and resets the stored selection.
		case BTN_NONE:
			mCurrentBTN =BTN_NONE;
			rl_main_recent_function_item0.setSelected(false);
			rl_main_recent_function_item1.setSelected(false);
			rl_main_recent_function_item2.setSelected(false);
			break;
		}
	}
	@Override
	public void onClick(View view) {
		// Selection is updated before the listener runs, so getmCurrentBTN already returns the
		// clicked id inside the callback.
		setCurrentBTN(view.getId());
		if(mListener != null){
			mListener.OnRecentViewClick(view);
		}
		
	}
}
