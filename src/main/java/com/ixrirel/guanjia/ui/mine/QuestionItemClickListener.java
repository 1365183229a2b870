/*
 * Turns a tap in one help category's list into an article selection and hands that article to the
 * fragment's listener.
 */
package com.ixrirel.guanjia.ui.mine;

import android.view.View;
import android.widget.AdapterView;

import com.ixrirel.guanjia.entity.QuestionListEntity;

import java.util.List;

/**
 * 帮助中心
 *
 */
class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final QuestionListFragment fragment;

    QuestionItemClickListener(QuestionListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilt with the same category filter the adapter uses, so the position points to the
        // article that was shown in that row.
        List<QuestionListEntity.Article> list = fragment.getArticlesByCategory(fragment.categoryId);
        QuestionListEntity.Article article = list.get(position);
        fragment.listener.onArticleSelected(article);
    }
}
