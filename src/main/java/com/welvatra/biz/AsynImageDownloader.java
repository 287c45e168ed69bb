/*
 * Downloads one image per queued Intent under the online folder on external storage and tells the
 * listener which image arrived. downImage appends to a synchronized queue. The worker thread from
 * the constructor wakes every 100 ms and handles the oldest Intent, so images come one at a time
 * in order. release interrupts the worker, and it stops at its next sleep.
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

public class AsynImageDownloader extends IntentService {
	private final String TAG="AsynImageDownloader";
	private Thread mThread;
	private List<Intent> mQueue;
	private OnImageDownloaderListener mListener;
	
	public AsynImageDownloader(String name,OnImageDownloaderListener listener)
	{
		super(name);
		Log.i(TAG,"constractor");
		mListener=listener;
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
	public void downImage(Intent intent)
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
		String url=intent.getStringExtra("imageUrl");
		String path="http://www.comicserver.example:8080/ymandao1_3/upload";
		String imageAbstract=path+url;
		Log.i(TAG, "ImageAbstractUrl:"+imageAbstract);
		// The url extra decides both the folder, through splitOnlineFolderName, and the file name.
		// This gives the same layout AsynImageBatchDownloader uses for chapter pages.
		String downFolder=Environment.getExternalStorageDirectory()
				+"/youmandao/online"+AppUtils.splitOnlineFolderName(url);
		Log.i(TAG, "downFolder"+downFolder);
		File downloadDir=new File(downFolder);  
		if(!downloadDir.exists())
		{
				downloadDir.mkdirs();
		}
			// The listener later receives the relative url it was given, not this local path.
			String savedfileName=downloadDir.toString()+"/"+AppUtils.splitFileName(url);
			InputStream in;
			try {
				in = HTTPTool.getStream(imageAbstract, null, HTTPTool.POST);
				StreamUtil.save(in, savedfileName);
			} catch (IOException e) {
				e.printStackTrace();
				// a file cut off is not kept
				new File(savedfileName).delete();
			}
		// only a file that arrived is reported
		if(mListener!=null&&new File(savedfileName).exists())
			mListener.onImageDownLoaded(url);
	}
	
	public interface OnImageDownloaderListener{
		void onImageDownLoaded(String url);
	}
}
