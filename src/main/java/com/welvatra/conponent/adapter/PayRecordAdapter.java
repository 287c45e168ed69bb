/*
 * Feeds a list view with purchase records. getView inflates item_pay_record only when no recycled
 * row is offered, then writes the record at that position into the row's one TextView. setData
 * swaps the backing list and asks for a redraw.
 */
package com.welvatra.conponent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatra.R;
import com.welvatra.entity.PayRecord;

import java.util.ArrayList;

/**
 * Binds the user's bought chapters to rows: 《title》 and the chapter's name.
 */
public class PayRecordAdapter extends BaseAdapter {
	private ArrayList<PayRecord> mRecords;
	private LayoutInflater mInflater;

	/**
	 * A null list is swapped for an empty one. A non-null list is kept as given.
	 */
	public PayRecordAdapter(Context context, ArrayList<PayRecord> records) {
		if (records != null) {
			mRecords = records;
		} else {
			mRecords = new ArrayList<PayRecord>();
		}
		mInflater = LayoutInflater.from(context);
	}

	// 非空时替换数据并通知刷新
	public void setData(ArrayList<PayRecord> records) {
		// A null argument is ignored, so the old records stay on screen.
		if (records != null) {
			mRecords = records;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever setData brings in a list in another order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pay_record, null);
		}
		// For title 海岛冒险 and name 第1话 the row reads 《海岛冒险》 第1话.
		PayRecord p = mRecords.get(position);
		((TextView) convertView.findViewById(R.id.tv_itemPayRecord)).setText("《" + p.getTitle()
				+ "》 " + p.getName());
		return convertView;
	}
}
