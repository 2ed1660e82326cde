/*
 * Builds the column screen entirely in code, with no layout resource: a vertical root holding an
 * orange title bar and then the column picture. Sizes given in dp are turned into pixels through
 * the screen density. The link extras are read once in onCreate and captured by the picture's
 * click listener, which hands them to openLink. openLink decides from the content type what to
 * start.
 */
package com.rallerel.imgo.cmyys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.activity.my.MyLoginActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.ImageSizeCalculator;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.net.VolleyUtil;

/**
 * 栏目页: the column's title and its picture (extra "l_imgUrl"). The picture is the column's link,
 * described by the extras l_contentType and l_content the same way the home page's items are:
 * "0" plays the video l_content (login first when logged out), "2" opens l_content as a web
 * address.
 */
public class ColumnVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String imgUrl = intent.getStringExtra("l_imgUrl");
		// Final so the anonymous click listener below can capture them; they keep the values read
		// here, so the link a tap opens is fixed when the screen is created.
		final String content = intent.getStringExtra("l_content");
		final String contentType = intent.getStringExtra("l_contentType");
		// Multiplier from dp to pixels: on a density-2.0 screen the 48dp title bar is 96 px high
		// and the back text gets 24 px padding on each side.
		float density = getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		// 标题栏
		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(Color.parseColor("#FF8800"));
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		back.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
		back.setGravity(Gravity.CENTER_VERTICAL);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		TextView titleTv = new TextView(this);
		// A missing "title" extra shows as empty text rather than passing null to setText.
		titleTv.setText(title == null ? "" : title);
		titleTv.setTextColor(Color.WHITE);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleTv.setSingleLine(true);
		titleBar.addView(titleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The title bar spans the width at a fixed 48dp; the picture is added after it, so it sits
		// directly below.
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		// 栏目图片
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The picture fills the width at the height ImageSizeCalculator.getHomeImageHight returns;
		// CENTER_CROP scales it to cover that box and crops whatever overflows.
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ImageSizeCalculator.getHomeImageHight()));
		// R.drawable.default_video is passed as the default image for the load.
		VolleyUtil.loadImage(image, imgUrl, R.drawable.default_video);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink(contentType, content);
			}
		});
		setContentView(root);
	}

	private void openLink(String contentType, String content) {
		// An empty link makes the tap do nothing, whatever its type.
		if (StringUtil.isEmpty(content)) {
			return;
		}
		if ("0".equals(contentType)) {
			Intent intent;
			// When logged out, only the login page opens; that intent carries no link, so the
			// video is not started from this tap.
			if (RememberUserIdService.isMeLogin()) {
				intent = new Intent(this, VideoPlayActivity.class);
				// The video address goes under the key "rediredt_url1", with type DIANBO; the keys
				// must match what the receiving page reads.
				intent.putExtra("rediredt_url1", content);
				intent.putExtra("type", VideoPlayActivity.DIANBO);
			} else {
				intent = new Intent(this, MyLoginActivity.class);
			}
			startActivity(intent);
		} else if ("2".equals(contentType)) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(content));
			// The chooser lets the user pick which app shows the address; a null title leaves the
			// system's default heading.
			startActivity(Intent.createChooser(it, null));
		}
	}
}
