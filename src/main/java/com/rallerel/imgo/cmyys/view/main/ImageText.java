package com.rallerel.imgo.cmyys.view.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部导航按钮: an icon above a label. setImage/setText draw it in the normal state;
 * setChecked highlights icon and label until the next setImage.
 */
public class ImageText extends LinearLayout {

	private static final int DEFAULT_TEXT_COLOR = Color.rgb(153, 153, 153);
	private static final int CHECKED_COLOR = Color.rgb(255, 136, 0);

	private ImageView imageView = null;
	private TextView textView = null;

	public ImageText(Context context) {
		this(context, null);
	}

	public ImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams((int) (24 * density), (int) (24 * density)));

		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setTextColor(DEFAULT_TEXT_COLOR);
		textView.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (2 * density);
		addView(textView, lp);
	}

	/**
	 * 设置图标 (normal state)
	 */
	public void setImage(int id) {
		imageView.setImageResource(id);
		imageView.clearColorFilter();
		textView.setTextColor(DEFAULT_TEXT_COLOR);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * 选中: highlights this button. itemId names the button that is checked; every button is
	 * highlighted the same way.
	 */
	public void setChecked(int itemId) {
		imageView.setColorFilter(CHECKED_COLOR, PorterDuff.Mode.SRC_IN);
		textView.setTextColor(CHECKED_COLOR);
	}
}
