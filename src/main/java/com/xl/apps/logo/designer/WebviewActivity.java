/*
 * Shows a web page in a WebView with JavaScript enabled, opening CONTACT_URL on create. Back loads
 * LIST_URL and clears onBtnClicked when that flag is set. Otherwise back closes the activity as
 * usual.
 */
package com.xl.apps.logo.designer;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public class WebviewActivity extends FragmentActivity implements View.OnClickListener {

    public static final String CONTACT_URL = "http://203.0.113.10/a/LogoFoundry/";
    private static final String LIST_URL = AppManager.BASE_URL;

    private WebView webView;
    private boolean onBtnClicked = false;

    @Override
    public void onBackPressed() {
        if (onBtnClicked) {
            onBtnClicked = false;
            webView.loadUrl(LIST_URL);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        webView = (WebView)findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(CONTACT_URL);
        onBtnClicked=false;
    }

    @Override
    public void onClick(View v) {
    }
}
