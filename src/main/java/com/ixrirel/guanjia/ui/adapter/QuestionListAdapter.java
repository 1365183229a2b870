/*
 * Shows help articles as rows with a title and a date text taken directly from each article. The
 * list is held by reference, so changes made to it appear after notifyDataSetChanged is called on
 * this adapter.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.QuestionListEntity;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionListEntity.Article> articles;

    public QuestionListAdapter(Context context, List<QuestionListEntity.Article> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder;
        // A new row looks up its two text views once and keeps them in a QuestionViewHolder tag,
        // and reused rows take that holder back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_question, null);
            holder = new QuestionViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }
        holder.titleText.setText(articles.get(position).getTitle());
        holder.timeText.setText(articles.get(position).getDataTime());

        return convertView;
    }

    @Override
    public int getCount() {
        // The list must not be null, since it is read here without a check.
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's title and time views.
     */
    class QuestionViewHolder {
        TextView titleText;
        TextView timeText;
    }
}
