/*
 * Turns fling gestures on a view into left or right swipe actions. onTouch records where each
 * touch went down and up, then feeds every event to a GestureDetectorCompat. Its
 * SwipeGestureListener classifies a fling by distance and speed and calls swipeLeft, swipeRight,
 * swipeUp or swipeDown. The left and right methods post the Runnable set for that direction unless
 * swiping is disabled overall or for that side. The up and down methods have empty bodies that a
 * subclass can override.
 */
package com.teltetec.mobapp.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

public class OnSwipeListener implements View.OnTouchListener {
    private static final String TAG = "OnSwipeListener";

    private final GestureDetectorCompat gestureDetector;
    protected Runnable rightAction;
	protected Runnable leftAction;

    /**
     * disabled blocks both directions, while leftDisabled and rightDisabled each block one side. A
     * blocked fling is still reported as handled.
     */
    private boolean disabled = false;
    private boolean rightDisabled = false;
	private boolean leftDisabled = false;

	private float downX;
	private float upX;

	private float downY;
	private float upY;
    
    public OnSwipeListener (Context context){
        gestureDetector = new GestureDetectorCompat(context, new SwipeGestureListener());
    }

    public void swipeLeft() {
    	if (leftAction != null && !disabled && !leftDisabled) {
			// Posting through a Handler on the current thread's looper runs the action after the
			// current touch event is finished, not inside it.
			new Handler().post(leftAction);
		}
    }

    public void swipeRight() {
    	if (rightAction != null && !disabled && !rightDisabled) {
			new Handler().post(rightAction);
		}
    }

    public void swipeDown() {
    }

    public void swipeUp() {
    }
    
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
    
    public void setRightDisabled(boolean swipeDisabled) {
        this.rightDisabled = swipeDisabled;
    }

    public void setLeftDisabled(boolean swipeDisabled) {
        this.leftDisabled = swipeDisabled;
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener{
        private static final int MIN_DISTANCE = 100;
        private static final int MIN_VELOCITY = 100;
       
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture. Without it, the detector would not go on to
            // report the later fling.
            return true;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("SwipeListener", "onFling");
            boolean result = false;
            try {
                float diffY = e2.getRawY() - e1.getRawY();
                float diffX = e2.getRawX() - e1.getRawX();
                // A fling counts as horizontal only if |dx| exceeds |dy| by more than
                // MIN_DISTANCE. For example, dx 250 and dy 120 give 130, which is a horizontal
                // swipe. With dx 150 and dy 80 the difference is only 70, so the vertical test
                // runs instead, and it fails because 80 is not over 100.
                if (Math.abs(diffX) - Math.abs(diffY) > MIN_DISTANCE) {
                    if (Math.abs(diffX) > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY) {
                        // A positive diffX means the finger moved to the right.
                        if (diffX > 0) {
                            swipeRight();
                        } else {
                        	swipeLeft();
                        }
                        result = true;
                    }
                }
                else if (Math.abs(diffY) > MIN_DISTANCE && Math.abs(velocityY) > MIN_VELOCITY) {
                    if (diffY > 0) {
                        swipeDown();
                    } else {
                        swipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                // Any exception thrown while reading the events is logged, and the fling is
                // reported as unhandled.
                Log.w(TAG, "Fling could not be handled", exception);
            }
            return result;
        }
    }
    
    public void setLeftAction(Runnable leftAction) {
		this.leftAction = leftAction;
	}
    
    public void setRightAction(Runnable rightAction) {
		this.rightAction = rightAction;
	}
    
    private boolean isClick(float x1, float x2, float y1, float y2) {
		float differenceX = Math.abs(x1 - x2);
		float differenceY = Math.abs(y1 - y2);
		// Counts as a click only when x moved less than 5 pixels and y moved at most 5.
		if (differenceX >= 5 || differenceY > 5) {
			return false;
		}
		return true;
	}

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP and ACTION_DOWN update the stored view-local coordinates, and moves are
		// ignored here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			upX = event.getX();
			upY = event.getY();
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		// Returns the detector's answer, so the true from onDown keeps the view receiving the rest
		// of the gesture.
		return gestureDetector.onTouchEvent(event);
	}
}
