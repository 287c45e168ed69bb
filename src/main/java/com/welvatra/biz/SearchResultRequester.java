package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.welvatra.entity.Cartoon;
import com.welvatra.entity.SearchResultRespone;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;

public class SearchResultRequester extends IntentService{

	private final String TAG = "SearchResultRequest";
	private OnSearchResultRequestListener mListener;
	//请求队列
	private LinkedList<Intent> mQueue;
	private Thread mThread;
	
	public interface OnSearchResultRequestListener
	{
		void onSearchResultRequested(String respone, ArrayList<Cartoon> data);
	}
	
	public SearchResultRequester(String name, OnSearchResultRequestListener listener) {
		super(name);
		Log.i(TAG, "constractor");
		mListener = listener;
		mQueue = new LinkedList<Intent>();
		mThread = new Thread()
		{
			@Override
			public void run() {
				while(true)
				{
					if(mQueue.size() > 0)
					{
						onHandleIntent(mQueue.remove(0));
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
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
	
	@Override
	protected void onHandleIntent(Intent intent) {
		String param = intent.getStringExtra("searchResultRequest");
		String keyWord = intent.getStringExtra("keyWord");
		String vipCd = intent.getStringExtra("&vipcd=");
		String account = intent.getStringExtra("&account=");
		String key = intent.getStringExtra("&key=");
		String baseUrl = "http://api.example:8080/ymandao1_3/MainServlet?";
		String url = baseUrl + "command=" + param;
		
		if(vipCd != null && account != null && key != null)
			url += "&vipcd=" + vipCd + "&account="
					+ account + "&key="
					+ key;
		
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("title", keyWord));
		
		Log.i(TAG, "request：" + url);
		
		String respone = null;
		SearchResultRespone resp = null;
		ArrayList<Cartoon> data = null;
		try {
			respone = HTTPTool.getString(url, nameValuePairs, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (respone != null && !respone.equals("")) {
			Gson gson = new Gson();
			Log.i(TAG, "do transfer json to entity");
			resp = gson.fromJson(respone, SearchResultRespone.class);
			if(resp != null)
				data = resp.getData();
		}
		if(mListener != null)
			mListener.onSearchResultRequested(respone, data);
	}
	
}
