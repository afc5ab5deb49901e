/*
 * Shows the terms page in a WebView with a loading indicator. onCreate sets up the toolbar, shows
 * the indicator through AppHelper and a main-thread Handler, then loads the page with the language
 * code as a query value. The WebViewClient hides the indicator when the page finishes, or hides it
 * and closes the screen on a load error.
 */
package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

/**
 * Displays the terms page in a WebView.
 * 
 * Loads the terms page with the language parameter from
 * {@link AppHelper#getLanguageCode()}. Shows a loading indicator
 * until the page has finished loading.
 */
public class TermsWebActivity extends androidx.appcompat.app.AppCompatActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acwivof);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Checked for null before enabling the up arrow, so a missing action bar does not throw.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Created before showLoadingIndicator because the same Handler is passed to both the show
        // and the hide calls.
        handler = new Handler();
        final AppHelper appHelper = new AppHelper(getApplicationContext());

        appHelper.showLoadingIndicator(this, handler);

        WebView webView = findViewById(R.id.MR);
        // Enabled so scripts in the terms page can run.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(final WebView view, final int progress) {
                // WebView reports progress from 0 to 100, while Activity.setProgress takes 0 to
                // 10000, so 50 becomes 5000.
                TermsWebActivity.this.setProgress(progress * 100);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                appHelper.hideLoadingIndicator(TermsWebActivity.this, handler);
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The error path must hide the indicator too, since onPageFinished is the only
                // other place it is hidden.
                appHelper.hideLoadingIndicator(TermsWebActivity.this, handler);
                finish();
            }
        });
        // The language value is appended to the query exactly as getLanguageCode() returns it.
        webView.loadUrl("https://www.app-site.example/misc/termsandr?lang=" + appHelper.getLanguageCode());
    }
}
