/*
 * Follows the policy WebView's load cycle and writes its state into RegisterActivity.loadingText,
 * using the failed flag to carry an error from onReceivedError past the onPageFinished that
 * follows.
 */
package com.ixrirel.guanjia.ui.mine;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrirel.guanjia.R;

/**
 * Shows loadingText while the policy page loads and hides it when loading finishes without an
 * error.
 */
class RegisterWebViewClient extends WebViewClient {
    final RegisterActivity registerActivity;
    // Set by onReceivedError, so the page-finished call that follows keeps the failure shown.
    private boolean failed;

    RegisterWebViewClient(RegisterActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    /**
     * Defers to WebViewClient, so link handling uses the framework default.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return super.shouldOverrideUrlLoading(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reset on each load, so an earlier failure does not keep the text on screen when a later
        // load succeeds.
        failed = false;
        registerActivity.loadingText.setText(R.string.l2_loading);
        registerActivity.loadingText.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {
        if (!failed) {
            registerActivity.loadingText.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }

    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        failed = true;
        // Shows the failure text even if loadingText had already been hidden.
        registerActivity.loadingText.setVisibility(View.VISIBLE);
        registerActivity.loadingText.setText(R.string.load_failed);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

}
