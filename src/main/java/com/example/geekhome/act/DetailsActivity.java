package com.example.geekhome.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.geekhome.R;

/**
 * The shop's page, the same for every product; the title row's back button or the BACK key leaves.
 */
public class DetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("商品详情");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webview = (WebView) findViewById(R.id.mwebview);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("http://www.promo-site.example/wxj/tg.html");
	}
}
