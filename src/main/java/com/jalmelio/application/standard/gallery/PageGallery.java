/*
 * Gallery that turns a horizontal drag into a page-turn signal. While the finger moves, onScroll
 * compares the current point with the down point. Within 100 px the content shifts to follow the
 * finger; beyond that, a left or right intent is recorded in viewAction. On release, onTouchEvent
 * reports that intent to the registered DefaultActionBack as a code and snaps the content back to
 * offset 0. A new touch clears the intent.
 */
package com.jalmelio.application.standard.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.jalmelio.application.standard.utils.DefaultActionBack;

public class PageGallery extends Gallery {

	private DefaultActionBack actionBack;
	
	public void setDefaultActionBack(DefaultActionBack defaultActionBack){
		actionBack = defaultActionBack;
	}
	
	public PageGallery(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}
	
	/**
	 * Horizontal travel in pixels from the down point that must be exceeded before a drag counts
	 * as a page turn.
	 */
	private final static int SCOLL_DISTANS = 100;//两次捕捉GestureEvent().触摸的最短距离  

	private final static byte viewActionLeft = 0x0001;
	
	private final static byte viewActionRight = 0x0002;
	
	/**
	 * 0 means no turn, otherwise viewActionLeft or viewActionRight; read on ACTION_UP.
	 */
	private byte viewAction;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		if (isScrollingLeft(e1, e2)){
			viewAction =  viewActionLeft;
			
		}
		else if (isScrollingRight(e1, e2)){
			viewAction =  viewActionRight;
		}
		else{
			viewAction = 0;
			// Negated so the content tracks the finger: a 40 px drag to the right gives
			// scrollTo(-40, 0). Past the threshold this is no longer called, so the last offset
			// holds until ACTION_UP.
			int x =  -(int)(e2.getX() - e1.getX());
			scrollTo(x, 0);
		}
		
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	// 手指向右滑动超过SCOLL_DISTANS
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
	      return e2.getX() - e1.getX() > SCOLL_DISTANS;
	}

	// 手指向左滑动超过SCOLL_DISTANS
	private boolean isScrollingRight(MotionEvent e1, MotionEvent e2) {
	      return e2.getX() - e1.getX() <  -SCOLL_DISTANS;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) { 
        case MotionEvent.ACTION_DOWN: 
        	// Clears the intent from the previous gesture so that a tap after a swipe reports
        	// nothing.
        	viewAction = 0;
            break; 
        case MotionEvent.ACTION_UP: 
        	// Left (finger moved right) sends 4101 and right sends 4100; with no listener set
        	// nothing is sent, but the reset below still runs.
        	if(viewAction == viewActionLeft) {
        		if(actionBack != null){
        			actionBack.actionBack(4101);
        		}
        	}
        	else if(viewAction == viewActionRight){
        		if(actionBack != null){
        			actionBack.actionBack(4100);
        		}
        	}
        	scrollTo(0, 0);
            break;     
        }

        return super.onTouchEvent(event);
	}

}
