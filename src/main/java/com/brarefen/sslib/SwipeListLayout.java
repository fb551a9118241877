/*
 * A SwipeRefreshLayout whose swipe gesture can be switched off and that passes scroll listeners to
 * its first TrackingListView child. With no such child, adding or removing a listener does
 * nothing.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListLayout extends android.support.v4.widget.SwipeRefreshLayout {

	private boolean swipeEnabled = true;

	public SwipeListLayout(Context context) {
        super(context);
    }

	public void addSwipeListener(ScrollListener listener){
		TrackingListView listView = getListView();
		if(listView!=null){
			listView.addScrollListener(listener);
		}
	}

	public void removeSwipeListener(ScrollListener listener){
		TrackingListView listView = getListView();
		if (listView != null) {
			listView.removeScrollListener(listener);
		}
	}
	
	public TrackingListView getListView(){
		for(int i = 0;i<getChildCount();++i){
			View r = getChildAt(i);
			if(r instanceof TrackingListView){
				return (TrackingListView)r;
			}
		}
		return null;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		// Returning false without calling super means the layout never takes touches while
		// disabled, so they go on to the children.
		if(!swipeEnabled){
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}
}
