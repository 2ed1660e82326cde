/*
 * Update download screen: builds a title, a horizontal progress bar and a percent text in code,
 * then downloads "app_url" on a plain background thread. The download writes into the app's
 * downloads directory and posts each change in whole percent to the main-thread handler. The
 * volatile canceled flag is set on back or destroy and checked before every read. A finished file
 * is passed to install, and a cancelled or failed one is deleted.
 */
package com.rallerel.imgo.cmyys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: downloads the new version from the extra "app_url", showing the progress, then hands
 * the file to the system installer. Back stops the download.
 */
public class UpdateActivity extends BaseActivity {

	private static final String TAG = "UpdateActivity";
	/** FileProvider authority suffix, see res/xml/update_file_paths.xml */
	private static final String PROVIDER_SUFFIX = ".updatefileprovider";

	/**
	 * Bound to the main looper, so the download thread can post view updates through it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ProgressBar progressBar;
	private TextView progressTv;
	/**
	 * Volatile because the main thread writes it and the download thread reads it.
	 */
	private volatile boolean canceled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appName = getIntent().getStringExtra("app_name");
		final String appUrl = getIntent().getStringExtra("app_url");
		setContentView(buildView(appName == null ? "" : appName));

		// With no address, the screen toasts and closes before any thread starts.
		if (StringUtil.isEmpty(appUrl)) {
			ToastUtil.show(this, "下载地址错误!");
			finish();
			return;
		}
		// Named from "app_name", or "update.apk" without one; FileOutputStream replaces any
		// earlier file of that name.
		final File apk = new File(downloadDir(), (StringUtil.isEmpty(appName) ? "update" : appName) + ".apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(appUrl, apk);
			}
		}).start();
	}

	private LinearLayout buildView(String appName) {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.WHITE);
		int padding = (int) (30 * density);
		root.setPadding(padding, padding, padding, padding);

		TextView titleTv = new TextView(this);
		titleTv.setText("正在下载 " + appName);
		titleTv.setTextColor(Color.parseColor("#333333"));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		root.addView(titleTv);

		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (20 * density);
		root.addView(progressBar, lp);

		progressTv = new TextView(this);
		progressTv.setText("0%");
		progressTv.setTextColor(Color.parseColor("#FF8800"));
		progressTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.topMargin = (int) (10 * density);
		root.addView(progressTv, lp2);
		return root;
	}

	private File downloadDir() {
		// getExternalFilesDir returns null when shared storage is unavailable; a Download folder
		// under internal storage is used instead.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private void download(String appUrl, final File apk) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(appUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// -1 when the server sends no length; every percent then becomes -1 and the bar shows
			// as indeterminate.
			final long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				// Cancellation is checked before each read, so it takes effect at the next
				// 8192-byte chunk; a stalled read can still block for up to the 30 s read timeout.
				while (!canceled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// With total 4194304 and done 1048576, the percent is 104857600 / 4194304 =
					// 25; done × 100 is computed in long.
					final int percent = total > 0 ? (int) (done * 100 / total) : -1;
					// Posting only on a change sends at most one update per whole percent instead
					// of one per chunk.
					if (percent != lastPercent) {
						lastPercent = percent;
						handler.post(new Runnable() {
							@Override
							public void run() {
								showProgress(percent);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancelled download leaves no partial file and posts nothing to the screen.
			if (canceled) {
				apk.delete();
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					showProgress(100);
					progressTv.setText("下载完成");
					install(apk);
				}
			});
		} catch (final Exception e) {
			// Any failure, such as a refused connection, an HTTP error raised by getInputStream or
			// a write error, deletes the partial file. It then closes the screen with a toast
			// unless the screen is already finishing.
			Log.e(TAG, "下载失败:" + e.getMessage());
			apk.delete();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						ToastUtil.show(UpdateActivity.this, "下载失败，请稍后重试!");
						finish();
					}
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void showProgress(int percent) {
		// A negative percent means the total is unknown: the bar spins and the text keeps its last
		// value.
		if (percent < 0) {
			progressBar.setIndeterminate(true);
			return;
		}
		progressBar.setIndeterminate(false);
		progressBar.setProgress(percent);
		progressTv.setText(percent + "%");
	}

	/**
	 * 安装下载好的新版本
	 */
	private void install(File apk) {
		// Install is skipped when the user left while this final post was still queued.
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, getPackageName() + PROVIDER_SUFFIX, apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK starts the installer in its own task; this screen then finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		canceled = true;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Also set here, so closing the screen in any way, not only with back, stops the download
		// loop.
		canceled = true;
		super.onDestroy();
	}
}
