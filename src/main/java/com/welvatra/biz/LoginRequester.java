/*
 * Checks an account and password with the server and reports the outcome, the session key and the
 * user record to the listener. requestData queues the Intent in a synchronized list. A worker
 * thread from the constructor handles the oldest entry, then sleeps 1000 ms, so a login added to
 * an empty queue can wait up to a second before it is sent. release interrupts the worker, which
 * ends at its next sleep after any login in progress.
 */
package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvatra.entity.LoginRespone;
import com.welvatra.entity.User;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LoginRequester extends IntentService {
	private final String TAG="LoginRequest";
	
	private Thread mThread;
	private List<Intent> mQueue;
	private OnLoginRequestListener mListener;
	
	public LoginRequester(String name,OnLoginRequestListener listener)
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
					if(mQueue.size()>0)
					{
						onHandleIntent(mQueue.remove(0));
					}
					try {
						Thread.sleep(1000);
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
		String account=intent.getStringExtra("account");
		String password=intent.getStringExtra("password");
		String url="http://www.comicserver.example:8080/ymandao1_3/MainServlet?" +
				"command=GetVipJsonByValidateCommand";
		// account and password go form-encoded in the POST body, out of the URL and the log
		ArrayList<BasicNameValuePair> nameValuePairs=new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("account",account));
		nameValuePairs.add(new BasicNameValuePair("password",password));
		// The log line spells out the request but masks the password, because the real values
		// travel only in the body.
		Log.i(TAG,"request：command=GetVipJsonByValidateCommand&account="+account+"&password=***");
		String respone=null;
		String key=null;
		User data=null;
		// The listener receives -1 and nulls when no answer came or it could not be parsed, so
		// callers can tell this failure apart from a state the server returned.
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
			LoginRespone resp=null;
			try {
				resp=gson.fromJson(respone, LoginRespone.class);
			} catch (JsonSyntaxException e) {
				// not the server's JSON (an error page): reported as no answer
				respone=null;
			}
			Log.i(TAG,"respone"+respone);
			if(resp!=null)
			{
				state=resp.getState();
				data=resp.getData();
				System.out.println("user data = "+data);
				// The key reaches the listener as its own argument, separate from the User record.
				key=resp.getKey();
			}
		}
		if(mListener!=null)
			mListener.onLoginRequested(respone,state, key, data);
	}
	public interface OnLoginRequestListener{
		void onLoginRequested(String respone, int state,String key,User data);
	}
}
