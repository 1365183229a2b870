/*
 * Shows the chosen help article in the help screen's web view by loading the detail URL with mtype
 * 3 and the article's id.
 */
package com.ixrirel.guanjia.ui.mine;

import android.view.View;

import com.ixrirel.guanjia.app.ApiUrls;
import com.ixrirel.guanjia.entity.QuestionListEntity;
import com.ixrirel.guanjia.ui.adapter.HelpPagerAdapter;

/**
 * 帮助界面
 *
 */

// 监听文章选择
class QuestionArticleSelectListener implements HelpPagerAdapter.OnArticleSelectedListener {
    final QuestionListActivity activity;

    QuestionArticleSelectListener(QuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onArticleSelected(QuestionListEntity.Article article) {
        // A null article is ignored, and the web view then stays as it was.
        if (article != null) {
            activity.webView.setVisibility(View.VISIBLE);
            activity.webView.loadUrl(ApiUrls.ARTICLE_DETAIL + "?mtype=3&id=" + article.getArticleID());
        }
    }
}
