/*
 * Feeds a list view with search keywords. getView reuses a recycled item_search row when one is
 * offered and inflates one otherwise, then writes the keyword at that position into it. setData
 * swaps the list and asks for a redraw.
 */
package com.welvatra.conponent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatra.R;
import com.welvatra.entity.SearchKey;

import java.util.ArrayList;

/**
 * Binds search keywords to rows, one keyword a row.
 */
public class SearchAdapter extends BaseAdapter {
	private ArrayList<SearchKey> mKeys;
	private LayoutInflater mInflater;

	/**
	 * A null list is swapped for an empty one. A non-null list is kept as given.
	 */
	public SearchAdapter(Context context, ArrayList<SearchKey> keys) {
		if (keys != null) {
			mKeys = keys;
		} else {
			mKeys = new ArrayList<SearchKey>();
		}
		mInflater = LayoutInflater.from(context);
	}

	// 非空时替换数据并通知刷新
	public void setData(ArrayList<SearchKey> keys) {
		// A null argument is ignored and the current keywords stay shown.
		if (keys != null) {
			mKeys = keys;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mKeys.size();
	}

	@Override
	public Object getItem(int position) {
		return mKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search, null);
		}
		((TextView) convertView.findViewById(R.id.tv_itemSearchKey)).setText(mKeys
				.get(position).getKeyWord());
		// A recycled row still holds its old keyword until the setText above overwrites it, so
		// that call must run on every pass.
		return convertView;
	}
}
