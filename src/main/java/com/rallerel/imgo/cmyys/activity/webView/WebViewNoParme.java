/*
 * Shows the web page named by the intent's "Url" extra exactly as given, keeping link taps inside
 * the same WebView and showing the close button from the second tap on. Script alert and confirm
 * calls become native dialogs through one chrome client, which a second client wraps so it can
 * also update the title text and progress bar. Page script calls toPlay through the "PlayUtil"
 * bridge, which starts the video screen directly with the node, content, song and callback values.
 * Going back in the page history or leaving through the buttons first runs the page's stopMusic()
 * script.
 */
package com.rallerel.imgo.cmyys.activity.webView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.activity.Interaction.VideoPlayActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;
import com.rallerel.imgo.cmyys.util.LayoutUtil;
import com.rallerel.imgo.cmyys.util.StringUtil;
import com.rallerel.imgo.cmyys.widget.ProgressWheel;

public class WebViewNoParme extends Activity implements View.OnClickListener{
	private WebView wv_user_info;
	private TextView webViewTitle;
	private TextView webViewBack;
	private TextView webViewClose;
	/**
	 * Counts only loads intercepted by shouldOverrideUrlLoading; the close button appears once it
	 * exceeds 1.
	 */
	public int pageCount = 0;
	private ProgressWheel progress_wheel;
	private ImageButton webView_back_Img;
	private ProgressBar pb;
	
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_common);
		wv_user_info = (WebView) findViewById(R.id.WebAd);
		webViewTitle = (TextView)findViewById(R.id.tv_main_title);
		pb = (ProgressBar) findViewById(R.id.pb);
		progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		webView_back_Img = (ImageButton) findViewById(R.id.webView_back);
		// Added before the first loadUrl, so the first page can already call PlayUtil.toPlay.
		wv_user_info.addJavascriptInterface(new JSObject(), "PlayUtil");
		webViewClose = (TextView) findViewById(R.id.webviewClose);
		
		webViewClose.setOnClickListener(this);
		webView_back_Img.setOnClickListener(this);
		WebSettings webSettings = wv_user_info.getSettings();//自己配置。
		webSettings.setJavaScriptEnabled(true);//支持JavaScript。
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		
		
		wv_user_info.setWebViewClient(new WebViewClient()  //将网页交给webview来处理，如果不设置这个，则将打开系统默认浏览器。
		{  
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				// Example: the first link tap makes the count 1 with no change; the second makes
				// it 2 and shows the close button.
				pageCount +=1;
				if(pageCount>1){
					LayoutUtil.showLayout(webViewClose);
				}
				view.loadUrl(url);//使用当前WebView处理跳转  
				// Loading the URL in this same view and returning true keeps navigation inside
				// this WebView instead of handing it to another app.
				return true;//true表示此事件被处理掉了。false表示此事件没处理掉，需要转到其他监听事件中去处理
			}

			@Override
			public void onPageFinished(WebView view, String url) 
			{
				super.onPageFinished(view, url);
				//在结束加载网页时会回调
			}  
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				super.onPageStarted(view, url, favicon);
				//开始加载网页时回调
			}
		});  
  
        //覆盖WebChromeClient对象中的一些方法，他们将事件交给Activity处理。当已经控制了Js的警告框、选择框、询问框时，使用这个使页面有交互效果。比如alert变成了自己的Activity显示。  
		final WebChromeClient jsClient;
		// Held in a final local so that wvcc can forward to it; wvcc replaces this registration
		// later in onCreate.
		wv_user_info.setWebChromeClient(jsClient = new WebChromeClient() 
		{  
            @Override  
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
            {  
            	AlertDialog.Builder b = new AlertDialog.Builder(WebViewNoParme.this);  
                b.setTitle("提示对话框");  
                b.setMessage(message);  
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
                {  
                public void onClick(DialogInterface dialog, int which) 
                {  
                // The page's script stays blocked until the JsResult is confirmed or cancelled.
                result.confirm();//处理结果为确定状态同时唤醒WebCore线程   
                }  
                });  

                // Not cancelable, so the dialog cannot be closed without resolving the result
                // through a button.
                b.setCancelable(false);  
                b.create();  
                b.show();  
  
                return true;  
            }  

            
  
            @Override 
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) 
            {  
            	AlertDialog.Builder b = new AlertDialog.Builder(WebViewNoParme.this);  
                b.setTitle("待选择的对话框");  
                b.setMessage(message);  
                b.setPositiveButton(android.R.string.ok, 
                		new DialogInterface.OnClickListener() 
                {  
                public void onClick(DialogInterface dialog, int which) 
                {  
                result.confirm();//处理结果为确定状态同时唤醒WebCore线程   
                }  
                });  
                b.setNegativeButton(android.R.string.cancel, 
                		new DialogInterface.OnClickListener() 
                {  
                public void onClick(DialogInterface dialog, int which) 
                {  
                result.cancel();//处理结果为取消状态同时唤醒WebCore线程   
                }  
                });  
                b.setCancelable(false); 
                b.create();  
                b.show();  
                return true;  
            }  

            //设置网页加载的进度条
            public void onProgressChanged(WebView view, int newProgress) 
            {  
            	WebViewNoParme.this.setProgress(newProgress);  
                super.onProgressChanged(view, newProgress);  
            } 
            
            //设置应用程序的标题title
            public void onReceivedTitle(WebView view, String title) 
            {
            	WebViewNoParme.this.setTitle(title);
            	super.onReceivedTitle(view, title);
            }  
            
        });
		
		//加载需要显示的网页
		String Url = getIntent().getStringExtra("Url");
		// Unlike the parameter-adding screen, the URL is passed to loadUrl unchanged.
		wv_user_info.loadUrl(Url);
		wv_user_info.getSettings().setJavaScriptEnabled(true);
		
		
		// This wrapper is the client that stays registered: it forwards each event to jsClient and
		// also updates the title view and progress bar.
		WebChromeClient wvcc = new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return jsClient.onJsAlert(view, url, message, result);
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return jsClient.onJsConfirm(view, url, message, result);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				jsClient.onReceivedTitle(view, title);
				// A non-null title replaces the loading wheel with the title text.
				if(title!=null){
					progress_wheel.setVisibility(View.GONE);
					webViewTitle.setVisibility(View.VISIBLE);
					webViewTitle.setText(title);
				}
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 100 means the load is complete, so the bar is hidden; any lower value shows it
				// and sets its level.
				if(newProgress==100){
					pb.setVisibility(View.GONE);
				}else{
					if(View.VISIBLE != pb.getVisibility()){
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}
				jsClient.onProgressChanged(view, newProgress);
			}
			
			
		};
		//加载进度工
		wv_user_info.setWebChromeClient(wvcc);
		if(pageCount>1){
			LayoutUtil.showLayout(webViewClose);
		}
	}
	
	/**
	 *webView要调的接口
	 */
	private final class JSObject{
		@JavascriptInterface
		public void isMgHd(){

		}

		@JavascriptInterface
		public void toPlay(String nodeId,String contentId,String songId,String gameId,String userId,String phoneNum,String callBackUrl){
			try {
				// A mismatch with the stored user id or phone number is only logged, and the empty
				// catch swallows lookup errors, so the intent below is still started.
				if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(RememberUserIdService.getLocalUserId(WebViewNoParme.this))
						&& !userId.equals(RememberUserIdService.getLocalUserId(WebViewNoParme.this))) {
					Log.e("Zhiguan", "userId数据有误");
				}
				if (!StringUtil.isEmpty(phoneNum) && !StringUtil.isEmpty(RememberUserIdService.getLocalPhoneNum(WebViewNoParme.this))
						&& !phoneNum.equals(RememberUserIdService.getLocalPhoneNum(WebViewNoParme.this))) {
					Log.e("Zhiguan", "phoneNum数据有误");
				}
			} catch (Exception e) {
			}
			// No login check and no number parsing happen here: songId goes into the extras as a
			// string, along with callBackUrl.
			Intent intent=new Intent(WebViewNoParme.this,VideoPlayActivity.class);
			intent.putExtra("nodeId",nodeId);
			intent.putExtra("contentId",contentId);
			intent.putExtra("rediredt_url1",contentId);
			intent.putExtra("call_back_url",callBackUrl);
			intent.putExtra("songId", songId);
			startActivity(intent);
		}
	}
	
	// 返回按钮事件  
	public void back(View btn){
		colseMusic();
		finish();
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
		// Back first steps through the WebView history and stops music; with no history left, the
		// default handling runs without calling colseMusic.
		if((keyCode == KeyEvent.KEYCODE_BACK) && wv_user_info.canGoBack())
		{  
			colseMusic();
			wv_user_info.goBack();   //goBack()表示返回webView的上一页面  
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	}  

	@Override  
	protected void onPause(){  
		super.onPause();  
	}  

	/**
	 * Runs the page's global stopMusic() through a javascript: URL; only exceptions thrown by
	 * loadUrl itself reach the catch.
	 */
	public void colseMusic(){
		try {
			Log.e("Zhiguan", "开始执行关闭音乐");
			wv_user_info.loadUrl("javascript:stopMusic()");
		} catch (Exception e) {
			Log.e("Zhiguan", "关闭音乐错误："+e.getMessage());
		}
	}
	
	@Override
	public void onClick(View v) {
		// The back image steps back through the web history when it can and otherwise closes the
		// activity; the close control always closes it.
		switch (v.getId()) {
		case R.id.webView_back:
			if(wv_user_info.canGoBack()){
				colseMusic();
				wv_user_info.goBack();
			}else{
				colseMusic();
				finish();
			}
			break;
		case R.id.webviewBack:
			if(wv_user_info.canGoBack()){
				colseMusic();
				wv_user_info.goBack();
			}else{
				colseMusic();
				finish();
			}
			break;
		case R.id.webviewClose:
			colseMusic();
			finish();
			break;
		default:
			break;
		}
		
		
	}
}
