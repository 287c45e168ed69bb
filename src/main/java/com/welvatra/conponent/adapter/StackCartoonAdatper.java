/*
 * Feeds a list of StackCartoon items to a ListView, one row per item, showing its title and a 100
 * by 100 bitmap decoded from a file in the external-storage cache folder named after the item's
 * icon URL. Rows are recycled through a ViewHolder kept as the view tag. The list is held by
 * reference and replaced as a whole by setData. When the cached file is missing or yields no
 * bitmap, the row falls back to the launcher icon.
 */
package com.welvatra.conponent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatra.R;
import com.welvatra.entity.StackCartoon;
import com.welvatra.util.AppUtils;
import com.welvatra.util.BMPTool;
import com.welvatra.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class StackCartoonAdatper extends BaseAdapter {
	/**
	 * Never null: the constructor substitutes an empty list and setData ignores null, so getCount,
	 * getItem and getView need no null checks.
	 */
	private ArrayList<StackCartoon> mCartoons;
	private LayoutInflater mInflater;

	public StackCartoonAdatper(Context context,ArrayList<StackCartoon> cartoons) {
		if(cartoons != null){
			mCartoons = cartoons;
			
		}else{
			mCartoons = new ArrayList<StackCartoon>();
		}
		mInflater = LayoutInflater.from(context);
	}
	// 非空时替换数据并通知刷新
	public void setData(ArrayList<StackCartoon> cartoons){
		if(cartoons != null){
			mCartoons = cartoons;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return mCartoons.size();
	}

	@Override
	public Object getItem(int position) {
		return mCartoons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the entity's own id, not from its position, so ids stay stable
		// when the list is reordered.
		return mCartoons.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so inflate one and cache its child
		// views in a holder; later reuse then skips findViewById.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_stack_cartoon, null);
			holder = new ViewHolder();
			holder.iv = (ImageView)convertView.findViewById(R.id.iv_itemStackCartoon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_itemStackCartoon_title);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		StackCartoon sc = mCartoons.get(position);
		holder.title.setText(sc.getTitle());
		// 由于iconData现在用的是ICONURL
		String url = sc.getIconData();
		// The cache file is read and decoded on every bind, including rebinds of recycled rows;
		// nothing is downloaded here.
		Bitmap bm = getFromFile(url);
		// Both branches set an image, so a recycled row never keeps the previous item's picture.
		if(bm != null){
			holder.iv.setImageBitmap(bm);
		}else{
			holder.iv.setImageResource(R.drawable.icon_launcher);
		}
		return convertView;
	}
	
	/**
	 * @param url 缓存图片的URL地址
	 * @return 缓存中的图片，没有时为null
	 */
	private Bitmap getFromFile(String url) {
		// 从缓存文件夹中找出对应的文件
		Bitmap bm = null;
		// The path is the external storage root plus /youmandao/cache/ plus the name
		// AppUtils.splitFileName derives from the URL; only a file that already exists there is
		// read.
		File file = new File(Environment.getExternalStorageDirectory() + "/youmandao/cache/"
				+ AppUtils.splitFileName(url));
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (in != null) {
				byte[] bytes = StreamUtil.getBytes(in);
				// Decoded with a 100 by 100 target size; bm stays null when there is no stream or
				// createFromBytes returns nothing.
				bm = BMPTool.createFromBytes(bytes, 100, 100);
			}
			// close
			StreamUtil.close(in, null);
		}
		return bm;
	}
	class ViewHolder{
		ImageView iv;
		TextView title;
	}
}
