/*
 * Shows the help articles of one category as a list and passes taps on to a selection listener.
 * newInstance puts the full article list, the category id and the listener on the instance, and
 * also keeps the list as JSON plus the id in the arguments. createContent reads these back when
 * the fields are empty. getArticlesByCategory filters the full list for both the adapter and
 * QuestionItemClickListener, so list positions line up.
 */
package com.ixrirel.guanjia.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.QuestionListEntity;
import com.ixrirel.guanjia.ui.adapter.HelpPagerAdapter;
import com.ixrirel.guanjia.ui.adapter.QuestionListAdapter;
import com.ixrirel.guanjia.ui.fragment.AnalyticsFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心
 *
 */
public class QuestionListFragment extends AnalyticsFragment {
    private static final String TAG = QuestionListFragment.class.getSimpleName();

    // 帮助文章列表
    private List<QuestionListEntity.Article> articles;
    /**
     * Category shown by this fragment, read by QuestionItemClickListener to rebuild the same
     * filtered list.
     */
    int categoryId;

    @ViewInject(R.id.lvList)
    private ListView listView;
    /**
     * Receives the tapped article, and is package-visible so that the item click listener can call
     * it.
     */
    HelpPagerAdapter.OnArticleSelectedListener listener;

    /**
     * Set directly on the instance; the articles and the id also go into the arguments, which
     * the system keeps when it recreates the fragment.
     */
    public static QuestionListFragment newInstance(List<QuestionListEntity.Article> articles, int categoryId, HelpPagerAdapter.OnArticleSelectedListener listener) {
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.articles = articles;
        fragment.categoryId = categoryId;
        fragment.listener = listener;
        Bundle arguments = new Bundle();
        arguments.putString("articles", new Gson().toJson(articles));
        arguments.putInt("categoryId", categoryId);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * 根据目录ID获得文章列表
     *
     * @param category 目录ID
     * @return 带目录ID的文章列表
     */
    List<QuestionListEntity.Article> getArticlesByCategory(int category) {
        // Needs articles to be set, which createContent ensures; the full list's order is kept,
        // and an id that matches nothing gives an empty list.
        List<QuestionListEntity.Article> list = new ArrayList<>();
        for (QuestionListEntity.Article item : articles) {
            if (item.getCategoryID() == category) {
                list.add(item);
            }
        }

        return list;
    }

    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        ViewUtils.inject(this, view);
        if (articles == null) {
            // Recreated by the system with the no-argument constructor: the articles and the id
            // come back from the arguments, and taps go to the new activity.
            articles = new Gson().fromJson(getArguments().getString("articles"), new TypeToken<List<QuestionListEntity.Article>>() {}.getType());
            categoryId = getArguments().getInt("categoryId");
            // After recreation the host activity is cast to QuestionListActivity, so this fragment
            // must live in that activity.
            listener = new QuestionArticleSelectListener((QuestionListActivity) getActivity());
        }

        // The adapter gets its own filtered list, separate from the one the click listener builds
        // on each tap.
        QuestionListAdapter adapter = new QuestionListAdapter(getActivity(), getArticlesByCategory(categoryId));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new QuestionItemClickListener(this));

        return view;
    }

    @Override
    public void releaseContent() {
    }

    @Override
    public String getPageName() {
        // The class's simple name serves as the page name reported through AnalyticsFragment.
        return TAG;
    }
}
