/*
 * Lists finished download tasks, showing each task's title and its length as a plain number. Each
 * row has a button that opens OnlineReader with the task's stored path as the "url" extra. Rows
 * are recycled through ViewHolder tags, and setTaskInfos replaces the whole list.
 */
package com.welvatra.conponent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvatra.R;
import com.welvatra.entity.TaskInfo;
import com.welvatra.ui.OnlineReader;

import java.util.ArrayList;

public class DownloadedListAdapter extends BaseAdapter {

	private ArrayList<TaskInfo> mInfos;

	private Context mContext;/*上下文对象*/

	public DownloadedListAdapter(Context context, ArrayList<TaskInfo> infos) {
		if (infos != null) {
			mInfos = infos;
		} else {
			mInfos = new ArrayList<TaskInfo>();
		}
		mContext = context;
	}

	/**
	 * A null list keeps the current one, yet the view is still told to refresh.
	 */
	public void setTaskInfos(ArrayList<TaskInfo> infos) {
		if (infos != null) {
			mInfos = infos;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the task's own id.
		return mInfos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.item_downloaded, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_itemDownloaded_title);
			holder.tvLength = (TextView) convertView.findViewById(R.id.tv_itemDownloaded_length);
			holder.btn_toRead = (Button) convertView.findViewById(R.id.btn_itemDownloaded_toRead);
			convertView.setTag(holder);
		}
		
		// ti is final so the reader listener, set anew on each bind, opens the path of the task
		// now shown in this row.
		final TaskInfo ti = mInfos.get(position);
		holder.tvTitle.setText(ti.getTitle());
		holder.tvLength.setText(String.valueOf(ti.getLength()));
		//阅读
		holder.btn_toRead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("do toRead");
				Intent intent = new Intent(mContext, OnlineReader.class);
				intent.putExtra("url", ti.getPath());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tvTitle;
		TextView tvLength;
		Button btn_toRead;//直接阅读
		
	}

}
