/*
 * Shows a web page in a WebView: openUrl starts the activity with the address in the "url" extra,
 * and onCreate loads it with JavaScript enabled. A progress bar is shown from the start of the
 * load until onPageFinished hides it. A link whose target, once "mailto:" is removed, is a single
 * e-mail address opens an e-mail send chooser instead of loading in the view.
 */
package com.pelmezo.cleanmst.functions.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.storage2.log.Logger;
import app.ui.base.BaseActivity;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebActivity extends BaseActivity {
	public WebView webView;
	public ContentLoadingProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		CommonTitle titleBar = (CommonTitle) findViewById(R.id.title_setting_setting_v2);
		titleBar.setTitleName("");
		titleBar.hidePanel();
		// The back button simply finishes this activity.
		titleBar.setOnBackListener(this::finish);
		progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
		String url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.web);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.hide();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				final String mail_to = "mailto:";
				String mail_str = url.replace(mail_to, "");
				Pattern p2 = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
				Matcher m2 = p2.matcher(mail_str);
				boolean bEmail = m2.matches();
				if (bEmail) {
					// 有邮件地址返回true
					Intent data = new Intent(Intent.ACTION_SEND);
					data.setType("plain/text");
					String[] tos = { mail_str };
					data.putExtra(Intent.EXTRA_EMAIL, tos);
					data.putExtra(Intent.EXTRA_SUBJECT, "");
					data.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(Intent.createChooser(data, "请选择邮件发送软件"));
					// Returning true tells the WebView not to load this URL itself.
					return true;
				} else {
					// Returning false lets the WebView navigate to the link as usual.
					return false;
				}
			}
		});
		Logger.debug("Clean-APP", "WebActivity url: " + url);
		webView.loadUrl(url);
		// Shown after the load starts; the client's onPageFinished hides it.
		progressBar.show();
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
