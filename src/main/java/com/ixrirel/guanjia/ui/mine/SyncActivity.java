/*
 * Sync settings screen. onCreate copies two stored preferences onto a master switch and a pair of
 * all or wifi boxes, and listener classes handle later changes. Sync runs through one lazily
 * created SyncManager with this activity as its callback: startSync begins a round, onSyncEntity
 * passes received data to collectLocalChanges, and onSyncFinished starts another round on success
 * or calls fetchSyncState on failure. A non-null status goes to applySyncStatus. A session-expired
 * code in onCountUpdated, onProgress or onError opens LoginActivity without closing this screen.
 */
package com.ixrirel.guanjia.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.entity.SyncEntity;
import com.ixrirel.guanjia.entity.SyncStatusEntity;
import com.ixrirel.guanjia.http.BaseRequestListener;
import com.ixrirel.guanjia.service.MarkerListener;
import com.ixrirel.guanjia.service.SyncCallback;
import com.ixrirel.guanjia.service.SyncManager;
import com.ixrirel.guanjia.ui.entry.AnalysisActivity;
import com.ixrirel.guanjia.util.PrefsHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sync)
public class SyncActivity extends AnalysisActivity implements
        View.OnClickListener, SyncCallback, MarkerListener {

    /**
     * tag.
     */
    private static final String TAG = SyncActivity.class.getSimpleName();
    Context context;

    @ViewInject(R.id.iv_back)
    private ImageView backIcon;
    @ViewInject(R.id.cb_switch)
    CheckBox syncSwitch;
    @ViewInject(R.id.ll_sync_style)
    private LinearLayout syncStyleLayout;
    @ViewInject(R.id.rl_sync_all)
    private RelativeLayout syncAllLayout;
    @ViewInject(R.id.rl_sync_wifi)
    private RelativeLayout syncWifiLayout;
    @ViewInject(R.id.cb_all)
    CheckBox syncAllCheckBox;
    @ViewInject(R.id.cb_wifi)
    CheckBox syncWifiCheckBox;

    /**
     * Created by whichever path needs it first, then reused by every later path.
     */
    private SyncManager syncService;

    /**
     * on create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ViewUtils.inject(this);

        backIcon.setOnClickListener(this);

        // Preferences are applied before the listeners are attached at the end of onCreate, so
        // these setChecked calls do not trigger them.
        if (PrefsHelper.getStyle(context)) {
            syncSwitch.setChecked(true);
            syncSwitch.setBackgroundResource(R.drawable.icon_switch_open);
        }
        // True checks the sync-all box and false checks the wifi box, so exactly one box starts
        // checked.
        if (PrefsHelper.getStatus(context)) {
            syncWifiCheckBox.setChecked(false);
            syncAllCheckBox.setChecked(true);

        } else {// sync_wifi
            syncWifiCheckBox.setChecked(true);
            syncAllCheckBox.setChecked(false);

        }
        syncSwitch
                .setOnCheckedChangeListener(new SyncSwitchListener(this));
        syncAllCheckBox
                .setOnCheckedChangeListener(new SyncAllModeListener(this));
        syncWifiCheckBox
                .setOnCheckedChangeListener(new SyncWifiModeListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * start syncing.
     */
    final void startSync() {
        if (syncService == null) {
            syncService = new SyncManager(this.context);
        }
        syncService.startSync(this);
    }

    /**
     * call back
     */
    @Override
    public void onSyncEntity(SyncEntity syncData) {
        if (syncService == null) {
            syncService = new SyncManager(this.context);
        }
        syncService.collectLocalChanges(syncData);
    }

    /**
     * call back
     */
    @Override
    public void onCountUpdated(int counts) {
        // SESSION_EXPIRED_CODE opens LoginActivity. Other values are ignored and the screen stays
        // open. onProgress and onError behave the same way.
        if (BaseRequestListener.SESSION_EXPIRED_CODE == counts) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * call back
     */
    @Override
    public void onSyncFinished(boolean isSuccess) {
        // On success another round starts through startSync; on failure the sync state is fetched
        // instead.
        if (isSuccess) {
            startSync();
        } else {// cancel sync
            cancelSync();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (BaseRequestListener.SESSION_EXPIRED_CODE == progress) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onSyncCompleted() {

    }

    @Override
    public void onSyncStatus(SyncStatusEntity syncStatus) {
        // A null status goes to onSyncCompleted, which does nothing on this screen.
        if (syncStatus != null) {
            if (syncService == null) {
                syncService = new SyncManager(context);
            }
            syncService.applySyncStatus(syncStatus, this);
        } else {
            onSyncCompleted();
        }
    }

    @Override
    public void onError(int code) {
        if (BaseRequestListener.SESSION_EXPIRED_CODE == code) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    // call back when cancel syncing
    private void cancelSync() {
        // Asks for the sync state with this activity as the callback; a non-null reply in
        // onSyncStatus goes to applySyncStatus.
        if (syncService == null) {
            syncService = new SyncManager(this.context);
        }
        syncService.fetchSyncState(this);
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
