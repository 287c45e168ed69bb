package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.welvatra.entity.SearchKey;
import com.welvatra.entity.SearchRespone;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class SearchRequester extends IntentService{

	private final String TAG = "SearchRequest";
	private OnSearchRequestListener mListener;
	//请求队列
	private LinkedList<Intent> mQueue;
	private Thread mThread;
	
	public interface OnSearchRequestListener
	{
		void onSearchRequested(String respone, ArrayList<SearchKey> searchHot, ArrayList<SearchKey> searchHistory);
	}
	
	public SearchRequester(String name, OnSearchRequestListener listener) {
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
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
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
	
	@Override
	protected void onHandleIntent(Intent intent) {
		String param = intent.getStringExtra("searchRequest");
		String vipCd = intent.getStringExtra("&vipcd=");
		String account = intent.getStringExtra("&account=");
		String key = intent.getStringExtra("&key=");
		String baseUrl = "http://api.example:8080/ymandao1_3/MainServlet?";
		String url = "";
		
		if(vipCd != null && account != null && key != null)
			url = baseUrl + "command=" + param
					+ "&vipcd=" + vipCd + "&account="
					+ account + "&key="
					+ key;
		else
			url = baseUrl + "command=" + param;
		
		Log.i(TAG, "request：" + url);
		
		String respone = null;
		SearchRespone resp = null;
		ArrayList<SearchKey> searchHot = null;
		ArrayList<SearchKey> searchHistory = null;
		try {
			respone = HTTPTool.getString(url, null, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (respone != null && !respone.equals("")) {
			Gson gson = new Gson();
			Log.i(TAG, "do transfer json to entity");
			resp = gson.fromJson(respone, SearchRespone.class);
			if(resp != null)
			{
				searchHot = resp.getHot();
				searchHistory = resp.getHistory();
			}
			Log.i(TAG, "respone=" + respone);
		}
		if(mListener != null)
			mListener.onSearchRequested(respone, searchHot, searchHistory);
	}

}
