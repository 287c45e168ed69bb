package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.welvatra.entity.AddBookMarkRespone;
import com.welvatra.entity.BookMark;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class AddBookMarkRequester extends IntentService {
	private final String TAG="AddBookMarkRequest";
	
	private Thread mThread;
	private LinkedList<Intent> mQueue;
	private OnAddBookMarkRequestListener mListener;
	
	public AddBookMarkRequester(String name,OnAddBookMarkRequestListener listener)
	{
		super(name);
		Log.i(TAG, "constractor");
		mListener=listener;
		mQueue=new LinkedList<Intent>();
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
		String chaptercd=intent.getStringExtra("addBookMarkCd");
		String lastPage=intent.getStringExtra("addBookMarkPage");
		String vipcd=intent.getStringExtra("&vipcd=");
		String account=intent.getStringExtra("&account=");
		String key=intent.getStringExtra("&key=");
		String url="http://www.comicserver.example:8080/ymandao1_3/MainServlet?" +
				"command=AddCartoonBookMarkJsonCommand" +
				"&account="+account+
				"&vipcd="+vipcd+
				"&key="+key+
				"&scd="+chaptercd+
				"&lastNum="+lastPage;
		Log.i(TAG,"request："+url);
		String respone=null;
		ArrayList<BookMark> data=null;
		int state=-1;
		try {
			respone=HTTPTool.getString(url, null, 1);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(respone!=null&&!respone.equals(""))
		{
			Gson gson=new Gson();
			Log.i(TAG,"do transfer json to entity");
			AddBookMarkRespone resp=gson
					.fromJson(respone, AddBookMarkRespone.class);
			if(resp!=null)
			{
				state=resp.getState();
			    data=resp.getData();
			    Log.i(TAG,"state："+state+"/respone"+respone);
			}
		}
		if(mListener!=null)
			mListener.onAddBookMarkRequested(respone,state, data);
	}
	public interface OnAddBookMarkRequestListener{
		void onAddBookMarkRequested(String respone, int state,ArrayList<BookMark> data);
	}
}
