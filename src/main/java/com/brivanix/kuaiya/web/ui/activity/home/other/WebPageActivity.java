/*
 * Shows the URL from the "webpage_data" intent extra in a WebView with JavaScript, DOM storage,
 * zoom and file access enabled and caching off. A progress bar is driven by the page-load and
 * progress callbacks. The title's left button and the back key step back through the WebView
 * history before leaving, and the right button reloads the original URL. On destroy the WebView is
 * hidden and destroyed after a delay posted to the handler created in initListener.
 */
package com.brivanix.kuaiya.web.ui.activity.home.other;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.growingio.android.sdk.agent.VdsAgent;

public class WebPageActivity extends BaseActivity {
    private WebView webView;
    private TitleView titleView;
    /**
     * URL from the intent, kept so the title's right button reloads the first page, not the page
     * currently shown from the history.
     */
    private String pageUrl;
    private Handler handler;
    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webpage;
    }

    @Override
    public void initView() {
        setupTitleView();
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);
        setupWebView();
    }

    protected void setupTitleView() {
        titleView = findViewById(R.id.titleview);
        // Left click behaves like the back key, history first; right click reloads pageUrl.
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                loadUrl(pageUrl);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // Zoom with built-in controls, JavaScript and DOM storage are on. Wide viewport with
        // overview mode fits pages to the screen width.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        // The plugin state is set only on API levels above 8.
        if (Build.VERSION.SDK_INT > 8) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // With LOAD_NO_CACHE every load, including a reload from the right button, bypasses the
        // cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        WebView webViewRef = webView;
        WebChromeClient wcc = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        };
        if (!(webViewRef instanceof WebView)) {
            webViewRef.setWebChromeClient(wcc);
        } else {
            VdsAgent.setWebChromeClient(webViewRef, wcc);
        }
    }


    @Override
    public void initListener() {
        // destroyWebView posts to this handler from onDestroy, so it must exist before the
        // activity is destroyed.
        handler = new Handler();
        pageUrl = getIntent().getStringExtra("webpage_data");
        loadUrl(pageUrl);
    }

    private void loadUrl(String pageUrl) {
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, and the activity closes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides the WebView at once but destroys it only after the zoom-controls timeout from
     * ViewConfiguration, matching the built-in zoom controls switched on here. webView is set to
     * null only inside the delayed task, after destroy.
     */
    private void destroyWebView() {
        if (null != webView) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                    webView = null;

                }
            }, zoomControlsTimeout);
        }
    }

}
