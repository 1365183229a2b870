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

    QuestionWebViewClient(QuestionListActivity activity) {
        this.activity = activity;
    }

    /**
     * Leaves link handling to the default behaviour.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Shows the loading view for each page load.
        activity.loadingView.setVisibility(View.VISIBLE);

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingView.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Keeps the view visible, now showing the failure text.
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.setText(R.string.load_failed);

        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
