/*
 * Queues pay-record requests and posts each one to the server on its own background thread. It
 * then hands the raw reply, a state code and the parsed records to one listener. requestData only
 * appends an Intent to a synchronized list. The thread started by the constructor polls that list
 * every half second and runs onHandleIntent on one Intent per poll, until release interrupts it.
 */
package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvatra.entity.PayRecord;
import com.welvatra.entity.PayRespone;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PayRequester extends IntentService{

	private final String TAG = "PayRequest";
	private OnPayRequestListener mListener;
	//请求队列
	private List<Intent> mQueue;
	/**
	 * Started by the constructor and the only remover from mQueue, so an Intent seen by size() is
	 * still there at remove(0).
	 */
	private Thread mThread;
	
	public interface OnPayRequestListener
	{
		/**
		 * Called on the worker thread; respone is null when the POST threw or the reply wasn't
		 * JSON, and state stays -1 when nothing was parsed.
		 */
		void onPayRequested(String respone, int state, ArrayList<PayRecord> data);
	}
	
	public PayRequester(String name, OnPayRequestListener listener) {
		super(name);
		
		Log.i(TAG, "constractor");
		mListener = listener;
		mQueue = Collections.synchronizedList(new LinkedList<Intent>());
		
		mThread = new Thread()
		{
			@Override
			public void run() {
				while(true)
				{
					try {
						// Sleeping first delays each request by up to 500 ms; an interrupt here,
						// or one pending when sleep starts, returns from run.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
					if(mQueue.size() > 0)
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
		String param = intent.getStringExtra("payRequest");
		String cd = intent.getStringExtra("listcd");
		String vipCd = intent.getStringExtra("&vipcd=");
		String account = intent.getStringExtra("&account=");
		String key = intent.getStringExtra("&key=");
		String baseUrl = "http://api.example:8080/ymandao1_3/MainServlet?";
		String url = baseUrl + "command=" + param + "&scd=" + cd;
		// vipcd, account and key go form-encoded in the POST body, out of the URL and the log
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("vipcd", vipCd));
		nameValuePairs.add(new BasicNameValuePair("account", account));
		nameValuePairs.add(new BasicNameValuePair("key", key));
		Log.i(TAG, "request：" + url);
		
		String respone = null;
		int state = -1;
		ArrayList<PayRecord> data = null;
		try {
			respone = HTTPTool.getString(url, nameValuePairs, HTTPTool.POST);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "respone：" + respone);
		if(respone != null)
		{
			PayRespone resp = null;
			Gson gson = new Gson();
			System.out.println("doChangeTransfer");
			try {
				// Gson returns null for an empty reply, so an empty body gives state -1 and null
				// data while respone stays the empty string.
				resp = gson.fromJson(respone, PayRespone.class);
			} catch (JsonSyntaxException e) {
				// not the server's JSON (an error page): reported as no answer
				respone = null;
			}
			if(resp != null)
			{
				data = resp.getData();
				state = resp.getState();
			}
			Log.i(TAG, "respone:data.size()" + (data == null ? 0 : data.size()));
		}
		
		if(mListener != null)
			mListener.onPayRequested(respone, state, data);
	}
	
}
