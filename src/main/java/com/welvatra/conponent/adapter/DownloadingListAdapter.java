/*
 * Lists tasks still downloading, showing each title, an integer percent and a progress bar scaled
 * to the task's length. Tapping a row's button starts the FileDownloader service with the task's
 * path as the "url" extra, then makes that button unclickable. A new ClickListener holding the
 * current holder and task is attached on every bind, so a recycled row acts on the task it now
 * shows.
 */
package com.welvatra.conponent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatra.R;
import com.welvatra.entity.TaskInfo;
import com.welvatra.ui.FileDownloader;

import java.util.ArrayList;

//这个类的作用是为下载中列表填充数据
public class DownloadingListAdapter extends BaseAdapter {

	private ArrayList<TaskInfo> mInfos;
	
	private Context mContext;/*上下文对象*/

	public DownloadingListAdapter(Context context, ArrayList<TaskInfo> infos) {
		if (infos != null) {
			mInfos = infos;
		} else {
			mInfos = new ArrayList<TaskInfo>();
		}
		mContext = context;
	}

	public void setTaskInfos(ArrayList<TaskInfo> infos) {
		// A null list is ignored and no refresh is requested.
		if (infos != null) {
			mInfos = infos;
			notifyDataSetChanged();
		}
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
		return mInfos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.item_downloading, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_itemDownloading_title);
			holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_itemDownloading_progress);
			holder.progress_bar = (ProgressBar) convertView.findViewById(R.id.pb_itemDownloading);
			holder.btn_toDownload = (Button) convertView
					.findViewById(R.id.btn_itemDownloading_toDownload);
			convertView.setTag(holder);
		}
		
		TaskInfo ti = mInfos.get(position);
		holder.tvTitle.setText(ti.getTitle());
		// Integer percent: seek 512 of length 2048 gives 25%, in long math so large files don't
		// overflow. A length still 0 shows 0%.
		holder.tvProgress.setText(String.valueOf(ti.getLength() == 0 ? 0
				: ti.getSeek() * 100L / ti.getLength()) + "%");
		// The bar's maximum is the length and its progress the seek, so seek 512 of length 2048
		// fills a quarter of the bar.
		holder.progress_bar.setMax(ti.getLength());
		holder.progress_bar.setProgress(ti.getSeek());
		
		//开始下载
		holder.btn_toDownload.setOnClickListener(new ClickListener(holder, ti));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvTitle;
		TextView tvProgress;
		ProgressBar progress_bar;
		Button btn_toDownload;
	}
	
	/**
	 * Holds the holder so a click can disable the very button it came from.
	 */
	class ClickListener implements View.OnClickListener{
		private ViewHolder holder;
		private TaskInfo ti;
		public ClickListener(ViewHolder holder, TaskInfo ti) {
			super();
			this.holder = holder;
			this.ti = ti;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, FileDownloader.class);
			intent.putExtra("url", ti.getPath());
			mContext.startService(intent);
			// Further taps are ignored until the next getView, whose setOnClickListener makes the
			// button clickable again.
			holder.btn_toDownload.setClickable(false);
		}
	}

}
