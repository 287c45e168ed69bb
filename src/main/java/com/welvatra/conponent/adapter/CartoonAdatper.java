/*
 * Feeds a list with cartoon rows showing the title wrapped in 《》, the description and an icon.
 * Icons are searched in order: the soft-reference cache by URL, then the decoded file under the
 * external-storage cache folder. Otherwise a placeholder is shown and AsynIconDownloader is asked
 * for the icon. When the downloader calls onIconDownLoaded, the URL travels by Message to a
 * Handler on the constructing thread. That Handler looks up the ImageView currently bound to the
 * URL and sets the decoded file on it.
 */
package com.welvatra.conponent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatra.R;
import com.welvatra.biz.AsynIconDownloader;
import com.welvatra.entity.Cartoon;
import com.welvatra.util.AppUtils;
import com.welvatra.util.BMPTool;
import com.welvatra.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CartoonAdatper extends BaseAdapter implements AsynIconDownloader.OnIconDownloaderListener {

	private final String TAG = "CartoonAdatper";
	
	private AsynIconDownloader mDownloader;
	private LayoutInflater mInflater;
	private ArrayList<Cartoon> mCartoons;
		
	/**
	 * A cleared soft reference or a cached null makes getView show the placeholder and request a
	 * download instead of rereading the file.
	 */
	private HashMap<String, SoftReference<Bitmap>> cache;
	
	public CartoonAdatper(Context context, ArrayList<Cartoon> cartoons) {
		if (cartoons != null) {
			mCartoons = cartoons;
		} else {
			mCartoons = new ArrayList<Cartoon>();
		}
		mInflater = LayoutInflater.from(context);
		cache = new HashMap<String,SoftReference<Bitmap>>();
		mDownloader = new AsynIconDownloader(TAG, this);
		// Must be set before the first getView, which reads and writes it.
		ivHandlers = new HashMap<String,ImageView>();
	}
	
	/** Ends the icon downloader's worker thread; the screen calls it when it is destroyed. */
	public void release() {
		mDownloader.release();
	}

	/**
	 * A null list is ignored without a refresh.
	 */
	public void setData(ArrayList<Cartoon> cartoons) {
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
		// The cd string is parsed as the row id; a non-numeric cd throws NumberFormatException.
		return Long.parseLong(mCartoons.get(position).getCd());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cartoon, null);

			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_itemCartoon);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_itemCartoon_title);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_itemCartoon_description);

			convertView.setTag(holder);
		} else {// do not create new objects
			holder = (ViewHolder) convertView.getTag();
			// Removes the URL this recycled view showed before, so a finished download for that
			// URL no longer targets this view.
			ivHandlers.remove(holder.iv.getTag());//移除前一次的引用
		}
		Cartoon c = mCartoons.get(position);
		holder.title.setText("《" + c.getTitle() + "》");
		holder.description.setText(c.getDescription());
		
		String url = c.getIconData();
		holder.iv.setTag(url);//将原始url存放在holder中
		// One view per URL: a later row with the same icon URL takes over the mapping.
		ivHandlers.put(url, holder.iv);
				
		//优先加载缓存数据
		Bitmap bm = null;
		if(cache.containsKey(url)){
			bm = cache.get(url).get();
		} else if (url != null) {
			bm = getFromFile(url);
		}
		if (bm != null) {
			holder.iv.setImageBitmap(bm);
		} else {
			holder.iv.setImageResource(R.drawable.icon_launcher);//加载占位图片
			// Only a non-empty URL is queued; the request carries it as the "iconUrl" extra.
			if(url != null && !"".equals(url)){//提交下载任务
				Intent it = new Intent();
				it.putExtra("iconUrl", url);
				mDownloader.downIcon(it);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView title;
		TextView description;
	}

	private HashMap<String, ImageView> ivHandlers;
	/**
	 * A missing file returns null without a cache entry. An existing file is cached even when
	 * decoding yields null, until a later call overwrites the entry.
	 */
	private Bitmap getFromFile(String url) {
		File file = new File(Environment.getExternalStorageDirectory() 
				+ "/youmandao/cache/" + AppUtils.splitFileName(url));
		Bitmap bm = null;
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if (in != null) {
				byte[] bytes = StreamUtil.getBytes(in);
				bm = BMPTool.createFromBytes(bytes, 100, 100);
			}			
			StreamUtil.close(in, null);
			cache.put(url, new SoftReference<Bitmap>(bm));//加入缓存
		}
		return bm;
	}
	
	@Override
	public void onIconDownLoaded(String url) {
		Log.i(TAG, "onIconDownLoaded");
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = url;// 将URL作为参数传递回主线程
		hanlder.sendMessage(msg);
	}
	
	/**
	 * Bound to the constructing thread's Looper, so the view update runs on that thread.
	 */
	private Handler hanlder = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String url = msg.obj.toString();
				// No view is updated when the URL's row has since been recycled, but the reread
				// bitmap still refreshes the cache.
				ImageView iv = ivHandlers.get(url);
				Bitmap bmp = getFromFile(url);
				if(iv != null && bmp != null){
					iv.setImageBitmap(bmp);
				}
				
				break;

			default:
				break;
			}
		}		
	};


}
