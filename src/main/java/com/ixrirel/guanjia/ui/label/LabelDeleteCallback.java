/*
 * On confirm, marks a tag deleted. The tag rows and the invoice-tag link rows whose micro time
 * equals the confirmed code are set to status 2 and marked unsynced with a fresh update time.
 * LabelManageActivity then reloads its list. Cancel does nothing.
 */
package com.ixrirel.guanjia.ui.label;

import android.content.ContentValues;

import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.util.DateUtil;
import com.ixrirel.guanjia.util.InputCallback;

import org.litepal.crud.DataSupport;

// 删除标签确认后的回调，用于将本地标签及关联发票关联状态置为删除
class LabelDeleteCallback implements InputCallback {

    final LabelManageActivity activity;

    LabelDeleteCallback(LabelManageActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onConfirm(String code) {
        // 本地数据库把该标签修改状态

        ContentValues cv = new ContentValues();
        cv.put("status", 2);
        cv.put("syncstatus", 0);//未同步
        cv.put("updatetime", DateUtil.getCurrentTime());
        DataSupport.updateAll(InvoiceTagEntity.class, cv, "microtime = ?", code);

        // 将该标签关联的发票记录置为删除
        ContentValues linkCv = new ContentValues();
        linkCv.put("status", 2);
        linkCv.put("syncstatus", 0);//未同步
        linkCv.put("updatetime", DateUtil.getCurrentTime());
        DataSupport.updateAll(ReInvoiceTagEntity.class, linkCv, "tagmicrotime = ?", code);
        // The reload runs after both updates, so the list it reads already has the tag at status
        // 2.
        activity.loadTags();
    }

    @Override
    public void onCancel() {

    }
}
