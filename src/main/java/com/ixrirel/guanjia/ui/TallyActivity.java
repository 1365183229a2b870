/*
 * Creates a new ledger entry or edits an existing one. The entry is an expense or an income, and
 * it can also be a reimbursement, an AA split among members, or a loan/repayment. Intent extras
 * decide between create and edit and can preset the kind, a linked entry and the account. Picker
 * screens return their choices through onActivityResult into shared fields such as tallyType,
 * members, the two relation strings and the remind times. Submit runs saveInvoice on an AsyncTask,
 * and the delete pop-up runs deleteInvoice the same way. Both write through LitePal and mark each
 * changed row with syncstatus 0, then either start a sync, whose SyncCallback methods close the
 * screen, or finish at once.
 */
package com.ixrirel.guanjia.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.app.IxriRelApplication;
import com.ixrirel.guanjia.database.InvoiceSync;
import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.MessageEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.MessageService;
import com.ixrirel.guanjia.service.SyncCallback;
import com.ixrirel.guanjia.service.SyncManager;
import com.ixrirel.guanjia.tips.ToastMessages;
import com.ixrirel.guanjia.ui.account.AccountActivity;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.ui.label.LabelActivity;
import com.ixrirel.guanjia.ui.mine.LoginActivity;
import com.ixrirel.guanjia.util.AccountIconUtil;
import com.ixrirel.guanjia.util.DateTimeDialog;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The screen extends AnalysisActivity and reports TAG as its page name. It listens to its own
 * views through View.OnClickListener, and it receives the results of the SyncManager run that
 * starts after a save or a delete through SyncCallback.
 */
public class TallyActivity extends AnalysisActivity implements View.OnClickListener, SyncCallback {
    private static final String TAG = TallyActivity.class.getSimpleName();

    private Context context;
    private SyncManager syncManager;

    private ImageView backButton;
    private ImageView moreButton;
    private TextView titleView;
    private ImageView expenseButton;
    private ImageView incomeButton;
    private TextView submitButton;

    /**
     * A string resource id. validateAmount and saveInvoice set it when they reject input, and
     * onSaveResult and onDeleteResult show it as a toast when their task returns false.
     */
    private int errorMessageId;
    private EditText titleInput;
    private EditText amountInput;
    private TextView timeView;
    private TextView accountView;
    private TextView labelView;
    private TextView reimbursementView;
    private TextView aaView;
    private TextView loanView;
    private ProgressBar progressBar;

    private RelativeLayout loanPopLayout;
    private View loanPopMask;
    private TextView loanPopCancelView;
    private TextView loanPopRemindView;
    private TextView loanPopRelevanceView;

    private RelativeLayout aaPopLayout;
    private View aaPopMask;
    private TextView aaPopCancelView;
    private TextView aaPopRemindView;
    private TextView aaPopRelevanceView;

    private RelativeLayout deletePopLayout;
    private View deletePopMask;
    private TextView deletePopCancelView;
    private TextView deletePopRemindView;

    /**
     * True gives mainType 1 and false gives mainType 2. saveInvoice uses it to choose whether the
     * new amount is subtracted from the account balance or added to it.
     */
    private boolean isExpense = true;
    /**
     * The account book written to the entry. The value 6 is kept only when no edited entry, no
     * intent extra and no earlier entry supplies one and the account picker is never used.
     */
    private int accountBookId = 6;
    /**
     * Remind time strings returned by RemindActivity. They are saved on the entry and parsed with
     * DateUtil.parseTime in scheduleReminder.
     */
    private String firstRemind = "";
    private String lastRemind = "";
    /**
     * For the values 1, 2 and 3, this becomes the saved subType. It stays 0 when this entry only
     * settles other entries through a relation string, and saveInvoice takes its relation branch
     * only in that case.
     */
    private int tallyType = 0; // 0-日常交易,1-报销,2-AA记账,3-借贷
    /**
     * Comma-separated member names, which StringUtils.splitList turns into a list. An empty string
     * means the entry is not an AA split.
     */
    private String members = ""; // AA记账成员
    private String labelsText = "";
    /**
     * The member names the edited entry had when the screen opened. saveInvoice and
     * releaseRemovedTagsAndMembers compare them with members to find the links that were added or
     * removed.
     */
    private String originalMembers = "";
    /**
     * The AA split mode. In the balance code, 2 divides the amount by the number of member names
     * and 3 leaves the account balance unchanged. Any other value applies the full amount.
     */
    private int aaType = 0;
    /**
     * Microtimes of the other entries that this entry settles. saveInvoice stores only one of the
     * two strings, and reimbursementRelation wins when it is non-empty.
     */
    private String reimbursementRelation = ""; // 报销关联的流水们
    private String loanRelation = ""; // 借贷还款关联的流水们
    /**
     * True while this entry itself waits to be reimbursed or repaid. A remind chosen in
     * RemindActivity sets it, and so does a loaded entry whose processStatus is 0 or 1. At save
     * time these flags decide between processStatus 0 or 1 and processStatus -1.
     */
    private boolean hasReimbursementRemind = false;
    private boolean hasLoanRemind = false;
    /**
     * The entry being edited, read from the "tallydetail" extra. It is null when a new entry is
     * created.
     */
    private InvoiceEntity invoice;
    /**
     * Loaded once in initViews. saveInvoice and deleteInvoice read useCount from these objects and
     * write the new counts by row id.
     */
    private List<AccountEntity> accounts = new ArrayList<AccountEntity>();
    private String originalTags = "";
    /**
     * True when the "returnrefresh" extra asks for editing. Several save paths read invoice
     * without a null check when this flag is set, so the caller must also pass "tallydetail". The
     * flag makes saveInvoice update the existing row and reuse its microtime, and it makes the
     * screen return RESULT_TALLY_CHANGED.
     */
    private boolean returnRefresh = false;

