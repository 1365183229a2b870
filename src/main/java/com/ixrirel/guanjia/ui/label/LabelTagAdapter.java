/*
 * Adapts a list of tag entities to editable rows for the tag management screen. getView inflates
 * or reuses a row and fills its ViewHolder. It attaches new click, focus and editor-action
 * listeners on every bind, while one ItemTextWatcher stays with the row for its whole life. The
 * listeners read this adapter's context and tags fields, which setTags replaces. getItem always
 * returns null and getItemId 0, so the listeners read tags by position instead.
 */
package com.ixrirel.guanjia.ui.label;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;

import java.util.List;

@SuppressLint("InflateParams")
public class LabelTagAdapter extends BaseAdapter {

    Context context;
    List<InvoiceTagEntity> tags;

    public LabelTagAdapter(Context context, List<InvoiceTagEntity> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so getView is never called for it.
        return (tags != null && !tags.isEmpty()) ? tags.size() : 0;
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
        final ViewHolder holder;

        // The name this row shows when it is bound.
        final String originalTag = tags.get(position).getTagName();

        if(convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_delete, null);
            holder = new ViewHolder();
            holder.titleEdit = (EditText) convertView.findViewById(R.id.tv_title);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.tv_delete);
            holder.clearIcon = (ImageView) convertView.findViewById(R.id.iv_clear);
            // One watcher per row view; it acts only on the holder, so a rebind needs no new one.
            holder.titleEdit.addTextChangedListener(new ItemTextWatcher(this,holder));
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Replaced on each bind because the editor listener holds this position; keeping the old
        // one on a recycled row would rename the tag the row showed before.
        holder.clearIcon.setOnClickListener(new TagClearClickListener(this,holder));
        holder.titleEdit.setOnFocusChangeListener(new TagFocusChangeListener(this,holder));
        holder.titleEdit.setOnEditorActionListener(new ItemEditorActionListener(this,holder,position,originalTag));
        // Listeners are attached before this, and setText runs the row's ItemTextWatcher, which
        // sets the clear icon's visibility for the new name.
        holder.titleEdit.setText(originalTag.toString());
        return convertView;
	}
	
	public void setTags(List<InvoiceTagEntity> tags){
		this.tags = tags;
		// Listeners bound after this call read the new list through the adapter's tags field.
		notifyDataSetChanged();
	}

    /**
     * Stored as the row view's tag, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder  {  // 自定义控件集合
        EditText titleEdit;
        ImageView deleteIcon;
        ImageView clearIcon;
    }
}
