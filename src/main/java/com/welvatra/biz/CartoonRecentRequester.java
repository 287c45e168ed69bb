/*
 * Fetches three cartoon lists, for week, month and year, in one request and passes all three to
 * the listener. requestData queues the Intent in a synchronized list. A worker thread from the
 * constructor takes the oldest entry every 100 ms, so requests are sent one by one in order. The
 * command comes from the Intent, and the member fields travel in the POST body. release interrupts
 * the worker, which ends at its next sleep.
 */
package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvatra.entity.Cartoon;
import com.welvatra.entity.CartoonRecentRespone;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CartoonRecentRequester extends IntentService {
	private final String TAG="CartoonRecentRequest";
	private Thread mThread;
	private List<Intent> mQueue;
	private OnCartoonRecentRequestListener mListener;
	
	public CartoonRecentRequester(String name,OnCartoonRecentRequestListener listener)
	{
		super(name);
		Log.i(TAG, "constractor");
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
		String command=intent.getStringExtra("cartoonsRecentRequest");
		// The extras are read under the keys "&vipcd=", "&account=" and "&key=", the same keys
		// that AddBookMarkRequester and CartoonChapterRequester read.
		String vipcd=intent.getStringExtra("&vipcd=");
		String account=intent.getStringExtra("&account=");
		String key=intent.getStringExtra("&key=");
		String url="http://www.comicserver.example:8080/ymandao1_3/MainServlet?" +
				"command="+command;
		// vipcd, account and key go form-encoded in the POST body, out of the URL and the log
		ArrayList<BasicNameValuePair> nameValuePairs=new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("vipcd",vipcd));
		nameValuePairs.add(new BasicNameValuePair("account",account));
		nameValuePairs.add(new BasicNameValuePair("key",key));
		Log.i(TAG,"request："+url);
		String respone=null;
		// All three lists stay null unless a parsed response arrives. If the parsed response lacks
		// one list, Gson leaves only that field null.
		ArrayList<Cartoon> week=null;
		ArrayList<Cartoon> month=null;
		ArrayList<Cartoon> year=null;
			try {
				respone=HTTPTool.getString(url, nameValuePairs, HTTPTool.POST);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(respone!=null&&!respone.equals(""))
			{
				Gson gson=new Gson();
				Log.i(TAG,"do transfer json to entity");
				CartoonRecentRespone resp=null;
				try {
					resp=gson.fromJson(respone, CartoonRecentRespone.class);
				} catch (JsonSyntaxException e) {
					// not the server's JSON (an error page): reported as no answer
					respone=null;
				}
				if(resp!=null)
				{
					week=resp.getWeek();
					month=resp.getMonth();
					year=resp.getYear();
				}
				
			}
			Log.i(TAG, "respone="+respone);
			Log.i(TAG, "week="+week);
			// The listener fires on failure too, with respone null or "" and all three lists null.
			if(mListener!=null)
				mListener.onCartoonRecentRequested(respone,week,month,year);
		}
	public interface OnCartoonRecentRequestListener{
		void onCartoonRecentRequested(String respone,ArrayList<Cartoon> week,ArrayList<Cartoon> month,ArrayList<Cartoon> year);
	}
}
