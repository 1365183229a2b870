/*
 * Collects search conditions and starts SearchResultActivity with them as intent extras.
 * formatAmount keeps each amount field to at most two decimals and below one billion. The date
 * fields open a YmdDialog, and the book, tag and member rows open picker screens whose replies
 * reach onActivityResult and fill bookFilter, labelFilter and memberFilter. An accountid other
 * than -1 fixes the search to that book and hides the book picker row.
 */
package com.ixrirel.guanjia.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.ui.label.LabelActivity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;
import com.ixrirel.guanjia.util.YmdDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_search_condition)
public class SearchWithConditionActivity extends AnalysisActivity implements OnClickListener {
    private static final String TAG = SearchWithConditionActivity.class.getSimpleName();

    private Context context;

    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.tv_save)
    private TextView saveButton;
    @ViewInject(R.id.et_condition_amount_front)
    EditText amountFrontEdit;
    @ViewInject(R.id.et_condition_amount_behind)
    EditText amountBehindEdit;
    @ViewInject(R.id.tv_condition_time_front)
    private TextView timeFrontView;
    @ViewInject(R.id.tv_condition_time_behind)
    private  TextView timeBehindView;

    @ViewInject(R.id.tv_condition_account)
    private TextView accountView;
    @ViewInject(R.id.view_line)
    private View lineView;
    /**
     * -1 when the intent has no accountid; it is forwarded unchanged to the result screen.
     */
    private int accountId;
    @ViewInject(R.id.tv_condition_member)
    private TextView memberView;
    @ViewInject(R.id.tv_condition_label)
    private TextView labelView;
    /**
     * Empty until a picker replies; each is also sent back to its picker as the current selection.
     */
    private String memberFilter = "";
    private String labelFilter = "";
    private String bookFilter = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context = this;
        accountId = getIntent().getIntExtra("accountid", -1);
        ViewUtils.inject(this);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Both date fields start from DateUtil.getDefaultDateRange, with index 0 as the start and
        // index 1 as the end, so a search that leaves them untouched still has a date range.
        timeFrontView.setText(DateUtil.getDefaultDateRange().get(0));
        timeFrontView.setOnClickListener(this);
        timeBehindView.setText(DateUtil.getDefaultDateRange().get(1));
        timeBehindView.setOnClickListener(this);

        accountView.setOnClickListener(this);
        memberView.setOnClickListener(this);
        labelView.setOnClickListener(this);
        // With a fixed book, the book picker row and its divider line are hidden.
        if (-1!=accountId) {
        	accountView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
		}
        // Each amount field runs formatAmount after every edit.
        amountFrontEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formatAmount(amountFrontEdit,s.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        amountBehindEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formatAmount(amountBehindEdit,s.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
     /**
      * Drops the final character; both callers reach it only with non-empty text.
      */
     private String trimLastChar(String str){
         return  str.substring(0, str.length()-1);
     }
    /**
     * setText fires afterTextChanged again with the shortened text, which then passes the checks,
     * and setSelection moves the cursor back to the end. Examples: "12.345" has 4 characters from
     * the dot on, more than 3, so it becomes "12.34"; "1000000000" is not below 1e9 and becomes
     * "100000000"; a lone "." becomes "0.".
     */
    public void formatAmount(EditText text, String formatString) {
        if (".".equals(formatString)) {
            text.setText("0.");
            text.setSelection(text.getText().length());
        } else if (!StringUtils.isEmpty(formatString)) {
            if(Double.parseDouble(formatString)<1000000000){
                if ((formatString.length() > 1) && (formatString.contains(".")) && (formatString.length() - formatString.indexOf(".") > 3)) {
                    String newStr = trimLastChar(formatString);
                    text.setText(newStr);
                    text.setSelection(newStr.length());
                }
            }else {
                String newStr = trimLastChar(formatString);
                text.setText(newStr);
                text.setSelection(newStr.length());
            }
        }
    }
    @Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_save:
                // Field text is sent as shown, so an empty amount field becomes an empty extra,
                // which buildQuery treats as no bound.
                Intent searchIntent = new Intent();
                searchIntent.setClass(context, SearchResultActivity.class);
                searchIntent.putExtra("accountid", accountId);
                searchIntent.putExtra("amountfront", amountFrontEdit.getText().toString());
                searchIntent.putExtra("amountbehind", amountBehindEdit.getText().toString());
                searchIntent.putExtra("timefront", timeFrontView.getText().toString());
                searchIntent.putExtra("timebehind", timeBehindView.getText().toString());
                searchIntent.putExtra("books", bookFilter);
                searchIntent.putExtra("label", labelFilter);
                searchIntent.putExtra("member", memberFilter);

                startActivity(searchIntent);
                break;
            case R.id.tv_condition_time_front:
                // The start field opens the picker at 00:00 of its shown day and the end field at
                // 23:59, both parsed with DateUtil.parseTime.
                String frontTimeStr = timeFrontView.getText().toString();
                long frontMillis = DateUtil.parseTime(frontTimeStr+" 00:00");
                this.showDatePicker(timeFrontView, frontMillis);
                break;
            case R.id.tv_condition_time_behind:
                String behindTimeStr = timeBehindView.getText().toString();
                long behindMillis = DateUtil.parseTime(behindTimeStr+" 23:59");
                this.showDatePicker(timeBehindView, behindMillis);
                break;
            case R.id.tv_condition_account:
                // Sends the current book selection to the picker; the reply comes back under
                // REQUEST_SEARCH_ACCOUNTS.
                Intent accountIntent = new Intent();
				accountIntent.setClass(context, SearchAccountActivity.class);
				accountIntent.putExtra("books", bookFilter);
                this.startActivityForResult(accountIntent,IxriRelApplication.REQUEST_SEARCH_ACCOUNTS);
                break;
            case R.id.tv_condition_member:
	            Intent memberIntent = new Intent();
            	memberIntent.setClass(context, LabelActivity.class);
            	// Members and tags share LabelActivity and request code REQUEST_SEARCH_LABELS.
            	// onActivityResult tells them apart by result code, RESULT_TAGS for tags and
            	// RESULT_MEMBERS for members.
            	memberIntent.putExtra("labelOrAA", false);
    			memberIntent.putExtra("label", memberFilter);
    			memberIntent.putExtra("memberlabel", true);
    			memberIntent.putExtra("noadd", true);
                this.startActivityForResult(memberIntent,IxriRelApplication.REQUEST_SEARCH_LABELS);
                break;
            case R.id.tv_condition_label:
            	// Unlike the member request, this one sets neither labelOrAA nor memberlabel.
            	Intent labelIntent = new Intent();
            	labelIntent.setClass(context, LabelActivity.class);
    			labelIntent.putExtra("label", labelFilter);
    			labelIntent.putExtra("noadd", true);
                this.startActivityForResult(labelIntent,IxriRelApplication.REQUEST_SEARCH_LABELS);
                break;
            default:
                break;
        }
    }
    /**
     * DateSetTextListener is given the view to write the chosen date into.
     */
    public void showDatePicker(TextView view, long mills) {
        YmdDialog dialog = new YmdDialog(this, mills);
        dialog.setOnDateSelectedListener(new DateSetTextListener(this, view));
        dialog.show();
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode==IxriRelApplication.REQUEST_SEARCH_ACCOUNTS && resultCode==IxriRelApplication.RESULT_SEARCH_ACCOUNTS) {
			//加载账本列表
    		Bundle bundle = data.getExtras();
    		// bookids is read with toString and split. Each id is parsed as an int and mapped to
    		// an account name, each name is followed by a comma, and the joined string goes
    		// through StringUtils.normalizeList before display.
    		bookFilter = bundle.get("bookids").toString();
    		ArrayList<String> books = StringUtils.splitList(bookFilter);
    		String chooseBooks = "";
    		for (int i = 0; i < books.size(); i++) {
				String account = AccountIconUtil.getAccountName(context, Integer.parseInt(books.get(i)));
				chooseBooks +=account;
				chooseBooks +=",";
			}
    		String accountStr = StringUtils.normalizeList(chooseBooks);
    		accountView.setText(context.getResources().getString(R.string.search_condition_account)+" "+accountStr);
		}
    	if (requestCode==IxriRelApplication.REQUEST_SEARCH_LABELS && resultCode==IxriRelApplication.RESULT_TAGS ) {
			//加载标签列表
    		labelFilter = data.getStringExtra("label");
    		String labelStr = StringUtils.normalizeList(labelFilter);
    		labelView.setText(context.getResources().getString(R.string.search_condition_label)+" "+labelStr);
		}
    	if (requestCode==IxriRelApplication.REQUEST_SEARCH_LABELS && resultCode==IxriRelApplication.RESULT_MEMBERS ) {
			//加载成员列表
    		memberFilter = data.getStringExtra("label");
    		String memberStr = StringUtils.normalizeList(memberFilter);
    		memberView.setText(context.getResources().getString(R.string.search_condition_member)+" "+memberStr);
		}
    }
    @Override
    public String getPageName() {
        return TAG;
    }
}
