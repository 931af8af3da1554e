package com.cyvotia.app183142.phonegap;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.activity.BaseActivity;
import com.cyvotia.app183142.config.ModuleConfig;

import java.util.Iterator;

/**
 * Web screen of an html section, embedded by PhoneGapActivityGroup: shows the url of the html
 * module named by the "section" extra.
 */
public class PhoneGapActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages and their redirects stay in this view instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		String section = getIntent().getExtras().getString("section");
		Iterator modules = SystemManager.getInstance().getConfigModule().getConfig().getModules().values().iterator();
		while (modules.hasNext()) {
			ModuleConfig module = (ModuleConfig) modules.next();
			if ("html".equals(module.getType()) && section.equals(module.getName())) {
				webView.loadUrl(module.getUrl());
				break;
			}
		}
	}
}
