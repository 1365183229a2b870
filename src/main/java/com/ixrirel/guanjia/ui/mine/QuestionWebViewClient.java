/*
 * Drives the help screen's loading view from the web view's page events: a page start shows the
 * loading text, an error switches to the failure text, and a finish hides the view unless that
 * load failed. The failed flag links an error to the finish call of the same load and is cleared
 * at each start.
 */
package com.ixrirel.guanjia.ui.mine;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrirel.guanjia.R;

/**
 * 帮助界面
 *
 */

class QuestionWebViewClient extends WebViewClient {
    final QuestionListActivity activity;
    // Set by onReceivedError, so the page-finished call that follows keeps the failure shown.
    private boolean failed;

    QuestionWebViewClient(QuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Leaves URL handling to the default WebViewClient behaviour.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Shows the loading view, with the loading text, for each page load.
        failed = false;
        activity.loadingView.setText(R.string.l2_loading);
        activity.loadingView.setVisibility(View.VISIBLE);

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // E.g. a load that errors keeps the failure text on screen after it finishes, while a good
        // load hides the view.
        if (!failed) {
            activity.loadingView.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        failed = true;
        // Made visible again so that the failure text shows even if the view had already been
        // hidden.
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.setText(R.string.load_failed);

        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
