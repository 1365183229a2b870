/*
 * Binds the member list to rows of editable name fields, each row with a clear icon and a delete
 * icon. Rows are recycled through a ViewHolder kept as the view's tag. Each bind attaches fresh
 * clear, focus and editor-action listeners, and the editor listener captures the row's position
 * and name. setMembers swaps in a new list and asks the list view to redraw.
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
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;

import java.util.List;

@SuppressLint("InflateParams")
public class MemberListAdapter extends BaseAdapter {
    List<InvoiceMemberEntity> members;
    Context context;

    public MemberListAdapter(Context context, List<InvoiceMemberEntity> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return members != null && !members.isEmpty() ? members.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are never looked up through getItem; the listeners read members directly by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The name this row shows when it is bound.
        final String member = members.get(position).getMemberName();

        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_delete, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (EditText) convertView.findViewById(R.id.tv_title);
            viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.tv_delete);
            viewHolder.clearView = (ImageView) convertView.findViewById(R.id.iv_clear);
            // One watcher per row view; it acts only on the holder, so a rebind needs no new one.
            viewHolder.titleView.addTextChangedListener(new MemberTextWatcher(this, viewHolder));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setHint(R.string.label_input_member);

        // Listeners are replaced on every bind because the editor listener holds the position, so
        // a recycled row drops the ones set for its previous position.
        viewHolder.clearView.setOnClickListener(new MemberClearClickListener(this, viewHolder));

        viewHolder.titleView.setOnFocusChangeListener(new MemberFocusChangeListener(this, viewHolder));
        viewHolder.titleView.setOnEditorActionListener(new MemberEditListener(this, viewHolder, position, member));
        // Setting the text last fires the row's watcher, which shows the clear icon for a
        // non-empty name and trims a name longer than 10 characters.
        viewHolder.titleView.setText(member.toString());
        return convertView;
    }

    /**
     * Keeps the given list reference itself, so renames the editor listener makes to entities show
     * in the caller's list too.
     */
    public void setMembers(List<InvoiceMemberEntity> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        EditText titleView;
        ImageView deleteView;
        ImageView clearView;
    }
}
