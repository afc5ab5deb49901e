/*
 * Sets up a toolbar with a back arrow and shows the AppHelper loading indicator. It then loads the
 * policy page in a JavaScript-enabled WebView, whose client hides the indicator when the page
 * finishes, or closes the activity on a load error.
 */
package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

/**
 * Shows the privacy policy page in a WebView, in the language returned by
 * session.getLanguageCode().
 */
public class PrivacyPolicyActivity extends androidx.appcompat.app.AppCompatActivity {

    private Handler handler;
    private AppHelper session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acomuei);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow behaves like the back key.
                PrivacyPolicyActivity.this.onBackPressed();
            }
        });
        // Enables the up arrow only when an action bar is present.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        handler = new Handler();
        session = new AppHelper(getApplicationContext());
        // Stays visible until onPageFinished or onReceivedError hides it.
        session.showLoadingIndicator(PrivacyPolicyActivity.this, handler);

        final WebView myWebView = findViewById(R.id.MR);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // WebView progress runs from 0 to 100, while Activity.setProgress expects 0 to 10000; e.g.
        // 60 becomes 6000.
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Setting the progress of the progress bar
                PrivacyPolicyActivity.this.setProgress(progress * 100);

            }
        });
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                session.hideLoadingIndicator(PrivacyPolicyActivity.this, handler);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load hides the indicator and closes the screen, returning to the
                // previous one.
                session.hideLoadingIndicator(PrivacyPolicyActivity.this, handler);
                PrivacyPolicyActivity.this.finish();
            }
        });
        // The language is the only parameter, so the page shown follows session.getLanguageCode().
        myWebView.loadUrl("https://www.vendor.example/misc/privacyandr?lang="+session.getLanguageCode());
    }

}
