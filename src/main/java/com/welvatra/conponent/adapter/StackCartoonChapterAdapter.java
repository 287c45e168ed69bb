/*
 * Adapts a list of StackChapter entries to ListView rows that show the chapter name and a page
 * count. It follows the cartoon adapter's pattern: the list is held by reference, null becomes an
 * empty list in the constructor and is ignored by setData, and each row's child views are cached
 * in a ViewHolder tag.
 */
package com.welvatra.conponent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatra.R;
import com.welvatra.entity.StackChapter;

import java.util.ArrayList;

public class StackCartoonChapterAdapter extends BaseAdapter {
	/**
	 * Never null, for the same reason as in the constructor and setData, so the getters index it
	 * directly.
	 */
	private ArrayList<StackChapter> mCartoonChapter;
	private LayoutInflater mInflater;

	public StackCartoonChapterAdapter(Context context,ArrayList<StackChapter> cartoonChapters) {
		if(cartoonChapters != null){
			mCartoonChapter = cartoonChapters;
			
		}else{
			mCartoonChapter = new ArrayList<StackChapter>();
		}
		mInflater = LayoutInflater.from(context);
	}
	// 非空时替换数据并通知刷新
	public void setData(ArrayList<StackChapter> cartoonChapter){
		if(cartoonChapter != null){
			mCartoonChapter = cartoonChapter;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return mCartoonChapter.size();
	}

	@Override
	public Object getItem(int position) {
		return mCartoonChapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mCartoonChapter.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_stack_cartoon_chapter, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_itemStackCartoonChapter_title);
			holder.tvPages = (TextView) convertView.findViewById(R.id.tv_itemStackCartoonChapter_pages);
			convertView.setTag(holder);
			
		}else{
			// A recycled row already carries its holder; both text views are overwritten below, so
			// no old values remain.
			holder = (ViewHolder) convertView.getTag();
		}
		StackChapter sc = mCartoonChapter.get(position);
		holder.tvTitle.setText(sc.getName());
		// Built from getMaxPage, e.g. a max page of 24 shows 共24页.
		holder.tvPages.setText("共" + sc.getMaxPage() + "页");
		return convertView;
	}
	
	class ViewHolder{
		TextView tvTitle,tvPages;
	}
}
