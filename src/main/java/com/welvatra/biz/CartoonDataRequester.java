/*
 * Fetches a list of cartoons for one of three server commands and routes the result to the
 * matching listener callback. requestData drops null Intents and queues the rest in a synchronized
 * list. A worker thread from the constructor takes the oldest entry every 100 ms, so requests run
 * one at a time in order. Only the command travels, in the URL, and the POST has no body fields.
 * release interrupts the worker, which stops at its next sleep.
 */
package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvatra.entity.Cartoon;
import com.welvatra.entity.CartoonRespone;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CartoonDataRequester extends IntentService {
	private final String TAG="CartoonDataRequest";
	private Thread mThread;
	private List<Intent> mQueue;
	private OnCartoonDataRequestListener mListener;
	
	public CartoonDataRequester(String name,OnCartoonDataRequestListener listener)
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
		if(intent!=null)
		{
		  mQueue.add(intent);
		}
	}
	/** Ends the worker thread. */
	public void release()
	{
		mThread.interrupt();
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		String command=intent.getStringExtra("cartoonsDataRequest");
		String url="http://www.comicserver.example:8080/ymandao1_3/MainServlet?command="
				+command;
		Log.i(TAG,"request："+url);
		String respone=null;
		// This stays null after a network error, an empty body or a parse failure, and the
		// callback still fires with that null list.
		ArrayList<Cartoon> data=null;
		try {
			respone=HTTPTool.getString(url, null, HTTPTool.POST);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(respone!=null&&!respone.equals(""))
		{
			Gson gson=new Gson();
			Log.i(TAG,"do transfer json to entity");
			CartoonRespone resp=null;
			try {
				resp=gson.fromJson(respone, CartoonRespone.class);
			} catch (JsonSyntaxException e) {
				// not the server's JSON (an error page): reported as no answer
				respone=null;
			}
			if(resp!=null)
			{
			    data=resp.getData();
			}
			if(data!=null)
				Log.i(TAG,"respone="+respone+"/data.size()"+data.size());
		}
		// The command picks the callback. GetCartoonAllJsonCommand goes to onCartoonNewRequested,
		// GetCartoonByClickJsonCommand to onCartoonHotRequested, and
		// GetCartoonByRecommendJsonCommand to onCartoonTopRequested. Any other command is fetched
		// and parsed, but no callback runs.
		if(mListener!=null)
			if(command.equals("GetCartoonAllJsonCommand"))
				mListener.onCartoonNewRequested(respone,data);
			else if(command.equals("GetCartoonByClickJsonCommand"))
				mListener.onCartoonHotRequested(respone,data);
			else if(command.equals("GetCartoonByRecommendJsonCommand"))
				mListener.onCartoonTopRequested(respone,data);
	}
	public interface OnCartoonDataRequestListener{
		void onCartoonNewRequested(String respone,ArrayList<Cartoon> cartoons);
		void onCartoonHotRequested(String respone,ArrayList<Cartoon> cartoons);
		void onCartoonTopRequested(String respone,ArrayList<Cartoon> cartoons);
	}
}
