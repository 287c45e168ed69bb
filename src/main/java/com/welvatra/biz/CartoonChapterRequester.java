/*
 * Fetches the chapter list of one cartoon from the server and hands it to the listener together
 * with the cartoon code. requestData appends the Intent to a synchronized queue. A worker thread
 * from the constructor checks the queue every 100 ms and handles the oldest entry, so requests go
 * out one at a time in order. The command name itself comes from the Intent, and the member fields
 * are sent only when the caller supplied them. release interrupts the worker, which ends at its
 * next sleep.
 */
package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvatra.entity.CartoonChapter;
import com.welvatra.entity.CartoonChapterRespone;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CartoonChapterRequester extends IntentService {
	private final String TAG="CartoonChapterRequest";
	
	private Thread mThread;
	private List<Intent> mQueue;
	private OnCartoonChapterRequestListener mListener;
	
	public CartoonChapterRequester(String name,OnCartoonChapterRequestListener listener)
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
	public void requestData(Intent intent)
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
		String command=intent.getStringExtra("cartoonsChapterRequest");
		String cartoonCd=intent.getStringExtra("cartooncd");
		String vipcd=intent.getStringExtra("&vipcd=");
		String account=intent.getStringExtra("&account=");
		String key=intent.getStringExtra("&key=");
		String url=null;
		ArrayList<BasicNameValuePair> nameValuePairs=null;
		System.out.println("vipcd===="+vipcd);
		url="http://www.comicserver.example:8080/ymandao1_3/MainServlet?command="
				+command+"&scd="+cartoonCd;
		// Without both vipcd and account the list stays null and the request carries no form
		// fields. With both present, key is added even if it is null.
		if(vipcd!=null&&account!=null)
		{
			// vipcd, account and key go form-encoded in the POST body, out of the URL and the log
			nameValuePairs=new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("vipcd",vipcd));
			nameValuePairs.add(new BasicNameValuePair("account",account));
			nameValuePairs.add(new BasicNameValuePair("key",key));
		}
				
		Log.i(TAG,"request："+url);
		String respone=null;
		ArrayList<CartoonChapter> data=null;
		try {
			respone=HTTPTool.getString(url, nameValuePairs, HTTPTool.POST);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Log.i(TAG,"respone："+respone);
		
		// Unlike the other requesters, an empty body passes this check. Gson returns null for an
		// empty string, so the listener then gets "" with null chapters.
		if(respone!=null)
		{
			Gson gson=new Gson();
			System.out.println("doChangeTransfer");
			CartoonChapterRespone resp=null;
			try {
				resp=gson.fromJson(respone, CartoonChapterRespone.class);
			} catch (JsonSyntaxException e) {
				// not the server's JSON (an error page): reported as no answer
				respone=null;
			}
			if(resp!=null)
			{
			    data=resp.getData();
			}
			if(data!=null)
				Log.i(TAG,"respone:data.size()"+data.size());
		}
		// cartoonCd is handed back so a listener waiting on several cartoons can tell which one
		// this list belongs to.
		if(mListener!=null)
			mListener.onCartoonChapterRequested(respone,cartoonCd, data);
	}

	public interface OnCartoonChapterRequestListener{
		void onCartoonChapterRequested(String respone,String cartoonCd,ArrayList<CartoonChapter> chapters);
	}
}
