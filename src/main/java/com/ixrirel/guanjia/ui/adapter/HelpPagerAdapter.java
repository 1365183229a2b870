/*
 * Splits a help screen into three tabs, each a QuestionListFragment made once in the constructor
 * from the same article list, a category id from TAB_IDS and the shared selection listener. Titles
 * and fragments are added in matching order, so index i of each list describes one tab, and
 * getCount follows the title list.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.QuestionListEntity;
import com.ixrirel.guanjia.ui.fragment.AnalyticsFragment;
import com.ixrirel.guanjia.ui.mine.QuestionListFragment;

import java.util.ArrayList;
import java.util.List;

public class HelpPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<QuestionListEntity.Article> articles;
    private OnArticleSelectedListener listener;

    private List<String> titles = new ArrayList<String>();
    private final List<AnalyticsFragment> fragments = new ArrayList<AnalyticsFragment>();

    /**
     * Article category ids passed to each tab's QuestionListFragment. SECOND_TAB_ID is not in
     * TAB_IDS, so the tabs use 3, 4 and 5 in order.
     */
    private static final int ACCOUNT_CATEGORY_ID = 3;
    private static final int SECOND_TAB_ID = 3;
    private static final int TALLY_CATEGORY_ID = 4;
    private static final int DATA_CATEGORY_ID = 5;

    private static final int[] TAB_IDS = {
            ACCOUNT_CATEGORY_ID,
            TALLY_CATEGORY_ID,
            DATA_CATEGORY_ID
    };

    public HelpPagerAdapter(Context context, FragmentManager fm, List<QuestionListEntity.Article> articles, OnArticleSelectedListener listener) {
        super(fm);
        this.context = context;
        this.articles = articles;
        this.listener = listener;
        // initTabs must run here because getItem, getPageTitle and getCount all read the lists it
        // fills; before it runs, getCount would report zero pages.
        initTabs();
    }

    private void initTabs() {
        titles.add(context.getString(R.string.help_question_title_account));
        titles.add(context.getString(R.string.help_question_title_tally));
        titles.add(context.getString(R.string.help_question_title_data));

        // Fragments are created up front and reused, so getItem returns the same instance for a
        // position instead of building a new one.
        fragments.add(QuestionListFragment.newInstance(articles, TAB_IDS[0], listener));
        fragments.add(QuestionListFragment.newInstance(articles, TAB_IDS[1], listener));
        fragments.add(QuestionListFragment.newInstance(articles, TAB_IDS[2], listener));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    /**
     * Callback given to every tab so that a tapped article reaches whoever built this adapter.
     */
    public interface OnArticleSelectedListener {
        public void onArticleSelected(QuestionListEntity.Article article);
    }
}
