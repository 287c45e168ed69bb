/*
 * Downloads every page of a chapter into a folder on external storage. Once all pages are on disk
 * it records the cartoon and the chapter through BookStacksManager and tells the listener.
 * downBookStack queues an Intent, and the worker thread started by the constructor takes one every
 * 100 ms, so chapters download one after another. Pages already saved are skipped, so calling
 * again for the same chapter fetches only what is missing. release interrupts the worker, which
 * ends at its next sleep after the chapter in progress.
 */
package com.welvatra.biz;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.welvatra.dao.BookStacksManager;
import com.welvatra.entity.StackCartoon;
import com.welvatra.entity.StackChapter;
import com.welvatra.util.AppUtils;
import com.welvatra.util.HTTPTool;
import com.welvatra.util.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AsynImageBatchDownloader extends IntentService {
	private final String TAG="AsynImageBatchDownloader";
	private Thread mThread;
	private List<Intent> mQueue;
	private BookStacksManager mManager;
	private OnImageBatchDownloaderListener mListener;
	
	public AsynImageBatchDownloader(Context context,String name,OnImageBatchDownloaderListener listener)
	{
		super(name);
		Log.i(TAG,"constractor");
		mManager=new BookStacksManager(context);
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
	public void downBookStack(Intent intent){
		mQueue.add(intent);
	}
	/** Ends the worker thread. */
	public void release(){
		mThread.interrupt();
	}
	private boolean mFlag=true;
	@Override
	protected void onHandleIntent(Intent intent) {
		if(mFlag)
		{
			int i=1;
			//获取数据
			String cartooncd=intent.getStringExtra("cartooncd");
			String sicon=intent.getStringExtra("icon");
			String listcd=intent.getStringExtra("listcd");
			String stitle=intent.getStringExtra("title");
			String sname=intent.getStringExtra("name");
			String stype=intent.getStringExtra("type");
			int maxPage=intent.getIntExtra("maxPage", 0);
			// This stays true only while every page is on disk, and one failed page makes it
			// false. With maxPage 0, which is also the default when the extra is missing, the loop
			// does not run and the chapter is recorded with no pages.
			boolean complete=true;
			//请求下载
		while(mFlag&&i<=maxPage)
		{
			String url=getUrl(listcd,stype,i);
			String imageUrl="http://www.comicserver.example:8080/ymandao1_3/upload"+url;
			Log.i(TAG, "ImageAbstractUrl:"+imageUrl);
			String downFolder=Environment.getExternalStorageDirectory()
					+"/youmandao/online"+AppUtils.splitOnlineFolderName(url);
		    Log.i(TAG, "downFolder"+downFolder);
		    File downloadDir=new File(downFolder);  
			String savedfileName=downloadDir.toString()+"/"+AppUtils.splitFileName(url);
			File savedFile=new File(savedfileName);
			if(savedFile.exists()){
				i++;
				continue;
			}
			if(!downloadDir.exists())
			{
					downloadDir.mkdirs();
			}
				InputStream in;
				try {
					in = HTTPTool.getStream(imageUrl, null, HTTPTool.POST);
					StreamUtil.save(in, savedfileName);
				} catch (IOException e) {
					e.printStackTrace();
					// a page cut off is not kept, so the next download fetches it again
					savedFile.delete();
				}
				// Pages that already existed were skipped above, so this checks only pages fetched
				// in this pass.
				complete&=savedFile.exists();
				i++;
			}
			// a chapter with a page missing goes on no shelf
			if(!complete)
				return;
			StackCartoon sc=new StackCartoon();
			sc.setCartoonCd(cartooncd);
			sc.setTitle(stitle);
			sc.setIconData(sicon);
			mManager.insertCartoon(sc);
			StackChapter sch=new StackChapter();
			sch.setCartoonCd(cartooncd);
			sch.setChapterCd(listcd);
			sch.setTitle(stitle);
			sch.setName(sname);
			sch.setType(stype);
			sch.setMaxPage(maxPage);
			mManager.insertChapter(sch);
			if(mListener!=null)
				mListener.onImageBatchDownLoaded(sc,sch);
		}
		
	}
	/**
	 * Builds "/listcd/", then the page number padded with zeros to four digits, then type. With
	 * listcd "12": page 7 gives "/12/0007" plus type, 45 gives "0045", 123 gives "0123", and 1000
	 * and above get no padding.
	 */
	private String getUrl(String listcd,String type,int i){
		StringBuilder sb=new StringBuilder();
		
		sb.append("/"+listcd+"/");
		//自增字符串拼接
		int thousands=i/1000;
		if(thousands>0)
		{
			sb.append(i+type);
		}else{
			int hundreds=i/100;
			if(hundreds>0)
			{
				sb.append("0"+i+type);
			}else{
				int tens=i/10;
				if(tens>0){
					sb.append("00"+i+type);
				}else{
					sb.append("000"+i+type);
				}
			}
		}
		return sb.toString();
	}
	public interface OnImageBatchDownloaderListener{
		void onImageBatchDownLoaded(StackCartoon sc,StackChapter sch);
	}
}