    /**
     * processStatus of the loaded entry. The value 0 or 1 marks an entry still waiting to be
     * settled. -1 marks an entry that does not wait.
     */
    private int processStatus = -1;
    /**
     * The "accountbookid" extra, with -2 when it is absent. Any negative value makes initViews use
     * the account of the last saved entry instead.
     */
    private int initialAccountBookId = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_tally);
        Intent intent = getIntent();
        // initViews runs after these extras are read because it fills the fields from invoice and
        // chooses the account from initialAccountBookId.
        returnRefresh = intent.getBooleanExtra("returnrefresh", false);
        invoice = (InvoiceEntity) intent.getSerializableExtra("tallydetail");
        initialAccountBookId = intent.getIntExtra("accountbookid", -2);
        initViews();
        boolean isReimbursement = getIntent().getBooleanExtra("isreibursement", false);
        // "style" picks the title and the direction. Without the extra, the value -1 falls into
        // the last branch, so the title is repayment_out and the entry starts as an expense.
        int reimbursementType = intent.getIntExtra("style", -1); // 0-报销 1-借款收回 2-借贷还款

        if (reimbursementType == 0) {
            titleView.setText(context.getResources().getString(R.string.reimbursement));
            isExpense = false;
            setTypeSelection(2);
        } else if (1 == reimbursementType) {
            titleView.setText(context.getResources().getString(R.string.repayment_back));
            isExpense = false;
            setTypeSelection(2);
        } else {
            titleView.setText(context.getResources().getString(R.string.repayment_out));
            isExpense = true;
            setTypeSelection(1);
        }

        // A preset link to the entry being settled. Style 0 stores it as a reimbursement relation,
        // and any other style stores it as a loan relation.
        if (intent.getStringExtra("relationmicrotime") != null) {
            if (reimbursementType == 0) {
                reimbursementRelation = intent.getStringExtra("relationmicrotime");
            } else {
                loanRelation = intent.getStringExtra("relationmicrotime");
            }
        }

        // In this mode the direction buttons and all three kind tabs are hidden, so the title and
        // direction chosen from "style" cannot be changed on this screen.
        if (isReimbursement) {
            expenseButton.setVisibility(View.GONE);
            incomeButton.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            if (reimbursementType == 0) {
                titleView.setText(context.getResources().getString(R.string.reimbursement));
                isExpense = false;
                setTypeSelection(2);
            } else if (1 == reimbursementType) {
                titleView.setText(context.getResources().getString(R.string.repayment_back));
                isExpense = false;
                setTypeSelection(2);
            } else {
                titleView.setText(context.getResources().getString(R.string.repayment_out));
                isExpense = true;
                setTypeSelection(1);
            }

            reimbursementView.setVisibility(View.GONE);
            aaView.setVisibility(View.GONE);
            loanView.setVisibility(View.GONE);
        }

        // For an edited entry, the stored mainType decides the direction last and overrides the
        // style-based choice above.
        if (invoice != null) {
            if (invoice.getMainType() == 1) {
                isExpense = true;
                setTypeSelection(1);
            } else {
                isExpense = false;
                setTypeSelection(2);
            }
        }
    }

    private void initViews() {
        // Binds every view and listener. For a new entry it then picks a default account. For an
        // edited entry it copies the saved fields, tags, kind, remind times and relations into the
        // screen state.
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = ((TextView) findViewById(R.id.tv_title));
        expenseButton = ((ImageView) findViewById(R.id.iv_zhichu));
        incomeButton = ((ImageView) findViewById(R.id.iv_shouru));
        submitButton = ((TextView) findViewById(R.id.tally_submit));
        titleInput = ((EditText) findViewById(R.id.et_title));
        amountInput = ((EditText) findViewById(R.id.et_amount));
        timeView = ((TextView) findViewById(R.id.tv_time));
        accountView = ((TextView) findViewById(R.id.tv_tally));
        labelView = ((TextView) findViewById(R.id.tv_label));
        reimbursementView = ((TextView) findViewById(R.id.tv_baoxiao));
        aaView = ((TextView) findViewById(R.id.tv_aa));
        loanView = ((TextView) findViewById(R.id.tv_jiedai));
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        moreButton = (ImageView) findViewById(R.id.iv_more);

        backButton.setOnClickListener(this);
        expenseButton.setOnClickListener(this);
        incomeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        timeView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        labelView.setOnClickListener(this);
        reimbursementView.setOnClickListener(this);
        aaView.setOnClickListener(this);
        loanView.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // The time text defaults to now in DateUtil.formatTime form. saveInvoice later adds ":00"
        // to this text to build RTime and passes it to DateUtil.formatDate for RDate.
        long timeNow = System.currentTimeMillis();
        timeView.setText(DateUtil.formatTime(timeNow));

        loanPopLayout = (RelativeLayout) findViewById(R.id.rl_jiedai_pop);
        loanPopMask = findViewById(R.id.view_jd_pop);
        loanPopMask.setOnClickListener(this);
        loanPopCancelView = (TextView) findViewById(R.id.tv_jiedai_pop_cancel);
        loanPopCancelView.setOnClickListener(this);
        loanPopRemindView = (TextView) findViewById(R.id.tv_jiedai_pop_remind);
        loanPopRemindView.setOnClickListener(this);
        loanPopRelevanceView = (TextView) findViewById(R.id.tv_jiedai_pop_relevance);
        loanPopRelevanceView.setOnClickListener(this);

        aaPopLayout = (RelativeLayout) findViewById(R.id.rl_aa_pop);
        aaPopMask = findViewById(R.id.view_aa_pop);
        aaPopMask.setOnClickListener(this);
        aaPopCancelView = (TextView) findViewById(R.id.tv_aa_pop_cancel);
        aaPopCancelView.setOnClickListener(this);
        aaPopRemindView = (TextView) findViewById(R.id.tv_aa_pop_remind);
        aaPopRemindView.setOnClickListener(this);
        aaPopRelevanceView = (TextView) findViewById(R.id.tv_aa_pop_relevance);
        aaPopRelevanceView.setOnClickListener(this);

        deletePopLayout = (RelativeLayout) findViewById(R.id.rl_delete_pop);
        deletePopMask = findViewById(R.id.view_delete_pop);
        deletePopRemindView = (TextView) findViewById(R.id.tv_delete_pop_remind);
        deletePopCancelView = (TextView) findViewById(R.id.tv_delete_pop_cancel);
        deletePopMask.setOnClickListener(this);
        deletePopRemindView.setOnClickListener(this);
        deletePopCancelView.setOnClickListener(this);

        // This snapshot is the source of use counts and row ids for the account updates in
        // saveInvoice and deleteInvoice.
        accounts = DataSupport.findAll(AccountEntity.class);

        // The watcher is created with this activity.
        amountInput.addTextChangedListener(new TallyTextWatcher(TallyActivity.this));

        if (invoice != null) {
            if (1 == invoice.getMainType()) {
                isExpense = true;
                setTypeSelection(1);
            } else {
                isExpense = false;
                setTypeSelection(2);
            }
            titleInput.setText(invoice.getTitle());
            amountInput.setText(StringUtils.formatAmount(invoice.getAmount()));
            timeView.setText(DateUtil.formatRTime(invoice.getRTime()));
            // The account is found here by row id equal to the entry's accountBookId, and the book
            // name is taken from it.
            accountView.setText(DataSupport.find(AccountEntity.class, invoice.getAccountBookId()).getBookName());
            // originalTags is kept apart from labelsText so that saveInvoice can tell which tags
            // were added or removed during editing.
            originalTags = StringUtils.normalizeList(invoice.getTags());
            accountBookId = invoice.getAccountBookId();
            labelsText = originalTags;
            labelView.setText(labelsText);

            // When this entry settles other entries, the subType of the first linked entry decides
            // which tab lights up. For example, with a relation "a,b" where entry a has subType 1,
            // the reimbursement tab is highlighted.
            int relatedType = 0; // 0-日常消费 1-报销 3-借贷收回/借贷还款
            String relationMicrotime = invoice.getRelationMicrotime();
            if (relationMicrotime != null && !relationMicrotime.isEmpty()) {
                String relationMicrotimes = StringUtils.splitList(relationMicrotime).get(0);
                // The first microtime in the relation must match a stored entry, because get(0) is
                // called on the result.
                relatedType = DataSupport.where("microtime = ?", relationMicrotimes).find(InvoiceEntity.class).get(0).getSubType();
            }

            // SubTypes 1 and 3 are entries that wait to be settled. They carry remind times, and a
            // processStatus of 0 or 1 restores the matching remind flag.
            if (1 == invoice.getSubType()) {
                highlightReimbursement();
                firstRemind = invoice.getFirstRemind();
                lastRemind = invoice.getLastRemind();
                processStatus = invoice.getProcessStatus();
                tallyType = 1;
                if (processStatus == 0 || 1 == processStatus) {
                    hasReimbursementRemind = true;
                }
                reimbursementRelation = invoice.getRelationMicrotime();
            } else if (2 == invoice.getSubType()) {
                highlightAa();
                aaType = invoice.getAAType();
                members = invoice.getMembers();
                originalMembers = members;
                tallyType = 2;
            } else if (3 == invoice.getSubType()) {
                highlightLoan();
                firstRemind = invoice.getFirstRemind();
                lastRemind = invoice.getLastRemind();
                processStatus = invoice.getProcessStatus();
                tallyType = 3;
                if (processStatus == 0 || processStatus == 1) {
                    hasLoanRemind = true;
                }
                loanRelation = invoice.getRelationMicrotime();
            } else if (relatedType == 1) {
                highlightReimbursement();
                reimbursementRelation = invoice.getRelationMicrotime();
            } else if (relatedType == 3) {
                highlightLoan();
                loanRelation = invoice.getRelationMicrotime();
            }
            // The more button opens the delete pop-up, so it is shown only when an existing entry
            // is edited.
            moreButton.setVisibility(View.VISIBLE);
        } else {
            // For a new entry, a negative extra falls back to the account of the last saved entry.
            // With no saved entries at all, accountBookId stays at its initial value.
            if (initialAccountBookId < 0) {
                InvoiceEntity lastInvoice = DataSupport.findLast(InvoiceEntity.class);
                if (lastInvoice != null) {
                    accountBookId = lastInvoice.getAccountBookId();
                    accountView.setText(AccountIconUtil.getAccountName(context, accountBookId));
                }
            } else {
                accountBookId = initialAccountBookId;
                accountView.setText(AccountIconUtil.getAccountName(context, accountBookId));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When editing, leaving through the back icon still returns RESULT_TALLY_CHANGED, even
            // if nothing was saved.
            case R.id.iv_back:
                if (returnRefresh) {
                    setResult(IxriRelApplication.RESULT_TALLY_CHANGED);
                }
                finish();
                break;

            case R.id.iv_more:
                deletePopLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_time:
                // The current text is parsed so the picker opens at the time already shown.
                String timeText = timeView.getText().toString();
                long time = DateUtil.parseTime(timeText);
                showDatePicker(timeView, time);
                break;

            case R.id.iv_zhichu:
                // Switching direction clears every reminder, relation and AA choice, because those
                // choices depend on whether the entry is an expense or an income.
                resetTallyState();
                isExpense = true;
                setTypeSelection(1);
                break;

            case R.id.iv_shouru:
                resetTallyState();
                isExpense = false;
                setTypeSelection(2);
                break;

            case R.id.tally_submit:
                // saveInvoice runs in doInBackground. It removes the submit listener itself, and
                // finishWithResult attaches it again.
                new SaveTask().execute();
                break;

            case R.id.tv_tally:
                Intent accountIntent = new Intent();
                accountIntent.setClass(context, AccountActivity.class);
                startActivityForResult(accountIntent, IxriRelApplication.REQUEST_ACCOUNT);
                break;

            case R.id.tv_label:
                // Records an analytics event, then opens the tag picker with the current tag text
                // so the choices already made show as selected.
                com.umeng.analytics.MobclickAgent.onEvent(context, getString(R.string.statistics_bq));
                Intent tagIntent = new Intent();
                tagIntent.setClass(context, LabelActivity.class);
                tagIntent.putExtra("label", labelView.getText().toString());
                startActivityForResult(tagIntent, IxriRelApplication.REQUEST_TAGS);
                break;

            case R.id.tv_baoxiao:
                // Records an analytics event, then branches on direction.
                com.umeng.analytics.MobclickAgent.onEvent(context, getString(R.string.statistics_bx));
                // 支出才提醒
                if (isExpense) {
                    Intent reimburseIntent = new Intent();
                    reimburseIntent.setClass(context, RemindActivity.class);
                    reimburseIntent.putExtra("title", context.getResources().getString(R.string.remind_baoxiao_title));
                    reimburseIntent.putExtra("first", firstRemind);
                    reimburseIntent.putExtra("second", lastRemind);
                    reimburseIntent.putExtra("hasRelevance", hasReimbursementRemind);
                    startActivityForResult(reimburseIntent, IxriRelApplication.REQUEST_REIMBURSEMENT_REMIND);
                } else {
                    if (validateAmount()) {
                        Intent reimburseIntentInput = new Intent();
                        reimburseIntentInput.setClass(context, ReimbursementRelevanceActivity.class);
                        if (invoice != null) {
                            reimburseIntentInput.putExtra("microtime", invoice.getMicroTime());
                        }
                        reimburseIntentInput.putExtra("zhiorshou", isExpense);
                        reimburseIntentInput.putExtra("bxorjd", true);
                        reimburseIntentInput.putExtra("remicrotimes", reimbursementRelation);
                        startActivityForResult(reimburseIntentInput, IxriRelApplication.REQUEST_REIMBURSEMENT_RELEVANCE);
                    } else {
                        ToastMessages.showResource(context, R.string.jyb_amount_null);
                    }
                }
                break;

            case R.id.tv_aa:
                // With no members chosen, the member picker opens directly. Otherwise the AA
                // pop-up offers to pick again or to clear the split.
                com.umeng.analytics.MobclickAgent.onEvent(context, getString(R.string.statistics_aa));
                if (StringUtils.isEmpty(members)) {
                    openAaLabel();
                } else {
                    aaPopLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_jiedai:
                // Records an analytics event, then opens the loan pop-up, which offers a remind
                // (this entry waits for repayment) or a relevance link (this entry repays others).
                com.umeng.analytics.MobclickAgent.onEvent(context, getString(R.string.statistics_jd));
                loanPopLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.view_jd_pop:
                loanPopLayout.setVisibility(View.GONE);
                break;

            case R.id.tv_jiedai_pop_remind:
                // Unlike the reimbursement tab, the loan remind is offered for both directions.
                Intent loanIntent = new Intent();
                loanIntent.setClass(context, RemindActivity.class);
                loanIntent.putExtra("title", context.getResources().getString(R.string.remind_jiedai_title));
                loanIntent.putExtra("first", firstRemind);
                loanIntent.putExtra("second", lastRemind);
                loanIntent.putExtra("hasRelevance", hasLoanRemind);
                startActivityForResult(loanIntent, IxriRelApplication.REQUEST_LOAN_REMIND);
                loanPopLayout.setVisibility(View.GONE);
                break;

            case R.id.tv_jiedai_pop_relevance:
                // The relevance picker gets bxorjd false for loan mode, the current direction and
                // the existing loan relation. When editing it also gets this entry's microtime.
                if (validateAmount()) {
                    loanPopLayout.setVisibility(View.GONE);
                    Intent loanRelevanceIntent = new Intent();
                    loanRelevanceIntent.setClass(context, ReimbursementRelevanceActivity.class);
                    loanRelevanceIntent.putExtra("zhiorshou", isExpense);
                    loanRelevanceIntent.putExtra("bxorjd", false);
                    loanRelevanceIntent.putExtra("remicrotimes", loanRelation);
                    if (invoice != null) {
                        loanRelevanceIntent.putExtra("microtime", invoice.getMicroTime());
                    }
                    startActivityForResult(loanRelevanceIntent, IxriRelApplication.REQUEST_LOAN_RELEVANCE);
                } else {
                    ToastMessages.showResource(context, R.string.jyb_amount_null);
                }
                break;

            case R.id.tv_jiedai_pop_cancel:
                loanPopLayout.setVisibility(View.GONE);
                break;

            case R.id.view_aa_pop:
                aaPopLayout.setVisibility(View.GONE);
                break;

            case R.id.tv_aa_pop_remind:
                openAaLabel();
                break;

            case R.id.tv_aa_pop_relevance:
                // Clears the AA split and every other special kind, so the entry becomes a plain
                // one.
                aaPopLayout.setVisibility(View.GONE);
                aaType = 0;
                members = "";
                updateTabs(-1);
                tallyType = 0;
                reimbursementRelation = "";
                loanRelation = "";

                // When editing, every member link of this entry is marked deleted (status 2) at
                // click time. This write does not wait for submit.
                if (returnRefresh) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("status", "2");
                    contentValues.put("syncstatus", 0);
                    DataSupport.updateAll(ReInvoiceMemberEntity.class, contentValues, "invoicemicrotime = ?", invoice.getMicroTime());
                }
                break;

            case R.id.tv_aa_pop_cancel:
                aaPopLayout.setVisibility(View.GONE);
                break;

            case R.id.view_delete_pop:
                deletePopLayout.setVisibility(View.GONE);
                break;

            case R.id.tv_delete_pop_remind:
                // The more button is shown only for an edited entry, so invoice is set here. Its
                // microtime names the row that DeleteTask removes.
                new DeleteTask().execute(invoice.getMicroTime());
                break;

            case R.id.tv_delete_pop_cancel:
                deletePopLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void openAaLabel() {
        // The amount must be valid because the member picker receives it to show the split.
        // "labelOrAA" false puts LabelActivity in member mode, and when editing, "style" passes
        // the saved AA type.
        if (validateAmount()) {
            Intent aaIntent = new Intent();
            aaIntent.setClass(context, LabelActivity.class);
            aaIntent.putExtra("labelOrAA", false);
            aaIntent.putExtra("label", members);
            aaIntent.putExtra("amount", amountInput.getText().toString());
            if (invoice != null) {
                aaIntent.putExtra("style", invoice.getAAType());
            }
            startActivityForResult(aaIntent, IxriRelApplication.REQUEST_MEMBERS);
            aaPopLayout.setVisibility(View.GONE);
        } else {
            ToastMessages.showResource(context, R.string.jyb_amount_null);
        }
    }

    // 1.与发票关联表关联; 2.是否有提醒; 3.是否是AA记账
    private boolean saveInvoice() {
        // Builds a new InvoiceEntity from the screen state. It returns false with errorMessageId
        // set when the title is empty or the amount is invalid, with the title checked first.
        // Otherwise it writes, in order: the type fields and AA member links, processStatus and
        // the relations of linked entries, the entry itself, a reminder message, tag counts and
        // links, and finally the account balances and use counts. It runs on the AsyncTask thread.
        String title = titleInput.getText().toString();
        boolean success = false;
        if (StringUtils.isEmpty(title)) {
            errorMessageId = R.string.jyb_title_null;
        } else if (!validateAmount()) {
        } else {
            // Taps made while saving do nothing until finishWithResult attaches the listener
            // again.
            submitButton.setOnClickListener(null);
            InvoiceEntity invoiceEntity = new InvoiceEntity();
            invoiceEntity.reset();
            invoiceEntity.setTitle(title);
            // The amount is cleaned before parsing. validateAmount has already accepted the raw
            // text.
            String amount = StringUtils.cleanAmount(amountInput.getText().toString());
            invoiceEntity.setAmount(Double.parseDouble(amount));
            invoiceEntity.setRDate(DateUtil.formatDate(timeView.getText().toString()));
            invoiceEntity.setRTime(timeView.getText().toString() + ":00");
            // A new entry gets a new microtime. An edit keeps the original one so that existing
            // tag and member links and other entries' relation strings still point at it.
            String microTime = DateUtil.getMicroTime();

            if (returnRefresh) {
                microTime = invoice.getMicroTime();
            }
            invoiceEntity.setMicroTime(microTime);

            if (isExpense) {
                invoiceEntity.setMainType(1);
            } else {
                invoiceEntity.setMainType(2);
            }

            // 1.更新流水表收入支出 2.更新账号表结余余额
            if (tallyType == 0) {
                invoiceEntity.setSubType(0);
                invoiceEntity.setRelationMicrotime("");
                invoiceEntity.setFirstRemind("");
                invoiceEntity.setLastRemind("");
            } else if (tallyType == 1) {
                // Changing a loan entry (subType 3) into a reimbursement removes this entry's
                // microtime from every entry that lists it as a relation.
                if (invoice != null) {
                    if (3 == invoice.getSubType()) {
                        unlinkRelatedInvoices();
                    }
                }
                invoiceEntity.setSubType(1);
            } else if (tallyType == 2) {
                invoiceEntity.setSubType(2);

                // 1.更新成员表使用次数 2.插入标员流水表关联 3.更新标签重新
                ArrayList<String> memberNames = StringUtils.splitList(members);
                ArrayList<String> saveMembers = new ArrayList<String>();
                List<InvoiceMemberEntity> memberEntities = DataSupport.where("status = ?", "1").find(InvoiceMemberEntity.class);
                for (int i = 0; i < memberEntities.size(); i++) {
                    for (int j = 0; j < memberNames.size(); j++) {
                        if (memberEntities.get(i).getMemberName().equals(memberNames.get(j))) {
                            saveMembers.add(memberNames.get(j));
                        }
                    }
                }

                for (int i = 0; i < saveMembers.size(); i++) {
                    // A member the edited entry already had keeps its count; only a new link adds one.
                    if (returnRefresh && StringUtils.splitList(originalMembers).contains(saveMembers.get(i))) {
                        continue;
                    }
                    // The first member row with this name is used. The partial entity below holds
                    // only the changed fields, and LitePal's update writes only non-default
                    // fields, so the other columns keep their values.
                    List<InvoiceMemberEntity> matchingMembers = DataSupport.where("membername = ?", saveMembers.get(i)).find(InvoiceMemberEntity.class);
                    InvoiceMemberEntity invoiceMemberEntity = matchingMembers.get(0);
                    InvoiceMemberEntity invoiceMemberEntityNew = new InvoiceMemberEntity();
                    invoiceMemberEntityNew.setUseCount(invoiceMemberEntity.getUseCount() + 1);
                    invoiceMemberEntityNew.setSyncStatus(0);
                    invoiceMemberEntityNew.update(invoiceMemberEntity.getId());
                }

                // memberMicroTimes is parallel to saveMembers by index. The link loops below rely
                // on this when they read memberMicroTimes.get(k).
                List<String> memberMicroTimes = new ArrayList<String>();
                for (int i = 0; i < saveMembers.size(); i++) {
                    List<InvoiceMemberEntity> memberEntitiesTemp = DataSupport.where("membername = ?", saveMembers.get(i)).find(InvoiceMemberEntity.class);
                    InvoiceMemberEntity invoiceMemberEntity = memberEntitiesTemp.get(0);
                    memberMicroTimes.add(invoiceMemberEntity.getMicroTime());
                }

                // When editing, links to members that were removed get status 2, and rows are
                // inserted only for members that are new to the entry. Links to members kept from
                // before are left as they are.
                if (returnRefresh) {
                    ArrayList<String> originalMemberList = StringUtils.splitList(originalMembers);
                    // mark the removed members as deleted
                    for (int j = 0; j < originalMemberList.size(); j++) {
                        if (!saveMembers.contains(originalMemberList.get(j))) {
                            List<InvoiceMemberEntity> memberEntitiesTemp = DataSupport.where("membername = ?", originalMemberList.get(j) + "")
                                    .find(InvoiceMemberEntity.class);
                            if (memberEntitiesTemp.size() > 0) {
                                ContentValues contentValuesALL = new ContentValues();
                                contentValuesALL.put("status", 2);
                                contentValuesALL.put("syncstatus", 0);
                                DataSupport.updateAll(ReInvoiceMemberEntity.class, contentValuesALL, "invoicemicrotime = ? and membersmicrotime = ?",
                                        invoice.getMicroTime(), memberEntitiesTemp.get(0).getMicroTime());
                            }
                        }
                    }

                    // insert the add members after modify
                    for (int k = 0; k < saveMembers.size(); k++) {
                        if (!originalMemberList.contains(saveMembers.get(k))) {
                            ReInvoiceMemberEntity reInvoiceMemberEntity = new ReInvoiceMemberEntity();
                            reInvoiceMemberEntity.reset();
                            reInvoiceMemberEntity.setInvoiceMicrotime(microTime);
                            reInvoiceMemberEntity.setMembersMicrotime(memberMicroTimes.get(k));
                            reInvoiceMemberEntity.setStatus(1);
                            reInvoiceMemberEntity.setSyncStatus(0);
                            reInvoiceMemberEntity.setMicroTime(DateUtil.getMicroTime());
                            reInvoiceMemberEntity.setUpdateTime(DateUtil.getCurrentTime());
                            // If a link row fails to save, the method returns false at once. Rows
                            // written earlier in this call stay written.
                            if (!reInvoiceMemberEntity.save()) {
                                errorMessageId = R.string.jyb_remember_wrong;
                                return false;
                            }
                            // The generated row id exists only after save(), so a second update
                            // copies it into the ReMembersID column.
                            ReInvoiceMemberEntity reInvoiceMemberEntityRefresh = new ReInvoiceMemberEntity();
                            reInvoiceMemberEntityRefresh.setReMembersID(reInvoiceMemberEntity.getId());
                            reInvoiceMemberEntityRefresh.update(reInvoiceMemberEntity.getId());
                        }
                    }
                }

                // insert the add members when add
                if (!returnRefresh) {
                    for (int k = 0; k < saveMembers.size(); k++) {
                        ReInvoiceMemberEntity reInvoiceMemberEntity = new ReInvoiceMemberEntity();
                        reInvoiceMemberEntity.reset();
                        reInvoiceMemberEntity.setInvoiceMicrotime(microTime);
                        reInvoiceMemberEntity.setMembersMicrotime(memberMicroTimes.get(k));
                        reInvoiceMemberEntity.setStatus(1);
                        reInvoiceMemberEntity.setSyncStatus(0);
                        reInvoiceMemberEntity.setMicroTime(DateUtil.getMicroTime());
                        reInvoiceMemberEntity.setUpdateTime(DateUtil.getCurrentTime());
                        if (!reInvoiceMemberEntity.save()) {
                            errorMessageId = R.string.jyb_remember_wrong;
                            return false;
                        }
                        ReInvoiceMemberEntity reInvoiceMemberEntityRefresh = new ReInvoiceMemberEntity();
                        reInvoiceMemberEntityRefresh.setReMembersID(reInvoiceMemberEntity.getId());
                        reInvoiceMemberEntityRefresh.update(reInvoiceMemberEntity.getId());
                    }
                }
            } else if (tallyType == 3) {
                // 根据之前类型和现在类型 来更新之前的流水状态
                if (invoice != null) {
                    if (1 == invoice.getSubType()) {
                        unlinkRelatedInvoices();
                    } else if (3 == invoice.getSubType() && hasLoanRemind) {
                        // relevance with loan/repayment
                        int type = isExpense ? 1 : 2;
                        if (invoice.getMainType() != type) {
                            unlinkRelatedInvoices();
                        }
                    }
                }
                invoiceEntity.setSubType(3);
            }
            // Only an AA entry stores the split mode. Every other kind stores 0.
            invoiceEntity.setAAType(tallyType == 2 ? aaType : 0);
            invoiceEntity.setAccountBookId(accountBookId);
            invoiceEntity.setStatus(1);

            // 流水表状态 与提交 之前invoice处理
            if (hasReimbursementRemind || hasLoanRemind) {
                if (returnRefresh && invoice != null) {
                    Cursor cursor = null;
                    // The LIKE pattern wraps the microtime in % signs, so it matches the microtime
                    // anywhere inside a comma-separated relation string.
                    cursor = DataSupport.findBySQL("select * from invoiceentity where relationmicrotime like ? and status = 1",
                                                   "%" + invoice.getMicroTime() + "%");
                    if (cursor != null && cursor.getCount() != 0) {
                        // 处理未被处理了
                        invoiceEntity.setProcessStatus(1);
                    } else {
                        invoiceEntity.setProcessStatus(0);
                    }
                    if (cursor != null)
                        cursor.close();
                } else {
                    // 之前没有流水关联 new流水被处理了
                    invoiceEntity.setProcessStatus(0);
                }
            } else {
                invoiceEntity.setProcessStatus(-1);
                // 之前有流水被关联 故流水处于还钱被关联完的状态
                if (returnRefresh && invoice != null) {
                    Cursor cursor = null;
                    cursor = DataSupport.findBySQL("select * from invoiceentity where relationmicrotime like ? and status = 1",
                                                   "%" + invoice.getMicroTime() + "%");
                    if (cursor != null && cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            String relationText = cursor.getString(cursor.getColumnIndex("relationmicrotime"));
                            ArrayList<String> relationList = StringUtils.splitList(relationText);
                            relationList.remove(invoice.getMicroTime());
                            String remainingRelations = "";
                            for (String micro : relationList) {
                                remainingRelations += micro + ",";
                            }

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("syncstatus", 0);
                            contentValues.put("relationmicrotime", StringUtils.normalizeList(remainingRelations));
                            DataSupport.updateAll(InvoiceEntity.class, contentValues, "microtime = ?", cursor.getString(cursor.getColumnIndex("microtime")));
                        }
                    }
                    if (cursor != null)
                        cursor.close();
                }
            }

            // 之前没有流水关联的 new记录 修改原始流水的 被处理了
            String relationTimes = reimbursementRelation.isEmpty() ? loanRelation : reimbursementRelation;
            relationTimes = StringUtils.normalizeList(relationTimes);
            ArrayList<String> relationMicrotimes = StringUtils.splitList(relationTimes);
            // && binds tighter than ||, so the test means tallyType 0 together with either
            // relation being non-empty. Each linked entry is then marked settled (processstatus
            // 1), and this entry gets -1.
            if (tallyType == 0 && !reimbursementRelation.isEmpty() || tallyType == 0 && !loanRelation.isEmpty()) {
                invoiceEntity.setProcessStatus(-1);
                for (int n = 0; n < relationMicrotimes.size(); n++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("processstatus", 1);
                    contentValues.put("syncstatus", 0);
                    DataSupport.updateAll(InvoiceEntity.class, contentValues, "microtime = ?", relationMicrotimes.get(n));
                }
            }

            // fill remind info
            invoiceEntity.setFirstRemind(firstRemind);
            invoiceEntity.setLastRemind(lastRemind);

            // create invoice
            invoiceEntity.setSyncStatus(0);
            invoiceEntity.setUpdateTime(DateUtil.getCurrentTime());
            invoiceEntity.setRelationMicrotime(relationTimes);
            // Starting from the stored relation string, each microtime still linked is removed by
            // text replacement. The rest names the entries no longer linked. For example, an old
            // "a,b" with a new "a" leaves ",b", so entry b is released by clearProcessStatus.
            if (returnRefresh && invoice != null) {
                // 删除多余的新关联流水
                String relationMicrotime = invoice.getRelationMicrotime();
                String relationMicrotimesNew = relationMicrotime;
                for (int i = 0; i < relationMicrotimes.size(); i++) {
                    if (relationMicrotimesNew.contains(relationMicrotimes.get(i))) {
                        relationMicrotimesNew = relationMicrotimesNew.replace(relationMicrotimes.get(i), "");
                    }
                }
                // 释放需要
                clearProcessStatus(relationMicrotimesNew);
            }

            // With no relation left at all, every entry from the stored relation string is
            // released.
            if (returnRefresh && invoice != null) {
                if (reimbursementRelation.isEmpty() && loanRelation.isEmpty()) {
                    clearProcessStatus(invoice.getRelationMicrotime());
                }
            }

            invoiceEntity.setRemark("");
            // A new row is saved, and its generated id is then copied into the InvoiceID column.
            // An edit updates the existing row by its id.
            if (!returnRefresh) {
                invoiceEntity.save();
                InvoiceEntity invoiceEntityRefresh = new InvoiceEntity();
                invoiceEntityRefresh.setInvoiceID(invoiceEntity.getId());
                invoiceEntityRefresh.update(invoiceEntity.getId());
            } else {
                invoiceEntity.update(invoice.getId());
                // update() skips AAType 0 (a new entity's value), so it is written here.
                ContentValues aaTypeValues = new ContentValues();
                aaTypeValues.put("aatype", invoiceEntity.getAAType());
                DataSupport.update(InvoiceEntity.class, aaTypeValues, invoice.getId());
            }
            // This call follows the save because scheduleReminder reads the stored row back by
            // microtime.
            scheduleReminder(invoiceEntity);
            hasLoanRemind = false;
            hasReimbursementRemind = false;

            // 1.更新标签表使用次数 2.插入标签流水表关联 3.更新标签重新
            List<InvoiceTagEntity> tagEntities = null;
            ArrayList<String> tags = new ArrayList<String>();
            ArrayList<String> saveTags = new ArrayList<String>();

            // Only names of active tags are kept. Each kept tag's use count then goes up by one,
            // unless the edited entry already had it.
            tags = StringUtils.splitList(labelsText);
            // Tag names are matched only against active tags (status 1). A name with no active tag
            // gets no count and no link.
            tagEntities = DataSupport.where("status = ?", "1").find(InvoiceTagEntity.class);

            for (int i = 0; i < tagEntities.size(); i++) {
                for (int j = 0; j < tags.size(); j++) {
                    if (tagEntities.get(i).getTagName().equals(tags.get(j))) {
                        saveTags.add(tags.get(j));
                    }
                }
            }

            for (int i = 0; i < saveTags.size(); i++) {
                if (returnRefresh && StringUtils.splitList(originalTags).contains(saveTags.get(i))) {
                    continue;
                }
                List<InvoiceTagEntity> tagEntitiesTemp = DataSupport.where("tagname = ?", saveTags.get(i)).find(InvoiceTagEntity.class);
                if (tagEntitiesTemp != null && tagEntitiesTemp.size() > 0) {
                    InvoiceTagEntity invoiceTagEntity = tagEntitiesTemp.get(0);

                    InvoiceTagEntity invoiceTagEntityNew = new InvoiceTagEntity();
                    invoiceTagEntityNew.setSyncStatus(0);
                    invoiceTagEntityNew.setUseCount(invoiceTagEntity.getUseCount() + 1);
                    invoiceTagEntityNew.update(invoiceTagEntity.getId());
                }
            }

            // remove the deleted tags and members in DB
            if (returnRefresh) {
                // This call runs before saveTags is reduced below. It compares originalTags with
                // labelsText on its own.
                releaseRemovedTagsAndMembers();
            }

            // refresh中保存新tag
            ArrayList<String> saveTagsNew = new ArrayList<String>();
            // When editing an entry that already had tags, only tags new to it get link rows. For
            // example, an original "x,y" with a current "y,z" leaves saveTags as [z]. If the entry
            // had no tags, every kept tag is linked.
            if (returnRefresh) {
                if (StringUtils.isEmpty(invoice.getTags())) {

                } else {
                    ArrayList<String> originalTagList = StringUtils.splitList(invoice.getTags());
                    for (int j = 0; j < saveTags.size(); j++) {
                        if (originalTagList.contains(saveTags.get(j))) {
                        } else {
                            originalTagList.add(saveTags.get(j));
                            saveTagsNew.add(saveTags.get(j));
                        }
                    }
                    saveTags.clear();
                    saveTags.addAll(saveTagsNew);
                }
            }

            List<InvoiceTagEntity> matchingTags = null;
            // tagMicroTimes is parallel to saveTags by index, and the loop below depends on that.
            List<String> tagMicroTimes = new ArrayList<String>();
            for (int i = 0; i < saveTags.size(); i++) {
                matchingTags = DataSupport.where("tagname = ?", saveTags.get(i)).find(InvoiceTagEntity.class);
                InvoiceTagEntity invoiceTagEntity = matchingTags.get(0);
                tagMicroTimes.add(invoiceTagEntity.getMicroTime());
            }

            for (int k = 0; k < saveTags.size(); k++) {
                ReInvoiceTagEntity reInvoiceTagEntity = new ReInvoiceTagEntity();
                reInvoiceTagEntity.reset();
                reInvoiceTagEntity.setInvoiceMicrotime(microTime);
                reInvoiceTagEntity.setTagMicrotime(tagMicroTimes.get(k));
                reInvoiceTagEntity.setStatus(1);
                reInvoiceTagEntity.setSyncStatus(0);
                reInvoiceTagEntity.setMicroTime(DateUtil.getMicroTime());
                reInvoiceTagEntity.setUpdateTime(DateUtil.getCurrentTime());
                if (!reInvoiceTagEntity.save()) {
                    errorMessageId = R.string.jyb_retag_wrong;
                    return false;
                }
                ReInvoiceTagEntity reInvoiceTagEntityRefresh = new ReInvoiceTagEntity();
                reInvoiceTagEntityRefresh.setReTagsID(reInvoiceTagEntity.getId());
                reInvoiceTagEntityRefresh.update(reInvoiceTagEntity.getId());
            }

            // 如果是refresh 就删除之前的数据 都恢复不记账之前的原始状态
            double balance = 0;
            if (returnRefresh) {
                if (1 == invoice.getMainType()) {
                    balance += invoice.getAmount();
                } else {
                    balance -= invoice.getAmount();
                }

                if (2 == invoice.getSubType()) {
                    if (2 == invoice.getAAType()) {
                        balance = balance / (1.0 * (StringUtils.splitList(invoice.getMembers())).size());
                    } else if (3 == invoice.getAAType()) {
                        balance = 0;
                    }
                }
            }

            // The new entry's effect follows the same AA rule. For example, 90 with members
            // "A,B,C" in mode 2 gives 30, and mode 3 gives 0.
            double balanceToAccount = Double.parseDouble(amount);
            if (invoiceEntity.getSubType() == 2) {
                if (2 == aaType) {
                    balanceToAccount = balanceToAccount / (1.0 * (StringUtils.splitList(members)).size());
                } else if (3 == aaType) {
                    balanceToAccount = 0;
                }
            }

            String balanceTemp = "";
            String oldBalanceText = "";
            double accountBalance = 0;
            double oldAccountBalance = 0;
            AccountEntity invoiceAccountEntity = null;
            AccountEntity oldAccountEntity = null;

            // aid and oldAccountId differ only when an edit moved the entry to another account.
            // oldAccountId changes only when editing.
            int aid = accountBookId;
            int oldAccountId = accountBookId;
            // get(0) requires an account row whose accountbookid matches.
            invoiceAccountEntity = DataSupport.where("accountbookid = ?", aid + "").find(AccountEntity.class).get(0);
            balanceTemp = invoiceAccountEntity.getBalance();
            accountBalance = StringUtils.parseBalance(balanceTemp);

            if (returnRefresh && invoice != null) {
                oldAccountId = invoice.getAccountBookId();
                oldAccountEntity = DataSupport.where("accountbookid = ?", oldAccountId + "").find(AccountEntity.class).get(0);
                oldBalanceText = oldAccountEntity.getBalance();
                oldAccountBalance = StringUtils.parseBalance(oldBalanceText);
            }

            // 1.更新账本表使用次数 2.更新账本表结余
            for (int k = 0; k < accounts.size(); k++) {
                if (aid != oldAccountId) {
                    if (accounts.get(k).getAccountBookId() == oldAccountId) {
                        AccountEntity accountEntityRefresh = new AccountEntity();
                        accountEntityRefresh.setUseCount(accounts.get(k).getUseCount() - 1);
                        // An old account whose use count drops to 0 keeps its status, as on delete (0 is not written).
                        if (accountEntityRefresh.getUseCount() == 0) {
                            accountEntityRefresh.setStatus(0);
                        }
                        if (isExpense) {
                            accountEntityRefresh.setBalance("" + (oldAccountBalance + balance));
                        } else {
                            accountEntityRefresh.setBalance("" + (oldAccountBalance + balance));
                        }
                        accountEntityRefresh.setUpdateTime(DateUtil.getCurrentTime());
                        accountEntityRefresh.setSyncStatus(0);
                        accountEntityRefresh.update(accounts.get(k).getId());
                    }

                    if (accounts.get(k).getAccountBookId() == aid) {
                        AccountEntity accountEntityRefresh = new AccountEntity();
                        accountEntityRefresh.setUseCount(accounts.get(k).getUseCount() + 1);
                        if (isExpense) {
                            accountEntityRefresh.setBalance("" + (accountBalance - balanceToAccount));
                        } else {
                            accountEntityRefresh.setBalance("" + (accountBalance + balanceToAccount));
                        }
                        accountEntityRefresh.setUpdateTime(DateUtil.getCurrentTime());
                        accountEntityRefresh.setSyncStatus(0);
                        accountEntityRefresh.update(accounts.get(k).getId());
                    }
                } else {
                    if (accounts.get(k).getAccountBookId() == aid) {
                        AccountEntity accountEntityRefresh = new AccountEntity();
                        if (returnRefresh) {
                            accountEntityRefresh.setUseCount(accounts.get(k).getUseCount());
                        } else {
                            accountEntityRefresh.setUseCount(accounts.get(k).getUseCount() + 1);
                        }

                        if (isExpense) {
                            accountEntityRefresh.setBalance("" + (accountBalance + balance - balanceToAccount));
                        } else {
                            accountEntityRefresh.setBalance("" + (accountBalance + balance + balanceToAccount));
                        }
                        accountEntityRefresh.setUpdateTime(DateUtil.getCurrentTime());
                        accountEntityRefresh.setSyncStatus(0);
                        accountEntityRefresh.update(accounts.get(k).getId());
                    }
                }
            }
            success = true;
        }
        return success;
    }

    private void clearProcessStatus(String relationMicrotime) {
        // For each microtime, the linked entry goes back to unsettled (processstatus 0) only when
        // fewer than two active entries still reference it. The entry being saved or deleted still
        // holds its old relation in the database when this runs, so it counts as one of them.
        List<String> relationList = StringUtils.splitList(relationMicrotime);
        for (int i = 0; i < relationList.size(); i++) {

            Cursor cursor = null;
            cursor = DataSupport.findBySQL("select * from invoiceentity where relationmicrotime like ? and status = 1",
                                           "%" + relationList.get(i) + "%");
            if (cursor == null || cursor.getCount() < 2) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("processstatus", 0);
                contentValues.put("syncstatus", 0);
                DataSupport.updateAll(InvoiceEntity.class, contentValues, "microtime = ?", relationList.get(i));
            }
            if (cursor != null)
                cursor.close();
        }
    }

    // for relate loan/repayment, make the relation invoices unrelated
    private void unlinkRelatedInvoices() {
        if (invoice == null) {
            return;
        }

        // Finds every active entry whose relation contains this entry's microtime. It removes that
        // microtime from each entry's list and writes the rest back through a partial entity, so
        // the other columns keep their values.
        List<InvoiceEntity> invoices = DataSupport.where("status = 1 and relationmicrotime LIKE ?", "%" + invoice.getMicroTime() + "%")
                .find(InvoiceEntity.class);
        for (int j = 0; j < invoices.size(); j++) {
            ArrayList<String> microTimes = StringUtils.splitList(invoices.get(j).getRelationMicrotime());
            microTimes.remove("" + invoice.getMicroTime());
            String relations = "";
            for (int k = 0; k < microTimes.size(); k++) {
                relations += microTimes.get(k) + ",";
            }

            InvoiceEntity invoiceTmp = new InvoiceEntity();
            invoiceTmp.setRelationMicrotime(StringUtils.normalizeList(relations));
            invoiceTmp.setUpdateTime(DateUtil.getCurrentTime());
            invoiceTmp.setSyncStatus(0);
            invoiceTmp.update(invoices.get(j).getId());
        }
    }

    // 两种情况 1. 之前有添加的标签后来删除了现在 2. 之前的成员标签现在删除了
    private void releaseRemovedTagsAndMembers() {
        // remove tag
        ArrayList<String> originalTagList = StringUtils.splitList(originalTags);
        // Tags in originalTags but not in labelsText get their link to this entry marked deleted
        // (status 2), and their use count drops by one. For example, original "x,y" with current
        // "y" releases x. invoice must be set.
        ArrayList<String> labelList = StringUtils.splitList(labelsText);
        originalTagList.removeAll(labelList);
        for (int i = 0; i < originalTagList.size(); i++) {
            List<InvoiceTagEntity> tmpTags = null;
            tmpTags = DataSupport.where("tagname = ?", originalTagList.get(i) + "").find(InvoiceTagEntity.class);

            if (tmpTags.size() > 0) {
                ContentValues contentValuesALL = new ContentValues();
                contentValuesALL.put("status", 2);
                contentValuesALL.put("syncstatus", 0);
                DataSupport
                        .updateAll(ReInvoiceTagEntity.class, contentValuesALL, "invoicemicrotime = ? and tagmicrotime = ?", invoice.getMicroTime(),
                                   tmpTags.get(0).getMicroTime());

                ContentValues contentValues = new ContentValues();
                contentValues.put("usecount", "" + (tmpTags.get(0).getUseCount() - 1));
                contentValues.put("syncstatus", 0);
                DataSupport.updateAll(InvoiceTagEntity.class, contentValues, "microtime = ?", tmpTags.get(0).getMicroTime());
            }
        }

        // remove member
        ArrayList<String> originalMemberList = StringUtils.splitList(originalMembers);
        // Members are released the same way. deleteInvoice empties labelsText and members first,
        // so every original tag and member is released there.
        ArrayList<String> memberList = StringUtils.splitList(members);
        originalMemberList.removeAll(memberList);
        for (int i = 0; i < originalMemberList.size(); i++) {
            List<InvoiceMemberEntity> tmpMembers = null;
            tmpMembers = DataSupport.where("membername = ?", originalMemberList.get(i) + "").find(InvoiceMemberEntity.class);

            if (tmpMembers.size() > 0) {
                ContentValues contentValuesALL = new ContentValues();
                contentValuesALL.put("status", 2);
                contentValuesALL.put("syncstatus", 0);
                DataSupport.updateAll(ReInvoiceMemberEntity.class, contentValuesALL, "invoicemicrotime = ? and membersmicrotime = ?",
                                      invoice.getMicroTime(), tmpMembers.get(0).getMicroTime());

                ContentValues contentValues = new ContentValues();
                contentValues.put("usecount", "" + (tmpMembers.get(0).getUseCount() - 1));
                contentValues.put("syncstatus", 0);
                DataSupport.updateAll(InvoiceMemberEntity.class, contentValues, "microtime = ?", tmpMembers.get(0).getMicroTime());
            }
        }
    }

    /**
     * saveInvoice runs off the main thread. onSaveResult then decides between syncing and
     * finishing.
     */
    private class SaveTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveResult(result);
        }

        protected Boolean saveInBackground(String... params) {
            return saveInvoice();
        }

        protected void onSaveResult(Boolean result) {
            // On success the bar is shown again so it stays visible while the sync runs. The sync
            // callbacks hide it, and finishWithResult closes the screen.
            progressBar.setVisibility(View.GONE);
            if (result) {
                progressBar.setVisibility(View.VISIBLE);
                if (SyncManager.canSync(context)) {
                    syncData();
                } else {
                    ToastMessages.showResource(context, R.string.jyb_save_success);
                    finishWithResult();
                }
            } else {
                ToastMessages.showResource(context, errorMessageId);
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void syncData() {
        // The manager is created on first use. fetchSyncState reports back through onSyncStatus,
        // which either hands the status to applySyncStatus or completes at once.
        if (syncManager == null) {
            syncManager = new SyncManager(context);
        }
        syncManager.fetchSyncState(this);
    }

    private void scheduleReminder(InvoiceEntity invoiceEntity) {
        // A message is considered only for a pending reimbursement or loan with at least one
        // remind time. AA entries never get one.
        boolean shouldRemind = (hasReimbursementRemind || hasLoanRemind) && (!firstRemind.isEmpty() || !lastRemind.isEmpty()) && tallyType != 2; // for group tally, no message

        if (!shouldRemind) {
            return;
        }

        // if a message for this invoice already exists and the remind times are unchanged, don't insert another message
        if (invoice != null) {
            List<MessageEntity> messageEntities = DataSupport.where("microtime = ?", invoiceEntity.getMicroTime()).find(MessageEntity.class);
            if (messageEntities != null && !messageEntities.isEmpty()) {
                boolean isFirst = invoice.getFirstRemind().equals(firstRemind);
                boolean isSecond = invoice.getLastRemind().equals(lastRemind);
                if (isFirst && isSecond) {
                    return;
                }
            }
        }

        long now = System.currentTimeMillis();
        long remindTime = 0;
        // The first remind time wins, and lastRemind is used only when firstRemind is empty.
        if (firstRemind.isEmpty()) {
            remindTime = DateUtil.parseTime(lastRemind);
        } else {
            remindTime = DateUtil.parseTime(firstRemind);
        }

        String title = "";
        String content = "";

        // 与提醒时间时间差小于
        if ((remindTime - now) <= 5 * 60 * 1000 && (remindTime - now) > (-30 * 1000)) {
            MessageEntity messageEntity = new MessageEntity();
            if (invoiceEntity.getSubType() == 1) {
                title = getString(R.string.message_reimbursement, StringUtils.formatAmount(invoiceEntity.getAmount()) + "");
            }

            if (invoiceEntity.getSubType() == 3) {
                title = getString(R.string.message_repayment, StringUtils.formatAmount(invoiceEntity.getAmount()) + "");
            }

            // The row saved moments ago supplies the title, amount and account name for the
            // message text.
            List<InvoiceEntity> savingInvoiceEntities = DataSupport.where("microtime = ?", invoiceEntity.getMicroTime()).find(InvoiceEntity.class);
            if (savingInvoiceEntities != null) {
                String accountName = AccountIconUtil.getAccountName(this, savingInvoiceEntities.get(0).getAccountBookId());
                content += getString(R.string.message_detail_title) + savingInvoiceEntities.get(0).getTitle() + "\n";
                content += getString(R.string.message_detail_amount) + StringUtils.formatAmount(savingInvoiceEntities.get(0).getAmount()) + "\n";
                content += getString(R.string.message_detail_account) + accountName + "\n";
                content += getString(R.string.message_detail_label) + StringUtils.normalizeList(labelsText) + "\n";
            }

            messageEntity.setMsgId(-1);
            messageEntity.setTitle(title);
            messageEntity.setContent(content);
            messageEntity.setSender(getString(R.string.message_native));
            messageEntity.setMsgType(getString(R.string.message_remind));
            messageEntity.setUpdateTime(DateUtil.formatTimestamp(remindTime));
            messageEntity.setMicrotime(invoiceEntity.getMicroTime());
            messageEntity.setNew(true);
            messageEntity.save();

            // Announces the new local message with a broadcast on
            // MessageService.ACTION_NATIVE_MSG.
            Intent intent = new Intent(MessageService.ACTION_NATIVE_MSG);
            sendBroadcast(intent, null);
        }
    }

    private void resetTallyState() {
        // aaType is not reset here. saveInvoice writes aaType only when tallyType is 2, so a
        // leftover value is not stored.
        firstRemind = "";
        lastRemind = "";
        loanRelation = "";
        reimbursementRelation = "";
        members = "";
        hasReimbursementRemind = false;
        hasLoanRemind = false;
        tallyType = 0;
        unhighlightReimbursement();
        unhighlightLoan();
        unhighlightAa();
    }

    private void setTypeSelection(int type) {
        // 1:支出 2:收入
        if (1 == type) {
            expenseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_zhichu_press));
            incomeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_shouru_normal));
        } else if (2 == type) {
            expenseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_zhichu_normal));
            incomeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_shouru_press));
        }
    }

    public void showDatePicker(TextView textView, long time) {
        // TallyTimeSetter receives the text view it writes the chosen time into.
        DateTimeDialog dateTimeDialog = new DateTimeDialog(this, time);
        dateTimeDialog.setOnDateTimeSetListener(new TallyTimeSetter(this, textView));
        dateTimeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each block checks both the request code and the result code. data is used without a null
        // check, so each picker must return an Intent with these results.
        super.onActivityResult(requestCode, resultCode, data);

        // A checked loan remind makes this entry a pending loan (tallyType 3). It clears members
        // and the reimbursement relation but keeps loanRelation. When unchecked, the tab stays lit
        // if loan links remain.
        if (requestCode == IxriRelApplication.REQUEST_LOAN_REMIND && resultCode == IxriRelApplication.RESULT_REMIND) {
            boolean check = data.getBooleanExtra("checkstatus", false);
            if (check) {
                members = "";
                highlightLoan();
                firstRemind = data.getExtras().get("firstremind").toString();
                lastRemind = data.getExtras().get("lastremind").toString();
                updateTabs(0);
                tallyType = 3;
                hasLoanRemind = true;
                hasReimbursementRemind = false;
                reimbursementRelation = "";
            } else {
                if (StringUtils.isEmpty(loanRelation)) {
                    unhighlightLoan();
                }
                tallyType = 0;
                hasLoanRemind = false;
            }
        }

        // A checked reimbursement remind works the same way for reimbursement (tallyType 1) and
        // clears the loan relation.
        if (requestCode == IxriRelApplication.REQUEST_REIMBURSEMENT_REMIND && resultCode == IxriRelApplication.RESULT_REMIND) {
            boolean check = data.getBooleanExtra("checkstatus", false);
            if (check) {
                members = "";
                highlightReimbursement();
                firstRemind = data.getExtras().get("firstremind").toString();
                lastRemind = data.getExtras().get("lastremind").toString();
                updateTabs(1);
                tallyType = 1;
                hasReimbursementRemind = true;
                hasLoanRemind = false;
                loanRelation = "";
            } else {
                if (StringUtils.isEmpty(reimbursementRelation)) {
                    unhighlightReimbursement();
                }
                tallyType = 0;
                hasReimbursementRemind = false;
            }
        }

        // A chosen member list makes the entry an AA split and clears every remind and relation.
        // The split mode defaults to 1 when the picker sends none.
        if (requestCode == IxriRelApplication.REQUEST_MEMBERS && resultCode == IxriRelApplication.RESULT_MEMBERS) {
            boolean check = data.getBooleanExtra("checkstatus", false);
            if (check) {
                highlightAa();
                updateTabs(2);
                aaType = data.getIntExtra("style", 1);
                members = data.getStringExtra("label");
                reimbursementRelation = "";
                loanRelation = "";
                hasReimbursementRemind = false;
                hasLoanRemind = false;
                tallyType = 2;
                firstRemind = "";
                lastRemind = "";
            } else {
                aaType = 0;
                members = "";
                unhighlightAa();
                tallyType = 0;
            }
        }

        // An empty result clears the tags.
        if (requestCode == IxriRelApplication.REQUEST_TAGS && resultCode == IxriRelApplication.RESULT_TAGS) {
            if (StringUtils.isEmpty(data.getStringExtra("label"))) {
                labelsText = "";
            } else {
                labelsText = data.getStringExtra("label");
            }
            labelView.setText(labelsText);
        }

        if (requestCode == IxriRelApplication.REQUEST_ACCOUNT && resultCode == IxriRelApplication.RESULT_ACCOUNT) {
            // The returned "account" value serves both as the row id for the name lookup and as
            // the stored accountBookId.
            AccountEntity account = DataSupport.find(AccountEntity.class, Integer.parseInt(data.getExtras().get("account").toString()));
            accountView.setText(account.getBookName());
            accountBookId = Integer.parseInt(data.getExtras().get("account").toString());
        }

        // Linking expenses makes this a plain entry (tallyType 0) that settles them, which is the
        // case saveInvoice's relation branch needs. An empty result removes the highlight again.
        if (requestCode == IxriRelApplication.REQUEST_REIMBURSEMENT_RELEVANCE && resultCode == IxriRelApplication.RESULT_REIMBURSEMENT_RELEVANCE) {
            highlightReimbursement();
            updateTabs(1);
            tallyType = 0;
            reimbursementRelation = data.getExtras().get("relationmicrotime").toString();
            if (StringUtils.isEmpty(reimbursementRelation)) {
                unhighlightReimbursement();
                tallyType = 0;
            } else {
                loanRelation = "";
                members = "";
            }
        }

        // An empty loan link keeps the tab lit while a loan remind is set.
        if (requestCode == IxriRelApplication.REQUEST_LOAN_RELEVANCE && resultCode == IxriRelApplication.RESULT_LOAN_RELEVANCE) {
            highlightLoan();
            updateTabs(0);
            tallyType = 0;
            loanRelation = data.getExtras().get("relationmicrotime").toString();
            if (StringUtils.isEmpty(loanRelation) && !hasLoanRemind) {
                unhighlightLoan();
                tallyType = 0;
            } else {
                reimbursementRelation = "";
                members = "";
            }
        }
    }

    private void updateTabs(int type) {
        // The tab named by the type stays as it is and the others are dimmed: 0 keeps loan, 1
        // keeps reimbursement, 2 keeps AA, and -1 dims all three. Nothing is highlighted here.
        if (type == 0) {
            unhighlightReimbursement();
            unhighlightAa();
        }

        if (1 == type) {
            unhighlightLoan();
            unhighlightAa();
        }

        if (2 == type) {
            unhighlightReimbursement();
            unhighlightLoan();
        }
        if (-1 == type) {
            unhighlightReimbursement();
            unhighlightLoan();
            unhighlightAa();
        }
    }

    private void highlightReimbursement() {
        // The highlight methods swap background, text colour and left icon to the selected style.
        // The unhighlight methods further down restore the plain style.
        reimbursementView.setBackgroundResource(R.drawable.bt_category_selected);
        reimbursementView.setTextColor(context.getResources().getColor(R.color.white));
        reimbursementView.setCompoundDrawables(AccountIconUtil.getBoundedDrawable(context, R.drawable.icon_baoxiao_selected), null, null, null);
    }

    private void highlightLoan() {
        loanView.setBackgroundResource(R.drawable.bt_category_selected);
        loanView.setTextColor(context.getResources().getColor(R.color.white));
        loanView.setCompoundDrawables(AccountIconUtil.getBoundedDrawable(context, R.drawable.icon_jiedai_select), null, null, null);
    }

    private void highlightAa() {
        aaView.setBackgroundResource(R.drawable.bt_category_selected);
        aaView.setTextColor(context.getResources().getColor(R.color.white));
        aaView.setCompoundDrawables(AccountIconUtil.getBoundedDrawable(context, R.drawable.icon_aa_selected), null, null, null);
    }

    private void unhighlightReimbursement() {
        reimbursementView.setBackgroundResource(R.drawable.bt_tally_else);
        reimbursementView.setTextColor(context.getResources().getColor(R.color.text_grey_light));
        reimbursementView.setCompoundDrawables(AccountIconUtil.getBoundedDrawable(context, R.drawable.icon_baoxiao), null, null, null);
    }

    private void unhighlightLoan() {
        loanView.setBackgroundResource(R.drawable.bt_tally_else);
        loanView.setTextColor(context.getResources().getColor(R.color.text_grey_light));
        loanView.setCompoundDrawables(AccountIconUtil.getBoundedDrawable(context, R.drawable.icon_jiedai), null, null, null);
    }

    private void unhighlightAa() {
        aaView.setBackgroundResource(R.drawable.bt_tally_else);
        aaView.setTextColor(context.getResources().getColor(R.color.text_grey_light));
        aaView.setCompoundDrawables(AccountIconUtil.getBoundedDrawable(context, R.drawable.icon_aa), null, null, null);
    }

    private boolean validateAmount() {
        // Checks run in order: empty text gives amount_null, a value of zero or less gives
        // amount_zero, a leading-zero form gives amount_err, and unparsable text gives amount_err.
        // For example, "0.5" passes, "-3" gets the zero message and "abc" fails to parse.
        boolean check = false;
        String amount = amountInput.getText().toString();
        if (StringUtils.isEmpty(amount)) {
            errorMessageId = R.string.jyb_amount_null;
        } else {
            try {
                if (Double.parseDouble(amount) <= 0.0) {
                    errorMessageId = R.string.jyb_amount_zero;
                } else {
                    if (isInvalidAmount(amount)) {
                        errorMessageId = R.string.jyb_amount_err;
                    } else {
                        check = true;
                    }
                }
            } catch (Exception e) {
                errorMessageId = R.string.jyb_amount_err;
            }
        }
        return check;

    }

    private boolean isInvalidAmount(String amount) {
        // The first clause rejects any text that starts with 0 where the second character is not a
        // dot. For example, "07" is rejected and "0.7" passes.
        return (amount.startsWith("0", 0) && !amount.startsWith(".", 1))
               || (amount.length() >= 2 && amount.startsWith("0", 0) && amount.startsWith("0", 1)
               && StringUtils.cleanAmount(amount).startsWith("."));
    }

    /**
     * deleteInvoice runs off the main thread. onDeleteResult hides the progress bar after it has
     * started a sync or finished.
     */
    private class DeleteTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return deleteInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDeleteResult(result);
        }

        protected Boolean deleteInBackground(String... params) {
            return deleteInvoice(params[0]);
        }

        protected void onDeleteResult(Boolean result) {
            if (result) {
                if (SyncManager.canSync(context)) {
                    syncData();
                } else {
                    ToastMessages.showResource(context, R.string.jyb_delete_success);
                    finishWithResult();
                }
            } else {
                ToastMessages.showResource(context, errorMessageId);
            }
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the entries this entry settled, soft-deletes it, reverses its effect on the
     * account, and releases all its tag and member links. If it was pending, it also removes its
     * microtime from other entries' relations. It always returns true.
     */
    private boolean deleteInvoice(String microTime) {
        // reset the process status of the related invoices
        List<String> relationList = StringUtils.splitList(invoice.getRelationMicrotime());
        // The deleted entry still holds its relation here, so a count below two means no other
        // active entry references the linked one.
        for (int i = 0; i < relationList.size(); i++) {
            Cursor cursor = null;
            cursor = DataSupport.findBySQL("select * from invoiceentity where relationmicrotime like ? and status = 1",
                                           "%" + relationList.get(i) + "%");
            if (cursor == null || cursor.getCount() < 2) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("processstatus", 0);
                contentValues.put("syncstatus", 0);
                DataSupport.updateAll(InvoiceEntity.class, contentValues, "microtime = ?", relationList.get(i));
            }
            if (cursor != null)
                cursor.close();
        }

        // delete the invoice
        ContentValues contentValues = new ContentValues();
        // The row is not removed. status 2 marks it deleted, and syncstatus 0 queues the change
        // for sync.
        contentValues.put("status", 2);
        contentValues.put("syncstatus", 0);
        DataSupport.updateAll(InvoiceEntity.class, contentValues, "microtime = ?", microTime);

        // update account
        List<AccountEntity> accountEntities = DataSupport.where("accountbookid = ?", invoice.getAccountBookId() + "").find(AccountEntity.class);
        AccountEntity accountEntity = accountEntities.get(0);
        String balance = accountEntity.getBalance();
        double amount = StringUtils.parseBalance(balance);
        // Mode 2 divides the amount by the number of active member links. For example, 90 with 3
        // links gives 30, and mode 3 gives 0.
        int memberCount = DataSupport.where("invoiceMicrotime = ? and status = ?", invoice.getMicroTime(), "1").find(ReInvoiceMemberEntity.class)
                .size();
        double amountTemp = invoice.getAmount();
        if (2 == invoice.getSubType() && 2 == invoice.getAAType()) {
            amountTemp = amountTemp / memberCount;
        } else if (2 == invoice.getSubType() && 3 == invoice.getAAType()) {
            amountTemp = 0;
        }

        AccountEntity accountEntityRefresh = new AccountEntity();
        // Reversal runs opposite to saving: an income is subtracted and an expense added back. A
        // use count that reaches 0 or less is stored as 0 with status 0.
        for (int k = 0; k < accounts.size(); k++) {
            if (accounts.get(k).getAccountBookId() == invoice.getAccountBookId()) {
                accountEntityRefresh.setUseCount(accounts.get(k).getUseCount() - 1);
                if ((accounts.get(k).getUseCount() - 1) <= 0) {
                    accountEntityRefresh.setStatus(0);
                    accountEntityRefresh.setUseCount(0);
                }
                if (invoice.getMainType() == 2) {
                    accountEntityRefresh.setBalance(amount - amountTemp + "");
                } else {
                    accountEntityRefresh.setBalance(amount + amountTemp + "");
                }
                accountEntityRefresh.setUpdateTime(DateUtil.getCurrentTime());
                accountEntityRefresh.setSyncStatus(0);
                accountEntityRefresh.update(accounts.get(k).getId());
            }
        }

        // Emptied lists make releaseRemovedTagsAndMembers treat every original tag and member as
        // removed.
        labelsText = "";
        members = "";
        releaseRemovedTagsAndMembers();
        // reset the relation invoices
        if (hasReimbursementRemind || hasLoanRemind) {
            Cursor cursor2 = null;
            cursor2 = DataSupport.findBySQL("select * from invoiceentity where relationmicrotime like ? and status = 1",
                                            "%" + invoice.getMicroTime() + "%");
            if (cursor2 != null && cursor2.getCount() != 0) {
                while (cursor2.moveToNext()) {
                    String relationText = cursor2.getString(cursor2.getColumnIndex("relationmicrotime"));
                    ArrayList<String> relationList2 = StringUtils.splitList(relationText);
                    relationList2.remove(invoice.getMicroTime());
                    String remainingRelations = "";
                    for (String micro : relationList2) {
                        remainingRelations += micro + ",";
                    }
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("syncstatus", 0);
                    contentValues2.put("relationmicrotime", StringUtils.normalizeList(remainingRelations));
                    DataSupport.updateAll(InvoiceEntity.class, contentValues2, "microtime = ?",
                                          cursor2.getString(cursor2.getColumnIndex("microtime")));
                }
            }
            if (cursor2 != null)
                cursor2.close();
        }

        return true;
    }

    public void formatAmountInput(String amount) {
        // A lone dot becomes "0." with the cursor at the end. Amounts of 1e9 or more, or with more
        // than two decimals, lose their last character. For example, "12.345" becomes "12.34" and
        // "1000000000" becomes "100000000".
        if (".".equals(amount)) {
            amountInput.setText("0.");
            amountInput.setSelection(amountInput.getText().length());
        } else {
            if (!StringUtils.isEmpty(amount)) {
                if (Double.parseDouble(amount) < 1e9) {
                    if (amount.length() > 1 && amount.contains(".")) {
                        if (amount.length() - amount.indexOf(".") > 3) {
                            amount = dropLastChar(amount);
                            amountInput.setText(amount);
                            amountInput.setSelection(amount.length());
                        }
                    }
                } else {
                    amount = dropLastChar(amount);
                    amountInput.setText(amount);
                    amountInput.setSelection(amount.length());
                }
            }
        }
    }

    private String dropLastChar(String amount) {
        return amount.substring(0, amount.length() - 1);
    }

    @Override
    public void onSyncEntity(SyncEntity syncEntity) {

    }

    @Override
    public void onCountUpdated(int count) {
        // SESSION_EXPIRED_CODE opens login. Any other value closes the screen through finish()
        // directly, so no result code is set on this path.
        progressBar.setVisibility(View.GONE);
        // SESSION_EXPIRED_CODE sends the user to login. Any other value closes this screen.
        if (BaseRequestListener.SESSION_EXPIRED_CODE == count) {
            Intent loginIntent = new Intent();
            loginIntent.setClass(this, LoginActivity.class);
            startActivity(loginIntent);
        } else {
            finish();
        }
    }

    @Override
    public void onSyncFinished(boolean success) {

    }

    @Override
    public void onProgress(int count) {
        // Behaves the same as onCountUpdated.
        progressBar.setVisibility(View.GONE);
        if (BaseRequestListener.SESSION_EXPIRED_CODE == count) {
            Intent loginIntent = new Intent();
            loginIntent.setClass(this, LoginActivity.class);
            startActivity(loginIntent);
        } else {
            finish();
        }
    }

    @Override
    public void onSyncStatus(SyncStatusEntity syncStatusEntity) {
        // A null status means there is nothing to apply, so the sync counts as completed.
        if (syncStatusEntity != null) {
            syncManager.applySyncStatus(syncStatusEntity, this);
        } else {
            onSyncCompleted();
        }
    }

    @Override
    public void onError(int code) {
        // Errors end the same way: login on an expired session, and finish() otherwise.
        progressBar.setVisibility(View.GONE);
        if (BaseRequestListener.SESSION_EXPIRED_CODE == code) {
            Intent loginIntent = new Intent();
            loginIntent.setClass(this, LoginActivity.class);
            startActivity(loginIntent);
        } else {
            finish();
        }
    }

    @Override
    public void onSyncCompleted() {
        // Completion ends through finishWithResult, so an edit returns RESULT_TALLY_CHANGED.
        finishWithResult();
    }

    /**
     * Re-attaches submit. RESULT_TALLY_CHANGED tells a caller that passed an entry to refresh.
     */
    private void finishWithResult() {
        submitButton.setOnClickListener(this);
        if (returnRefresh) {
            setResult(IxriRelApplication.RESULT_TALLY_CHANGED);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press closes one open pop-up, checked in the order loan, AA, delete. Only when
        // none is open does the screen close.
        if (loanPopLayout.getVisibility() == View.VISIBLE) {
            loanPopLayout.setVisibility(View.GONE);
        } else if (aaPopLayout.getVisibility() == View.VISIBLE) {
            aaPopLayout.setVisibility(View.GONE);
        } else if (deletePopLayout.getVisibility() == View.VISIBLE) {
            deletePopLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageName() {
        // Returns the simple class name held in TAG.
        return TAG;
    }
}
