/*
 * Queues bookmark requests and sends each one as a POST to the comic server, on a worker thread it
 * starts itself, then reports the parsed answer to the listener. requestData only appends an
 * Intent to a synchronized list. The worker checks that list, handles the oldest entry, then
 * sleeps 500 ms, so requests go out one at a time in arrival order. release interrupts the worker,
 * and the loop can only exit from its sleep, so a request already in progress runs to its end
 * first.
 */
package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvatra.entity.AddBookMarkRespone;
import com.welvatra.entity.BookMark;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AddBookMarkRequester extends IntentService {
	private final String TAG="AddBookMarkRequest";
	
	private Thread mThread;
	private List<Intent> mQueue;
	private OnAddBookMarkRequestListener mListener;
	
	public AddBookMarkRequester(String name,OnAddBookMarkRequestListener listener)
	{
		super(name);
		Log.i(TAG, "constractor");
		mListener=listener;
		mQueue=Collections.synchronizedList(new LinkedList<Intent>());
		// This thread is the only one that removes from the queue, so a size above zero means
		// remove(0) finds an entry.
		mThread=new Thread(){
			public void run()
			{
				while(true)
				{
					if(mQueue.size()>0)
					{
						onHandleIntent(mQueue.remove(0));
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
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
		// The extras are read under the exact keys "addBookMarkCd", "addBookMarkPage", "&vipcd=",
		// "&account=" and "&key=", so the sender has to use these same strings.
		String chaptercd=intent.getStringExtra("addBookMarkCd");
		String lastPage=intent.getStringExtra("addBookMarkPage");
		String vipcd=intent.getStringExtra("&vipcd=");
		String account=intent.getStringExtra("&account=");
		String key=intent.getStringExtra("&key=");
		String url="http://www.comicserver.example:8080/ymandao1_3/MainServlet?" +
				"command=AddCartoonBookMarkJsonCommand" +
				"&scd="+chaptercd+
				"&lastNum="+lastPage;
		// account, vipcd and key go form-encoded in the POST body, out of the URL and the log
		ArrayList<BasicNameValuePair> nameValuePairs=new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("account",account));
		nameValuePairs.add(new BasicNameValuePair("vipcd",vipcd));
		nameValuePairs.add(new BasicNameValuePair("key",key));
		Log.i(TAG,"request："+url);
		String respone=null;
		ArrayList<BookMark> data=null;
		// The listener sees -1 whenever no answer came or it could not be parsed. For example, an
		// IOException leaves respone null and state -1, and an empty body leaves respone "" and
		// state -1.
		int state=-1;
		try {
			respone=HTTPTool.getString(url, nameValuePairs, HTTPTool.POST);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(respone!=null&&!respone.equals(""))
		{
			Gson gson=new Gson();
			Log.i(TAG,"do transfer json to entity");
			AddBookMarkRespone resp=null;
			try {
				resp=gson.fromJson(respone, AddBookMarkRespone.class);
			} catch (JsonSyntaxException e) {
				// not the server's JSON (an error page): reported as no answer
				respone=null;
			}
			if(resp!=null)
			{
				state=resp.getState();
			    data=resp.getData();
			    Log.i(TAG,"state："+state+"/respone"+respone);
			}
		}
		// The worker thread calls this, so the listener runs on that thread and not on the thread
		// that queued the request.
		if(mListener!=null)
			mListener.onAddBookMarkRequested(respone,state, data);
	}
	public interface OnAddBookMarkRequestListener{
		void onAddBookMarkRequested(String respone, int state,ArrayList<BookMark> data);
	}
}
