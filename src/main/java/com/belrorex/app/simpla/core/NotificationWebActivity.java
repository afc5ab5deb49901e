/*
 * Shows a single notification as a web page. onCreate sets the toolbar back arrow, titles the
 * screen from the jhrdy extra, shows the AppHelper loading indicator and loads the page for the
 * nwkct notification id in the session language. The WebViewClient hides the indicator when the
 * page finishes; on a load error it hides the indicator and closes the activity.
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

public class NotificationWebActivity extends androidx.appcompat.app.AppCompatActivity {

    private Handler handler;
    private AppHelper session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achepmy);
        Toolbar toolbar = findViewById(R.id.tI);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationWebActivity.this.onBackPressed();
            }
        });
        // Enables the up arrow only when an action bar is present.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        handler = new Handler();
        session = new AppHelper(getApplicationContext());
        // Stays visible until onPageFinished or onReceivedError hides it.
        session.showLoadingIndicator(NotificationWebActivity.this, handler);
        this.setTitle(getIntent().getStringExtra("jhrdy"));
        // nwkct defaults to -1 when the intent lacks it, and that -1 is still sent.
        final long notificationId = getIntent().getLongExtra("nwkct",-1);

        final WebView myWebView = findViewById(R.id.MR);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // WebView progress runs from 0 to 100, while Activity.setProgress expects 0 to 10000,
        // hence the factor of 100; e.g. 45 becomes 4500.
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Setting the progress of the progress bar
                NotificationWebActivity.this.setProgress(progress * 100);

            }
        });
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                session.hideLoadingIndicator(NotificationWebActivity.this, handler);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load hides the indicator and closes the screen, returning to the
                // previous one.
                session.hideLoadingIndicator(NotificationWebActivity.this, handler);
                NotificationWebActivity.this.finish();
            }
        });
        // E.g. id 42 gives &nt=42, appended after the lang parameter.
        String urlParams = "&nt="+notificationId;
        myWebView.loadUrl("https://www.vendor.example/misc/notandr?lang="+session.getLanguageCode()+urlParams);
    }
}
