/*
 * WebView client for the message detail page that intercepts a not-interested link and drives the
 * activity's loading view. Every URL load request logs an analytics event; a URL holding the
 * not-interest marker opens a confirm dialog instead of loading. The failed flag links the
 * callbacks: onPageStarted clears it and shows the loading text, onReceivedError sets it and shows
 * the failure text, and onPageFinished hides the view only when that load saw no error.
 */
package com.ixrirel.guanjia.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrirel.guanjia.R;

class MessageDetailWebViewClient extends WebViewClient {
    final MessageDetailActivity messageDetailActivity;
    private boolean failed; // a load has failed and its failure text shows

    MessageDetailWebViewClient(MessageDetailActivity messageDetailActivity) {
        this.messageDetailActivity = messageDetailActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Logged for every URL, including the intercepted one.
        com.umeng.analytics.MobclickAgent.onEvent(messageDetailActivity.context, messageDetailActivity.getString(R.string.statistics_xxxqbgxq));
        boolean flag;
        // contains rather than equals, so the marker matches anywhere in the URL; returning true
        // stops the WebView from loading it.
        if (url.contains("ixrirel://message.notInterest")) {
            messageDetailActivity.showConfirmDialog(messageDetailActivity.getResources().getString(R.string.warm_hint), messageDetailActivity.getResources().getString(R.string.sy_no_interest));
            flag = true;
        } else {
            // Any other URL gets the base class result.
            flag = super.shouldOverrideUrlLoading(view, url);
        }
        return flag;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The loading view shows, with the loading text, while a page loads.
        failed = false;
        messageDetailActivity.loadingView.setText(R.string.l1_loading);
        messageDetailActivity.loadingView.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A failed load also finishes; its failure text stays.
        if (!failed) {
            messageDetailActivity.loadingView.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        messageDetailActivity.loadingView.setVisibility(View.VISIBLE);
        messageDetailActivity.loadingView.setText(R.string.load_failed);
        failed = true;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
