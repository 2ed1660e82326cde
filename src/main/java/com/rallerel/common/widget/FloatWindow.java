/*
 * Hosts an ImgoPlayer that fills this frame and lets the user drag the floating window with one
 * finger or resize it with a two-finger pinch. dispatchTouchEvent records start positions, finger
 * distance and window size, then computes deltas on move and pointer-up. updateFloatView writes
 * either the new x/y or the new width/height into the params from
 * PlayerUtil.getWindowManagerParams() and applies them with updateViewLayout. Events still reach
 * the children afterwards.
 */
package com.rallerel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.yboplayerlibrary.R;
import com.rallerel.common.utils.Loger;
import com.rallerel.common.utils.PlayerUtil;

public class FloatWindow extends FrameLayout {
	protected static final String TAG = "FloatWindow";
	private Context context;

	private ImgoPlayer player;
	private float startY, startX;
	/**
	 * Window position captured at ACTION_DOWN; drag offsets are added to these start values rather
	 * than to the current position.
	 */
	private int startParamsY, startParamsX;
	private float dy, dx;

	public FloatWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatWindow(Context context) {
		super(context);
		// Only this constructor builds the player and stores the context that updateFloatView
		// needs.
		initContent(context);
	}

	private void initContent(Context context) {
		this.context = context;

		setBackgroundResource(R.drawable.float_window_bg);

		player = new ImgoPlayer(context);
		player.setBackgroundResource(android.R.color.black);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		addView(player, params);
	}

	public ImgoPlayer getInternalPlayer() {
		return player;
	}

	/**
	 * Removes the current player first so the frame keeps one player child, then adds the new one
	 * filling the frame.
	 */
	public void setInternalPlayer(ImgoPlayer player) {
		if (this.player != null) {
			this.removeView(this.player);
		}
		this.player = player;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		addView(player, params);
	}

	/**
	 * Finger distance when the second pointer went down; dZoom holds half the change in that
	 * distance since then.
	 */
	private double startZoom;
	private double dZoom;
	private boolean zoom;
	private int rawWidth;
	private int rawHeight;
	/**
	 * Always returns super's result, so the player still receives every touch.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
        switch(event.getAction() & MotionEvent.ACTION_MASK) {  
        case MotionEvent.ACTION_UP:  
        	zoom = false;
        	dy = event.getRawY() - startY;
			dx = event.getRawX() - startX;
			Loger.e(TAG, "ACTION_UP");
            break;  
        case MotionEvent.ACTION_POINTER_DOWN:  
        	zoom = true;
		    // Distance between pointers 0 and 1 in view coordinates; fingers at (0,0) and
		    // (300,400) give 500.
		    startZoom = Math.hypot(event.getX(1) - event.getX(), event.getY(1) - event.getY());
		    rawWidth = PlayerUtil.getWindowManagerParams().width;
		    rawHeight = PlayerUtil.getWindowManagerParams().height;
            break;  
        case MotionEvent.ACTION_POINTER_UP:  
        	Loger.e(TAG, "ACTION_POINT_UP");
        	if(event.getPointerCount() == 2){
			    dZoom = Math.hypot(event.getX(1) - event.getX(), event.getY(1) - event.getY()) - startZoom;
			    // Halved, so spreading the fingers from 500 to 700 gives dZoom 100.
			    dZoom = dZoom / 2;
        	}
        	updateFloatView();
            break;  
        case MotionEvent.ACTION_DOWN:  
        	// A new gesture counts as a drag until a second finger lands.
        	zoom = false;
		    startY = event.getRawY();
		    startX = event.getRawX();
		    startParamsY = PlayerUtil.getWindowManagerParams().y;
		    startParamsX = PlayerUtil.getWindowManagerParams().x;
		    break;  
        case MotionEvent.ACTION_MOVE:
        	dy = event.getRawY() - startY;
			dx = event.getRawX() - startX;

			if(event.getPointerCount() == 2){
				dZoom = Math.hypot(event.getX(1) - event.getX(), event.getY(1) - event.getY()) - startZoom;
				dZoom = dZoom / 2;
        	}
			updateFloatView();
		    Loger.e(TAG, "ACTION_MOVE");
        }
		return super.dispatchTouchEvent(event);
	}
	
	private void updateFloatView(){
		if(zoom){
			// Resets the position to the drag start so a pinch does not also move the window.
			PlayerUtil.getWindowManagerParams().y = startParamsY;
			PlayerUtil.getWindowManagerParams().x = startParamsX;
			
			// keep a 16:9 aspect ratio while resizing
			PlayerUtil.getWindowManagerParams().width = rawWidth + (int)dZoom;
			// Height grows by 9/16 of the width growth; dZoom 100 adds 100 to the width and 56 to
			// the height, since the int cast truncates 56.25.
			PlayerUtil.getWindowManagerParams().height =  rawHeight + (int)(dZoom * 9d / 16);
			Loger.e(TAG, "zoom");
		} else {
			// Offset from the touch start in screen coordinates; dragging 40 px down from y 200
			// gives y 240.
			PlayerUtil.getWindowManagerParams().y = (int) (startParamsY
					+ dy);
			PlayerUtil.getWindowManagerParams().x = (int) (startParamsX
					+ dx);
			Loger.e(TAG, "move");
		}
		
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
				.updateViewLayout(this,
						PlayerUtil.getWindowManagerParams());
		this.invalidate();
	}
	
}
