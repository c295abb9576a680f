/*
 * Shows a web page whose title and address come from the starting Intent's "title" and "url"
 * extras, with JavaScript enabled. Links open inside the view. The Back key first steps back
 * through the page history, while the on-screen return button always finishes at once.
 */
package com.belnebex.smartswitch.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 网页显示页面：标题和网址由调用者通过"title"、"url"传入
 */
public class WebViewActivity extends BaseActivity {

	public static final String TAG = "网页显示页面";

	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;// 返回
	@ViewInject(R.id.textViewTitle)
	private TextView textViewTitle;// 标题
	@ViewInject(R.id.webView)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		SUB_TAG = TAG;
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		// A missing title extra gives null, which the TextView shows as empty text.
		textViewTitle.setText(title);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 链接在当前页面中打开，不跳转到浏览器
		webView.setWebViewClient(new WebViewClient());
		// Without a url extra the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 网页可以后退时先后退
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
