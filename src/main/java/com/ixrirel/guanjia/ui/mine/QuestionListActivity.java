/*
 * Shows help questions as tabbed pages and opens an article in a WebView laid over them.
 * MineApi.loadQuestionList is started with this activity when the page is created. showArticles
 * builds a HelpPagerAdapter over the article list passed in and ties the tab strip to the pager.
 * Back first closes an open article and only then leaves the page.
 */
package com.ixrirel.guanjia.ui.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.api.MineApi;
import com.ixrirel.guanjia.entity.QuestionListEntity;
import com.ixrirel.guanjia.ui.adapter.HelpPagerAdapter;
import com.ixrirel.guanjia.ui.entry.AnalysisFragmentActivity;
import com.astuetz.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * @类说明：帮助列表页面
 */
@ContentView(R.layout.activity_question_list)
public class QuestionListActivity extends AnalysisFragmentActivity {

    @ViewInject(R.id.iv_back)
    private ImageView   backButton;
    @ViewInject(R.id.vpPager)
    private ViewPager   pager;
    @ViewInject(R.id.pstIndicator)
    private PagerSlidingTabStrip tabStrip;

    @ViewInject(R.id.wb_question)
    WebView             webView;
    @ViewInject(R.id.tv_loading)
    TextView            loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        backButton.setOnClickListener(new QuestionBackListener(this));
        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode makes a page laid out for a wider screen zoom
        // out to fit the WebView width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new QuestionWebViewClient(this));
        loadQuestions();
    }

    /**
     * 加载帮助
     */
    private void loadQuestions() {
        fetchQuestions();
    }

    /**
     * 展示帮助文章
     * 
     * @param articles
     */
    public void showArticles(List<QuestionListEntity.Article> articles) {
        // A new adapter is built on each call, and the tab strip is bound again after it so its
        // tabs match the new pages.
        HelpPagerAdapter adapter = new HelpPagerAdapter(this,
                getSupportFragmentManager(), articles, new QuestionArticleSelectListener(this));
        pager.setAdapter(adapter);
        tabStrip.setViewPager(pager);
    }

    /**
     * 加载帮助数据
     */
    private void fetchQuestions() {
        new MineApi().loadQuestionList(this, 1, 1, 1000);
    }

    @Override
    public void onBackPressed() {
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            // Loading about:blank clears the old article so it is not briefly seen when the
            // WebView is shown again.
            webView.loadUrl("about:blank");
            loadingView.setVisibility(View.GONE);
        } else {
            finish();
            super.onBackPressed();
        }
    }
}
