/*
 * Abstract list adapter that keeps a context, an item list and an inflater made from that context,
 * and sends every getView call to the subclass's getItemView without the parent view. getItem
 * returns null and getItemId returns 0, so a subclass that needs either must override it.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView);
    }

    /**
     * get a initialized view
     */
    public abstract View getItemView(int position, View convertView);

    /**
     * set list items
     */
    public void setItems(List<T> items) {
        this.items = items;
        // The list is kept by reference, not copied; the refresh makes the attached list view ask
        // getCount again and rebind its rows.
        this.notifyDataSetChanged();
    }
}
