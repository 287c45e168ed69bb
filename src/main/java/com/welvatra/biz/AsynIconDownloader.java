/*
 * Downloads one icon per queued Intent into the app's cache folder on external storage and tells
 * the listener which icon arrived. downIcon appends to a synchronized queue. The worker thread
 * started in the constructor sleeps 100 ms, then takes the oldest Intent, so icons are fetched one
 * by one in order. release interrupts the thread, and it ends at its next sleep.
 */
package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.welvatra.util.AppUtils;
import com.welvatra.util.HTTPTool;
import com.welvatra.util.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AsynIconDownloader extends IntentService {
	private final String TAG="AsynIconDownloader";
	
	private Thread mThread;
	private List<Intent> mQueue;
	private OnIconDownloaderListener mListener;
	
	public AsynIconDownloader(String name,OnIconDownloaderListener listener)
	{
		super(name);
		Log.i(TAG,"constractor");
		this.mListener=listener;
		mQueue=Collections.synchronizedList(new LinkedList<Intent>());
		mThread=new Thread(){
			public void run()
			{
				while(true)
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
					if(mQueue.size()>0)
					{
						onHandleIntent(mQueue.remove(0));
					}
				}
			}
		};
		mThread.start();
	}
	public void downIcon(Intent intent)
	{
		mQueue.add(intent);
	}
	/** Ends the worker thread. */
	public void release()
	{
		mThread.interrupt();
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		String url=intent.getStringExtra("iconUrl");
		String path="http://www.comicserver.example:8080/ymandao1_3/";
		// The extra is a path relative to the server base, so it is joined to the base here and
		// also reused to name the local file.
		String iconAbstract=path+url;
		Log.i(TAG,"IconAbstractUrl:"+iconAbstract);
		File cartoonDir=new File(Environment.getExternalStorageDirectory()
				+"/youmandao/cache");
		if(!cartoonDir.exists())
		{
			cartoonDir.mkdirs();
		}
		// The local name comes from the same url string, so a listener given that url can rebuild
		// the file's place in the cache folder.
		String savedfileName=cartoonDir.toString()+"/"+AppUtils.splitFileName(url);
		InputStream in;
		try {
			in = HTTPTool.getStream(iconAbstract, null, HTTPTool.POST);
			StreamUtil.save(in, savedfileName);
		} catch (IOException e) {
			e.printStackTrace();
			// a file cut off is not kept
			new File(savedfileName).delete();
		}
		// only a file that arrived is reported
		if(mListener!=null&&new File(savedfileName).exists())
			mListener.onIconDownLoaded(url);
	}
	public interface OnIconDownloaderListener{
		void onIconDownLoaded(String url);
	}
}
