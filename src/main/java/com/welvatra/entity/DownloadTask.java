/*
 * Runs a DownloadTaskType on the calling thread, then hands its path to the listener and clears
 * both references. Task exceptions are printed, not rethrown, and the listener still fires.
 */
package com.welvatra.entity;

import java.io.Serializable;

public class DownloadTask implements Runnable,Serializable
{
	private static final long serialVersionUID = -8206426274488555997L;
	private DownloadTaskType mTask;
	private  OnTaskFinishedListener mListener;
	public static interface  OnTaskFinishedListener
	{
		void onFinished(String taskPath);
	}
	
	public DownloadTask(DownloadTaskType task,OnTaskFinishedListener listener)
	{
		objInit(task,listener);
	}

	@Override
	public void run() 
	{
		if(mTask != null)
		{
			try
			{
				System.out.println("任务已在子线程中开始");
				mTask.runnable();
			} catch (Exception e)
			{
				e.printStackTrace();
			}finally
			{
				// Must come before release, which nulls the task and listener this reads; after
				// that, run does nothing.
				taskIsFinished();
				release();
			}
		}
	}
	
	private void objInit(DownloadTaskType task,OnTaskFinishedListener listener)
	{
		this.mTask = task;
		this.mListener = listener;
	}
	
	private void taskIsFinished()
	{
		if(mListener!=null)
			mListener.onFinished(mTask.getPath());
	}
	
	private void release()
	{
		mListener = null;
		mTask = null;
	}
}
