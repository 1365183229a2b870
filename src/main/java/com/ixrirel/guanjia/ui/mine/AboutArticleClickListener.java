/*
 * Opens the tapped article of the about screen in the activity's web view, which is made visible
 * before the page loads.
 */
package com.ixrirel.guanjia.ui.mine;

import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.app.ApiUrls;

/**
 * 关于我们界面
 *
 */
class AboutArticleClickListener implements AdapterView.OnItemClickListener {
    final AboutActivity activity;

    AboutArticleClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the article list is set do nothing, and position indexes that list directly,
        // e.g. position 2 loads ?mtype=2&id= with the third article's id.
        if (activity.articles != null) {
            int articleID = activity.articles.get(position).getArticleID();
            activity.webView.setVisibility(View.VISIBLE);
            activity.webView.loadUrl(ApiUrls.ARTICLE_DETAIL + "?mtype=2&id=" + articleID);
        }
    }
}
