/*
 * Shows invoices as a two-sided timeline: row 0 is a date header, rows 1 to n hold the n invoices,
 * and the last row is a closing "no more" label, so getCount reports n + 2, or a single header row
 * when there are none. Odd rows draw the invoice in the left column and even rows in the right,
 * and margins are adjusted so rows overlap. getCount stores the row total in count, which getView
 * reads to find the footer, so getCount must run before getView, as a list view does. Taps go to
 * LeftItemClickListener or RightItemClickListener, which read invoices and listener from this
 * adapter.
 */
package com.ixrirel.guanjia.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class InvoiceListAdapter extends BaseAdapter {

    /**
     * Package-visible so the click listeners can read it when tapped; invoice i is shown at row i
     * + 1.
     */
    ArrayList<InvoiceEntity> invoices;
    OnInvoiceClickListener listener;
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Every dp size below is a number multiplied by dm.density; for example, 8 dp at density 2.0
     * gives 16 px.
     */
    private DisplayMetrics dm;
    /**
     * Row total from the last getCount call; getView compares positions with count - 1 to find the
     * footer.
     */
    private int count;
    /**
     * Only the value "status_week" changes behaviour, by adding day labels where the date changes
     * between invoices.
     */
    private String statusFilter;

    /**
     * getView reads context and dm, so both are taken from the inflater's context.
     */
    public InvoiceListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.context = inflater.getContext();
        dm = context.getResources().getDisplayMetrics();
    }

    /**
     * The context must be an Activity, because the metrics come from its window manager's default
     * display; any other context fails the cast.
     */
    public InvoiceListAdapter(Context context, LayoutInflater layoutInflater) {
        inflater = layoutInflater;
        // 获取手机像素
        this.context = context;
        dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // density 是一个倍数的关系 , 基准是 densityDpi
        // density = densityDpi/160
    }

    public void setInvoices(ArrayList<InvoiceEntity> invoices) {
        if (invoices != null) {
            // A shallow copy, so later adds or removes on the caller's list change no rows until
            // setInvoices is called again; a null argument is ignored and causes no refresh.
            this.invoices = (ArrayList<InvoiceEntity>) invoices.clone();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {

        // Example: three invoices give 5 rows, with the header at 0, invoices at 1 to 3 and the
        // footer at 4; no invoices gives only the header row.
        if (invoices == null || invoices.size() == 0) {
            count = 1;
        } else {
            count = this.invoices.size() + 2;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setStatusFilter(String status) {
        statusFilter = status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row looks up its views once and keeps them in a ViewHolder tag, and a reused row
        // takes that holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.homepage_list_item, null);
            holder = new ViewHolder();
            holder.topRoot = (RelativeLayout) convertView
                    .findViewById(R.id.rl_root);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_date_top);
            holder.leftLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_left);
            holder.rightLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_right);
            holder.separatorLine = convertView
                    .findViewById(R.id.view_sperate_line);
            holder.dotImage = (ImageView) convertView
                    .findViewById(R.id.iv_dot);
            holder.newDateText = (TextView) convertView
                    .findViewById(R.id.tv_date_new);

            holder.leftAmountText = (TextView) convertView
                    .findViewById(R.id.tv_left_amount);
            holder.leftTitleText = (TextView) convertView
                    .findViewById(R.id.tv_left_title);
            holder.leftTimeText = (TextView) convertView
                    .findViewById(R.id.tv_left_time);
            holder.leftAccountText = (TextView) convertView
                    .findViewById(R.id.tv_left_accountbook);

            holder.rightAmountText = (TextView) convertView
                    .findViewById(R.id.tv_right_amount);
            holder.rightTitleText = (TextView) convertView
                    .findViewById(R.id.tv_right_title);
            holder.rightTimeText = (TextView) convertView
                    .findViewById(R.id.tv_right_time);
            holder.rightAccountText = (TextView) convertView
                    .findViewById(R.id.tv_right_accountbook);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first invoice row gets 8 dp side margins and a separator with no offset.
        if (position == 1) {
            LayoutParams layoutParams = (LayoutParams) holder.topRoot
                    .getLayoutParams();
            layoutParams.setMargins((int) (8 * dm.density), 0,
                    (int) (8 * dm.density), 0);

            LayoutParams separatorParams = (LayoutParams) holder.separatorLine
                    .getLayoutParams();
            separatorParams.setMargins(0, 0, 0, 0);

        } else if (position > 1 && position < count - 1) {
            LayoutParams layoutParams = (LayoutParams) holder.topRoot
                    .getLayoutParams();
            layoutParams.setMargins((int) (8 * dm.density), (int) (-30 * 2
                    * dm.density), (int) (8 * dm.density), (int) (-30 * 2
                    * dm.density));

            LayoutParams separatorParams = (LayoutParams) holder.separatorLine
                    .getLayoutParams();
            separatorParams.setMargins(0, (int) (30 * 2 * dm.density), 0, 0);
        }

        // Header row: the invoice block is hidden and the title text is shown, with a 40 dp
        // minimum height.
        if (position == 0) {
            holder.topRoot.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            convertView.setMinimumHeight((int) (40 * dm.density));

            // With no invoices the header itself says "no more" and sits at the top; otherwise it
            // shows the first invoice's date aligned to the bottom. Passing 0 to addRule clears
            // the opposite alignment that a reused view may still carry.
            if (invoices == null || invoices.size() == 0) {
                LayoutParams layoutParams = (LayoutParams) holder.titleView
                        .getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                holder.titleView.setText(context.getString(R.string.sy_no_more));
            } else {
                LayoutParams layoutParams = (LayoutParams) holder.titleView
                        .getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

                holder.titleView.setText(DateUtil.formatDisplayDate(invoices.get(0)
                        .getRDate()));
            }

        } else if (position == count - 1) {
            holder.topRoot.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText((context.getString(R.string.sy_no_more)));

            LayoutParams layoutParams = (LayoutParams) holder.titleView
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

        } else {
            // Invoice row: the day label is hidden and the dot reset to grey here, and the week
            // filter below may turn them back on.
            holder.topRoot.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.GONE);
            holder.newDateText.setVisibility(View.GONE);

            holder.dotImage.setImageResource(R.drawable.icon_sy_dot_grey);

            convertView.setMinimumHeight((int) (60 * dm.density));

            // Odd positions use the left column and even positions the right: row 1 left, row 2
            // right, row 3 left.
            if (position % 2 == 1) {
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.GONE);

                InvoiceEntity entity = invoices.get(position - 1);
                // Main type 1 paints the amount red; any other value paints it green.
                if (entity.getMainType() == 1) {
                    holder.leftAmountText.setTextColor(context.getResources()
                            .getColor(R.color.sy_text_red));
                } else {
                    holder.leftAmountText.setTextColor(context.getResources()
                            .getColor(R.color.sy_text_green));
                }
                double amount = entity.getAmount();
                // For sub type 2 the amount shown depends on the AA type: 0 or 1 keeps the full
                // amount, 2 divides it by the number of entries in the members list, and any other
                // value shows 0. Example: 90.00 with three members shows 30.00.
                if (entity.getSubType() == 2) {
                    if (entity.getAAType() == 0 || entity.getAAType() == 1) {
                        amount = entity.getAmount();
                    } else if (entity.getAAType() == 2) {
                        amount = entity.getAmount()
                                / StringUtils
                                .splitList(entity.getMembers()).size();
                    } else {
                        amount = 0;
                    }
                }
                holder.leftAmountText.setText(StringUtils.formatAmount(amount));
                holder.leftTitleText.setText(entity.getTitle());
                holder.leftTimeText.setText(DateUtil.formatTime(entity.getRTime()));// 时间显示短时间
                holder.leftAccountText.setText(AccountIconUtil.getAccountName(
                        context, entity.getAccountBookId()));
            } else {
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);

                // Same invoice lookup, colour and amount rules as the left column, written to the
                // right-column views.
                InvoiceEntity entity = invoices.get(position - 1);
                if (entity.getMainType() == 1) {
                    holder.rightAmountText.setTextColor(context.getResources()
                            .getColor(R.color.sy_text_red));
                } else {
                    holder.rightAmountText.setTextColor(context.getResources()
                            .getColor(R.color.sy_text_green));
                }
                double amount = entity.getAmount();
                if (entity.getSubType() == 2) {
                    if (entity.getAAType() == 0 || entity.getAAType() == 1) {
                        amount = entity.getAmount();
                    } else if (entity.getAAType() == 2) {
                        amount = entity.getAmount()
                                / StringUtils
                                .splitList(entity.getMembers()).size();
                    } else {
                        amount = 0;
                    }
                }
                holder.rightAmountText.setText(StringUtils
                        .formatAmount(amount));

                holder.rightTitleText.setText(entity.getTitle());
                holder.rightTimeText.setText(DateUtil.formatTime(entity.getRTime()));// 时间显示短时间
                holder.rightAccountText.setText(AccountIconUtil.getAccountName(
                        context, entity.getAccountBookId()));
            }
        }

        // In week mode a row whose invoice date differs from the previous invoice's shows that
        // date and a highlighted dot; for example, dates Mon, Mon, Tue label only row 3.
        if ("status_week".equals(statusFilter)) {
            // Row 1 is skipped because the header already shows the first date, and row n + 1 is
            // the footer, so only rows 2 to n are compared.
            if (position > 1 && position <= invoices.size()) {
                if (invoices.get(position - 1).getRDate()
                        .equals(invoices.get(position - 2).getRDate())) {
                    holder.newDateText.setVisibility(View.GONE);
                    holder.dotImage.setImageResource(R.drawable.icon_sy_dot_grey);
                } else {
                    holder.newDateText.setVisibility(View.VISIBLE);
                    holder.newDateText.setText(DateUtil.formatDisplayDate(invoices.get(position - 1)
                            .getRDate()));
                    holder.dotImage.setImageResource(R.drawable.icon_sy_dot_highlight);
                }

            }
        }

        // New listeners are bound on each call so a reused row always reports the invoice at its
        // current position; both columns get one, but a column set to GONE receives no taps.
        holder.leftLayout.setOnClickListener(new LeftItemClickListener(this, position));

        holder.rightLayout.setOnClickListener(new RightItemClickListener(this, position));

        return convertView;
    }

    public void setOnInvoiceClickListener(OnInvoiceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the invoice behind a tapped row; it is registered with setOnInvoiceClickListener.
     */
    public interface OnInvoiceClickListener {
        void onInvoiceClick(InvoiceEntity invoice);
    }

    /**
     * Caches a row's child views so they are found once per inflated row instead of on every bind.
     */
    class ViewHolder {
        RelativeLayout topRoot;
        TextView titleView;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        View separatorLine;
        ImageView dotImage;
        TextView newDateText;
        TextView leftAmountText;
        TextView leftTitleText;
        TextView leftTimeText;
        TextView leftAccountText;
        TextView rightAmountText;
        TextView rightTitleText;
        TextView rightTimeText;
        TextView rightAccountText;
    }

}
