/*
 * Search panel that inflates R.layout.main_search with two tab-like function tiles, a search
 * button and a result ListView. Every click first goes through setCurrentBTN, which toggles the
 * two tiles' selected states, and then reaches one OnSearchViewClickListener. Unlike RecentView it
 * stores no current selection, so the tiles' selected flags are its only record. The list adapter
 * and item-click listener are set from outside.
 */
package com.welvatra.conponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvatra.R;
import com.welvatra.conponent.adapter.SearchAdapter;

/**
 * 1、兼容当前点击的BTN
 *
 */
public class SearchView extends LinearLayout implements View.OnClickListener {
	private final String TAG = "SearchView";
	
	public static final int BTN_0 = R.id.rl_main_search_function_item0;
	public static final int BTN_1 = R.id.rl_main_search_function_item1;
	/**
	 * Id of the search button, so a listener can recognise it in OnSearchViewClick.
	 */
	public static final  int BTN_GOTO_SEARCH = R.id.btn_main_search;
	
	private RelativeLayout rl_main_search_function_item0
	,rl_main_search_function_item1;
	
	private Button btn_gotoSearch;
	private ListView lv_main_search;
	
	private OnSearchViewClickListener mListener;
	public interface OnSearchViewClickListener{
		void OnSearchViewClick(View view);
	}
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public SearchView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		Log.i(TAG, "initialized");
		LayoutInflater.from(context).inflate(R.layout.main_search, this, true);
		
		rl_main_search_function_item0 = (RelativeLayout) findViewById(R.id.rl_main_search_function_item0);
		rl_main_search_function_item1 = (RelativeLayout) findViewById(R.id.rl_main_search_function_item1);
		btn_gotoSearch = (Button) findViewById(R.id.btn_main_search);
		lv_main_search = (ListView) findViewById(R.id.lv_main_search);
		// Must follow the findViewById calls, since registListener uses both tiles and the button.
		registListener();
	}
	private void registListener() {
		rl_main_search_function_item0.setOnClickListener(this);
		rl_main_search_function_item1.setOnClickListener(this);
		btn_gotoSearch.setOnClickListener(this);
	}
	public void setAdapter(SearchAdapter adapter){
		lv_main_search.setAdapter(adapter);
	}
	
	public void setOnSearchViewClickListener(OnSearchViewClickListener l){
		if(l != null){
			mListener = l;
		}
	}
	public void setListOnItemClickListener(AdapterView.OnItemClickListener l){
		lv_main_search.setOnItemClickListener(l);
	}
	public void setCurrentBTN(int resId){
		// Any other id, including the search button's, leaves both tiles unchanged.
		switch (resId) {
		case BTN_0:
			rl_main_search_function_item0.setSelected(true);
			rl_main_search_function_item1.setSelected(false);
			break;
		case BTN_1:
			rl_main_search_function_item0.setSelected(false);
			rl_main_search_function_item1.setSelected(true);
			break;
		}
	}
	@Override
	public void onClick(View view) {
		// For the search button this call matches no case, so the current tile selection is kept
		// while the listener still gets the click.
		setCurrentBTN(view.getId());
		if(mListener != null){
			mListener.OnSearchViewClick(view);
		}
		
	}
}
