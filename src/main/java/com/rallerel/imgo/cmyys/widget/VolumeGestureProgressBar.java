/*
 * Shows a volume level as a horizontal row of 13 image cells: a left end, eleven middle cells and
 * a right end. Either constructor calls initView once to build the row with every cell unlit.
 * setProgress then maps a ratio from 0 to 1 onto how many cells to light, resetting every cell
 * first so a lower value dims cells that an earlier call had lit. changeImageResource lights
 * middle cells from index 1 up to, but not including, its argument.
 */
package com.rallerel.imgo.cmyys.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.util.ScreenUtil;

/**
 * 音量手势进度条
 * 
 */
public class VolumeGestureProgressBar extends LinearLayout {

    private Context context;
    
    public VolumeGestureProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VolumeGestureProgressBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    private void initView() {
        // Clears existing children so that the getChildAt indexes 0 to 12 used later point to
        // exactly these 13 cells.
        this.removeAllViews();
        this.setOrientation(LinearLayout.HORIZONTAL);
        // 共13格：index 0 为左端，12 为右端，其余为中间格
        for(int i = 0; i < 13; i++){
            ImageView view = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // One dp of space on each side of every cell.
            params.leftMargin = params.rightMargin = ScreenUtil.dip2px(1.0f);
            view.setLayoutParams(params);
            if(i == 0){
            	view.setImageResource(R.drawable.player_gesture_volume_left_trans);
            }else if(i == 12){
            	view.setImageResource(R.drawable.player_gesture_volume_right_trans);
            }else{
            	view.setImageResource(R.drawable.player_gesture_volume_middle_trans);
            }
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(view);
        }
        this.invalidate();
    }
    
    /**
     * @param result
     *            当前音量占最大音量的比例 (0~1)
     */
    public void setProgress(float result) {

    	((ImageView)getChildAt(0)).setImageResource(R.drawable.player_gesture_volume_left_trans);
    	// Resets all cells to unlit before lighting, so the result depends only on this call's
    	// value.
    	for(int i = 1; i < 12; i++){
    		((ImageView)getChildAt(i)).setImageResource(R.drawable.player_gesture_volume_middle_trans);
    	}
    	((ImageView)getChildAt(12)).setImageResource(R.drawable.player_gesture_volume_right_trans);
    	
    	
        // At or below 0.01 every cell, including the left end, stays unlit.
        if (result <= 0.01f) return;
        
        ((ImageView)getChildAt(0)).setImageResource(R.drawable.player_gesture_volume_left_light);
        // The thresholds are multiples of 1/13 (0.0769…), one band per cell. Values above 0.01 but
        // below 1/13 light only the left end. Example: 0.5 is above 6/13 (0.4615) and at most 7/13
        // (0.5385), so changeImageResource(7) lights cells 1 to 6.
        if(!(result < 0.07692308f)){
	        if (result <= 0.15384616f) {
	            changeImageResource(2);
	        } else if (result <= 0.23076923f) {
	            changeImageResource(3);
	        } else if (result <= 0.30769232f) {
	            changeImageResource(4);
	        } else if (result <= 0.3846154f) {
	            changeImageResource(5);
	        } else if (result <= 0.46153846f) {
	            changeImageResource(6);
	        } else if (result <= 0.53846157f) {
	            changeImageResource(7);
	        } else if (result <= 0.61538464f) {
	            changeImageResource(8);
	        } else if (result <= 0.6923077f) {
	            changeImageResource(9);
	        } else if (result <= 0.7692308f) {
	            changeImageResource(10);
	        } else if (result <= 0.84615386f) {
	            changeImageResource(11);
	        } else if (result <= 0.9230769f) {
	            // Both the band above 11/13 and this last band pass 12, lighting all middle cells.
	            // Only here does the right end light as well. A value above 1 matches no branch
	            // and leaves just the left end lit.
	            changeImageResource(12);
	        } else if (result <= 1.0f) {
	            changeImageResource(12);
	            ((ImageView)getChildAt(12)).setImageResource(R.drawable.player_gesture_volume_right_light);
	        }
        }
        this.invalidate();
    }
    
    private void changeImageResource(int index){
    	// An index of 1 or less lights nothing, and 12 lights cells 1 to 11 without touching the
    	// right end at index 12.
    	for(int i = 1; i < index; i++){
    		((ImageView)getChildAt(i)).setImageResource(R.drawable.player_gesture_volume_middle_light);
    	}
    }
}
