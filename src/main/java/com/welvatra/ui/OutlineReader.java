/*
 * Shows the pages of a locally stored comic as a sequence of images that the user swipes through.
 * initView asks LocalComicManager for the page URIs belonging to the "url" extra and hands them to
 * setIMData. The fling listener then moves currentPosition through that list and swaps the image
 * with a slide animation.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.welvatra.R;
import com.welvatra.dao.LocalComicManager;

import java.util.ArrayList;

public class OutlineReader extends Activity {
	private final String TAG = "ImageReader";
	/**
	 * -1 means no page; setIMData sets it to 0 only when it receives a non-empty list.
	 */
	private int currentPosition = -1;
	private ImageSwitcher isRead;
	private ArrayList<Uri> mSrcData;
	
	private IMGestureListenr mListener;
	private GestureDetector mDetector;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outline_reader);
		Log.i(TAG,"onCreate()");
		initView();
	}
	
	private void initView(){
		isRead = (ImageSwitcher)findViewById(R.id.isRead);
		isRead.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageView i = new ImageView(OutlineReader.this);
				i.setScaleType(ImageView.ScaleType.FIT_CENTER);
				i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return i;
			}
		});
		// Starts empty so that setIMData has a list to check even when no pages are found.
		mSrcData = new ArrayList<Uri>();
		mListener = new IMGestureListenr();
		mDetector = new GestureDetector(this,mListener);
		ArrayList<Uri> newData = new LocalComicManager(OutlineReader.this).getComicInfos(getIntent().getStringExtra("url"));
		Log.i(TAG,"obtainDatas.size() : "+newData.size());
		setIMData(newData);
		
	}
	public void setIMData(ArrayList<Uri> srcData){
		Log.i(TAG,"initDatas.size() : "+srcData.size());
		// An empty list keeps the earlier data and position, so nothing is shown and
		// currentPosition stays -1.
		if(srcData!=null&&srcData.size()>0){
			mSrcData = srcData;
			currentPosition = 0;
		}
		
		System.out.println(isRead+"/"+mSrcData);
		
		if(mSrcData.size()>0)
			isRead.setImageURI(mSrcData.get(currentPosition));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		mDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	class IMGestureListenr extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean ret = false;
			float disX = e2.getX()-e1.getX();
			
			// Needs more than 300 pixels per second horizontally and more than 100 pixels of
			// travel; a right swipe goes back and a left swipe goes forward.
			if(Math.abs(velocityX) > 300f){
				//向左切换
				if(disX > 100f){
					if(currentPosition > 0){
						currentPosition--;
						isRead.setInAnimation(OutlineReader.this,R.anim.slide_left_in);
						isRead.setOutAnimation(OutlineReader.this,R.anim.slide_right_out);
						isRead.setImageURI(mSrcData.get(currentPosition));
					}
					
					
				//向右切换
				}else if(disX < -100f){
					// The last index is size - 1, so with 5 pages a forward fling stops at
					// position 4. With an empty list neither branch runs, because -1 < -1 and -1 >
					// 0 are both false.
					if(currentPosition < mSrcData.size() - 1){
						currentPosition++;
						isRead.setInAnimation(OutlineReader.this,R.anim.slide_right_in);
						isRead.setOutAnimation(OutlineReader.this,R.anim.slide_left_out);
						isRead.setImageURI(mSrcData.get(currentPosition));	
					}
				}
				ret = true;
			}
			return ret;
		}
		
	}
}
