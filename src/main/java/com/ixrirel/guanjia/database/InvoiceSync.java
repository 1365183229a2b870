/*
 * Reads invoice rows through LitePal and an SQLite cursor, collects rows whose syncstatus is 0 for
 * upload, and folds incoming rows into the local tables. queryInvoices and readInvoices map cursor
 * columns onto InvoiceEntity and join tag and member names through the association rows whose
 * status is "1". Both reset any subtype 2 invoice with fewer than two member links to subtype 0 in
 * the database. buildSyncData gathers the six entity kinds with syncstatus 0 into one SyncData.
 * The merge methods match incoming rows to local ones by microtime, or by accountbookid for
 * accounts, write them with syncstatus 0 so the next buildSyncData picks them up, and return an
 * entry for each row written.
 */
package com.ixrirel.guanjia.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrirel.guanjia.entity.AccountEntity;
import com.ixrirel.guanjia.entity.InvoiceEntity;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.entity.InvoiceTagEntity;
import com.ixrirel.guanjia.entity.ReInvoiceMemberEntity;
import com.ixrirel.guanjia.entity.ReInvoiceTagEntity;
import com.ixrirel.guanjia.entity.SyncData;
import com.ixrirel.guanjia.entity.updateentity.AccountUpdateEntity;
import com.ixrirel.guanjia.entity.updateentity.UpdateCommitEntity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Static helpers for loading invoices and merging sync data through LitePal.
 */
public class InvoiceSync {

    // ── Active association rows ──

    /**
     * Loads all active ReInvoiceTag entries.
     */
    public static List<ReInvoiceTagEntity> loadActiveReInvoiceTags() {
        // The selection argument is the string "1" because LitePal binds placeholder arguments as
        // strings. queryInvoices and readInvoices scan this list in memory to find each invoice's
        // tag links by invoice microtime.
        return DataSupport.where("status = ?", "1").find(ReInvoiceTagEntity.class);
    }

    /**
     * Loads all active ReInvoiceMember entries.
     */
    public static List<ReInvoiceMemberEntity> loadActiveReInvoiceMembers() {
        // Same status filter as the tag links; the list is scanned once per subtype 2 invoice to
        // find its member links by invoice microtime.
        return DataSupport.where("status = ?", "1").find(ReInvoiceMemberEntity.class);
    }

    // ── INVOICE LOADING ──

    /**
     * Runs the given SQL and builds invoices, resolving tag and member names
     * through the active association rows.
     */
    public static List<InvoiceEntity> queryInvoices(String sql) {
        // Both association lists are loaded once, before the cursor loop, so each row only scans
        // them in memory; the tag and member name lookups inside the loop still run one query per
        // matching link.
        List<InvoiceEntity> invoices = new ArrayList<>();
        List<ReInvoiceTagEntity> reTags = loadActiveReInvoiceTags();
        List<ReInvoiceMemberEntity> reMembers = loadActiveReInvoiceMembers();

        // The SQL runs as given, so it must select by name every column read below, including id,
        // microtime and subtype.
        Cursor cursor = DataSupport.findBySQL(sql);
        // A null cursor or an empty result skips the loop, and an empty list is returned rather
        // than null.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                InvoiceEntity item = new InvoiceEntity();
                // The checked flag is not a column; every mapped invoice starts unchecked.
                item.setChecked(false);

                item.setId(cursor.getLong(cursor.getColumnIndex("id")));
                item.setRelationMicrotime(cursor.getString(cursor.getColumnIndex("relationmicrotime")));
                item.setFirstRemind(cursor.getString(cursor.getColumnIndex("firstremind")));
                item.setUpdateTime(cursor.getInt(cursor.getColumnIndex("updatetime")));
                item.setLastRemind(cursor.getString(cursor.getColumnIndex("lastremind")));
                item.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                item.setRDate(cursor.getString(cursor.getColumnIndex("rdate")));
                item.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncstatus")));
                item.setMainType(cursor.getInt(cursor.getColumnIndex("maintype")));
                item.setSubType(cursor.getInt(cursor.getColumnIndex("subtype")));
                item.setAAType(cursor.getInt(cursor.getColumnIndex("aatype")));
                item.setInvoiceID(cursor.getInt(cursor.getColumnIndex("invoiceid")));
                item.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
                item.setProcessStatus(cursor.getInt(cursor.getColumnIndex("processstatus")));
                item.setRTime(cursor.getString(cursor.getColumnIndex("rtime")));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setAccountBookId(cursor.getInt(cursor.getColumnIndex("accountbookid")));

                // microtime is the key that ties the invoice to its tag and member links; the
                // equals calls below need it to be non-null in every row.
                String microTime = cursor.getString(cursor.getColumnIndex("microtime"));
                item.setMicroTime(microTime);

                // Resolve tag names
                String tagStr = "";
                // Each active link whose invoice microtime matches adds one tag name, looked up by
                // the link's tag microtime, followed by a comma; links to tags Food and Taxi give
                // "Food,Taxi,". A link whose tag row is missing adds nothing.
                for (int i = 0; i < reTags.size(); i++) {
                    if (microTime.equals(reTags.get(i).getInvoiceMicrotime())) {
                        List<InvoiceTagEntity> tagList = DataSupport.where(
                            "microtime = ?", reTags.get(i).getTagMicrotime()).find(InvoiceTagEntity.class);
                        if (tagList.size() != 0) {
                            tagStr += tagList.get(0).getTagName() + ",";
                        }
                    }
                }
                // An invoice with no matching tag links gets an empty string, not null.
                item.setTags(tagStr);

                // Resolve member names
                String memberStr = "";
                // memberCount counts matching links, not member rows found, so a link whose member
                // row is missing still counts toward the two-member minimum.
                int memberCount = 0;
                // Member names are resolved only for subtype 2; other invoices keep memberCount at
                // 0 and go to the else branch below with an empty member string.
                if (item.getSubType() == 2) {
                    for (int i = 0; i < reMembers.size(); i++) {
                        if (microTime.equals(reMembers.get(i).getInvoiceMicrotime())) {
                            List<InvoiceMemberEntity> memberList = DataSupport.where(
                                "microtime = ?", reMembers.get(i).getMembersMicrotime()
                            ).find(InvoiceMemberEntity.class);
                            if (memberList.size() != 0) {
                                memberStr += memberList.get(0).getMemberName() + ",";
                            }
                            memberCount++;
                        }
                    }
                }

                // Fix broken AA invoices (less than 2 members)
                if (item.getSubType() == 2 && memberCount < 2) {
                    // A subtype 2 invoice with zero or one member link is downgraded. The
                    // in-memory item gets subtype 0, and the stored row gets subtype 0, aatype 0
                    // and syncstatus 0, which also queues it for the next buildSyncData. With one
                    // link, memberCount is 1, below 2, so setMembers is never called for this
                    // item.
                    item.setSubType(0);
                    ContentValues cv = new ContentValues();
                    cv.put("subtype", 0);
                    cv.put("aatype", 0);
                    cv.put("syncstatus", 0);
                    // updateAll matches on microtime, so every stored invoice with this microtime
                    // is rewritten, not only the row with this id.
                    DataSupport.updateAll(InvoiceEntity.class, cv, "microtime = ?", microTime);
                } else {
                    // Reached for subtype 2 with two or more links, and for every other subtype,
                    // where memberStr is still empty.
                    item.setMembers(memberStr);
                }

                invoices.add(item);
            }
        }
        // The cursor is closed on both the empty and the non-empty path before the list is
        // returned.
        if (cursor != null) cursor.close();
        return invoices;
    }

    // ── PAGINATION SUPPORT ──

    public interface PageCallback {
        /**
         * Called once per fetched page with that page's invoices and its zero-based page index.
         */
        void onPage(List<InvoiceEntity> page, int pageIndex);
    }

    /**
     * Query invoices page by page.
     * @param baseSql SQL without LIMIT/OFFSET
     * @param pageSize rows per page
     * @param callback receives each page
     */
    public static void queryInvoicesPaged(String baseSql, int pageSize, PageCallback callback) {
        // Each page is fetched by appending limit and offset to baseSql, so baseSql must not
        // contain its own LIMIT or OFFSET. With pageSize 20, pages 0, 1 and 2 use offsets 0, 20
        // and 40.
        int page = 0;
        while (true) {
            String paginatedSql = baseSql + " limit " + pageSize + " offset " + (page * pageSize);
            Cursor cursor = DataSupport.findBySQL(paginatedSql);
            // A page is read only when a cursor comes back with at most pageSize rows.
            if (cursor != null && cursor.getCount() <= pageSize) {
                // Read this page
                List<InvoiceEntity> items = readInvoices(cursor);
                // The callback runs synchronously inside the loop; with a null callback each page
                // is still read and then dropped.
                if (callback != null) callback.onPage(items, page);

                // A short page means no rows are left. 45 rows with pageSize 20 give pages of 20,
                // 20 and 5, and the third page ends the method. When the total is an exact
                // multiple of pageSize, one more query returns 0 rows, and the callback receives
                // an empty page before the method returns.
                if (cursor.getCount() != pageSize) {
                    // Last page
                    cursor.close();
                    return;
                }
                // A full page moves on to the next offset; this page's cursor is closed just
                // below, before the next query.
                page++;
            }
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Maps every remaining row of an open cursor with the same column mapping, tag and member
     * joins and subtype 2 downgrade as queryInvoices, but leaves closing the cursor to the caller.
     */
    private static List<InvoiceEntity> readInvoices(Cursor cursor) {
        List<InvoiceEntity> invoices = new ArrayList<>();
        List<ReInvoiceTagEntity> reTags = loadActiveReInvoiceTags();
        List<ReInvoiceMemberEntity> reMembers = loadActiveReInvoiceMembers();

        while (cursor.moveToNext()) {
            InvoiceEntity item = new InvoiceEntity();
            item.setChecked(false);
            item.setId(cursor.getLong(cursor.getColumnIndex("id")));
            item.setRelationMicrotime(cursor.getString(cursor.getColumnIndex("relationmicrotime")));
            item.setFirstRemind(cursor.getString(cursor.getColumnIndex("firstremind")));
            item.setUpdateTime(cursor.getInt(cursor.getColumnIndex("updatetime")));
            item.setLastRemind(cursor.getString(cursor.getColumnIndex("lastremind")));
            item.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            item.setRDate(cursor.getString(cursor.getColumnIndex("rdate")));
            item.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncstatus")));
            item.setMainType(cursor.getInt(cursor.getColumnIndex("maintype")));
            item.setSubType(cursor.getInt(cursor.getColumnIndex("subtype")));
            item.setAAType(cursor.getInt(cursor.getColumnIndex("aatype")));
            item.setInvoiceID(cursor.getInt(cursor.getColumnIndex("invoiceid")));
            item.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
            item.setProcessStatus(cursor.getInt(cursor.getColumnIndex("processstatus")));
            item.setRTime(cursor.getString(cursor.getColumnIndex("rtime")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setAccountBookId(cursor.getInt(cursor.getColumnIndex("accountbookid")));

            // Same microtime key as in queryInvoices; the equals calls below need it to be
            // non-null.
            String microTime = cursor.getString(cursor.getColumnIndex("microtime"));
            item.setMicroTime(microTime);

            // Tag names
            String tagStr = "";
            // Tag names are joined with a trailing comma, and links to missing tag rows add
            // nothing.
            for (int i = 0; i < reTags.size(); i++) {
                if (microTime.equals(reTags.get(i).getInvoiceMicrotime())) {
                    List<InvoiceTagEntity> tagList = DataSupport.where(
                        "microtime = ?", reTags.get(i).getTagMicrotime()).find(InvoiceTagEntity.class);
                    if (tagList.size() != 0) tagStr += tagList.get(0).getTagName() + ",";
                }
            }
            item.setTags(tagStr);

            // Member names
            String memberStr = "";
            int memberCount = 0;
            // As in queryInvoices, member links are counted only for subtype 2 invoices.
            if (item.getSubType() == 2) {
                for (int i = 0; i < reMembers.size(); i++) {
                    if (microTime.equals(reMembers.get(i).getInvoiceMicrotime())) {
                        List<InvoiceMemberEntity> memberList = DataSupport.where(
                            "microtime = ?", reMembers.get(i).getMembersMicrotime()
                        ).find(InvoiceMemberEntity.class);
                        if (memberList.size() != 0) memberStr += memberList.get(0).getMemberName() + ",";
                        memberCount++;
                    }
                }
            }

            // Writes subtype 0, aatype 0 and syncstatus 0 to every stored invoice with this
            // microtime, the same downgrade queryInvoices applies.
            if (item.getSubType() == 2 && memberCount < 2) {
                item.setSubType(0);
                ContentValues cv = new ContentValues();
                cv.put("subtype", 0);
                cv.put("aatype", 0);
                cv.put("syncstatus", 0);
                DataSupport.updateAll(InvoiceEntity.class, cv, "microtime = ?", microTime);
            } else {
                item.setMembers(memberStr);
            }
            invoices.add(item);
        }
        return invoices;
    }

    // ── SYNC DATA ASSEMBLY ──

    /**
     * Assembles all unsynced data into SyncData; returns null when there is nothing unsynced.
     */
    public static SyncData buildSyncData() {
        // Each of the six lists is attached only when it is non-empty, so this method leaves the
        // field for an empty kind unset.
        SyncData data = new SyncData();
        // hasData becomes true at the first non-empty list and decides whether the filled object
        // or null is returned.
        boolean hasData = false;

        List<InvoiceEntity> invoices = findUnsyncedInvoices();
        if (invoices.size() > 0) {
            data.setInvoice(invoices);
            hasData = true;
        }

        List<InvoiceMemberEntity> invoiceMembers = findUnsyncedInvoiceMembers();
        if (invoiceMembers.size() > 0) {
            data.setInvoice_members(invoiceMembers);
            hasData = true;
        }

        List<AccountEntity> accounts = findUnsyncedAccounts();
        if (accounts.size() > 0) {
            data.setAccount_book(accounts);
            hasData = true;
        }

        List<InvoiceTagEntity> tags = findUnsyncedInvoiceTags();
        if (tags.size() > 0) {
            data.setInvoice_tags(tags);
            hasData = true;
        }

        List<ReInvoiceMemberEntity> reMembers = findUnsyncedReInvoiceMembers();
        if (reMembers.size() > 0) {
            data.setRe_invoice_members(reMembers);
            hasData = true;
        }

        List<ReInvoiceTagEntity> reTags = findUnsyncedReInvoiceTags();
        if (reTags.size() > 0) {
            data.setRe_invoice_tags(reTags);
            hasData = true;
        }

        // Null means all six unsynced queries came back empty, and callers must handle it.
        return hasData ? data : null;
    }

    private static List<ReInvoiceTagEntity> findUnsyncedReInvoiceTags() {
        // Every unsynced finder selects rows whose syncstatus is "0", the value the merge methods
        // write when they update through ContentValues or save a new row.
        return DataSupport.where("syncstatus = ?", "0").find(ReInvoiceTagEntity.class);
    }

    private static List<ReInvoiceMemberEntity> findUnsyncedReInvoiceMembers() {
        return DataSupport.where("syncstatus = ?", "0").find(ReInvoiceMemberEntity.class);
    }

    private static List<InvoiceTagEntity> findUnsyncedInvoiceTags() {
        return DataSupport.where("syncstatus = ?", "0").find(InvoiceTagEntity.class);
    }

    private static List<AccountEntity> findUnsyncedAccounts() {
        return DataSupport.where("syncstatus = ?", "0").find(AccountEntity.class);
    }

    private static List<InvoiceEntity> findUnsyncedInvoices() {
        return DataSupport.where("syncstatus = ?", "0").find(InvoiceEntity.class);
    }

    private static List<InvoiceMemberEntity> findUnsyncedInvoiceMembers() {
        return DataSupport.where("syncstatus = ?", "0").find(InvoiceMemberEntity.class);
    }

    // ── MERGE INCOMING DATA ──

    public static List<AccountUpdateEntity> mergeAccounts(List<AccountEntity> items) {
        // Each incoming account is matched by accountbookid. An account with no local row is
        // skipped rather than inserted and gets no result entry.
        List<AccountUpdateEntity> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            List<AccountEntity> exist = DataSupport.where(
                "accountbookid = ?", items.get(i).getAccountBookId() + ""
            ).find(AccountEntity.class);

            if (exist != null && exist.size() > 0) {
                AccountEntity local = exist.get(0);
                // balance is stored as a string and parsed here, so a non-numeric balance throws
                // NumberFormatException and ends the whole merge.
                double mergedBalance = Double.parseDouble(local.getBalance());
                int mergedUseCount = local.getUseCount();

                ContentValues cv = new ContentValues();
                cv.put("status", items.get(i).getStatus());
                cv.put("bookname", items.get(i).getBookName());
                // syncstatus 0 queues the merged account for the next buildSyncData.
                cv.put("syncstatus", 0);
                cv.put("updatetime", items.get(i).getUpdateTime());
                // The incoming balance and use count are added to the local values rather than
                // replacing them. A local balance of 100.5 plus an incoming 20 stores "120.5", and
                // a use count of 3 plus 2 stores 5.
                mergedBalance += Double.parseDouble(items.get(i).getBalance());
                cv.put("balance", mergedBalance + "");
                mergedUseCount += items.get(i).getUseCount();
                cv.put("usecount", mergedUseCount);

                // Only the first local match supplies the base values, but updateAll writes the
                // sums to every row with this accountbookid. An entry is added only when at least
                // one row changed.
                if (DataSupport.updateAll(
                    AccountEntity.class, cv, "accountbookid = ?",
                    items.get(i).getAccountBookId() + ""
                ) > 0) {
                    AccountUpdateEntity update = new AccountUpdateEntity();
                    // Each result entry pairs the account book id with the incoming info id.
                    update.setAcccountbookid(items.get(i).getAccountBookId());
                    update.setInfoId(items.get(i).getInfoID());
                    result.add(update);
                }
            }
        }
        return result;
    }

    public static List<UpdateCommitEntity> mergeInvoices(List<InvoiceEntity> items) {
        List<UpdateCommitEntity> result = new ArrayList<>();
        // All local invoice microtimes are loaded once, and contains scans that list linearly for
        // each incoming invoice.
        List<InvoiceEntity> localAll = DataSupport.findAll(InvoiceEntity.class);
        ArrayList<String> localMicroTimes = new ArrayList<>();
        for (int i = 0; i < localAll.size(); i++) {
            localMicroTimes.add(localAll.get(i).getMicroTime());
        }

        for (int i = 0; i < items.size(); i++) {
            // A known microtime updates the stored row in place; an unknown one is saved as a new
            // row.
            if (localMicroTimes.contains(items.get(i).getMicroTime())) {
                List<InvoiceEntity> exist = DataSupport.where(
                    "microtime = ?", items.get(i).getMicroTime()
                ).find(InvoiceEntity.class);
                if (exist != null && exist.size() > 0) {
                    // The incoming values overwrite the columns listed here. id, microtime and
                    // invoiceid are not written, so the local row keeps them.
                    ContentValues cv = new ContentValues();
                    cv.put("firstremind", items.get(i).getFirstRemind());
                    cv.put("amount", items.get(i).getAmount());
                    cv.put("rdate", items.get(i).getRDate());
                    cv.put("lastremind", items.get(i).getLastRemind());
                    cv.put("accountbookid", items.get(i).getAccountBookId());
                    cv.put("rtime", items.get(i).getRTime());
                    cv.put("updatetime", items.get(i).getUpdateTime());
                    cv.put("title", items.get(i).getTitle());
                    cv.put("aatype", items.get(i).getAAType());
                    cv.put("status", items.get(i).getStatus());
                    cv.put("maintype", items.get(i).getMainType());
                    // syncstatus is forced to 0 whatever the incoming value is.
                    cv.put("syncstatus", 0);
                    cv.put("processstatus", items.get(i).getProcessStatus());
                    cv.put("remark", items.get(i).getRemark());
                    cv.put("subtype", items.get(i).getSubType());
                    cv.put("relationmicrotime", items.get(i).getRelationMicrotime());
                    // Only an update that changes at least one row produces a commit entry,
                    // carrying the incoming info id and microtime.
                    if (DataSupport.updateAll(
                        InvoiceEntity.class, cv, "microtime = ?",
                        items.get(i).getMicroTime() + ""
                    ) > 0) {
                        UpdateCommitEntity commit = new UpdateCommitEntity();
                        commit.setInfoid(items.get(i).getInfoID());
                        commit.setMicrotime(items.get(i).getMicroTime());
                        result.add(commit);
                    }
                }
            } else {
                // The incoming object itself is saved after its syncstatus is set to 0, so the
                // caller's list element changes. A failed save adds no entry.
                InvoiceEntity newItem = items.get(i);
                newItem.setSyncStatus(0);
                if (newItem.save()) {
                    UpdateCommitEntity commit = new UpdateCommitEntity();
                    commit.setInfoid(items.get(i).getInfoID());
                    commit.setMicrotime(items.get(i).getMicroTime());
                    result.add(commit);
                }
            }
        }
        return result;
    }

    public static List<UpdateCommitEntity> mergeInvoiceMembers(List<InvoiceMemberEntity> items) {
        List<UpdateCommitEntity> result = new ArrayList<>();
        // Local microtimes and names are built as parallel lists, so index j in one refers to the
        // same local row as index j in the other.
        List<InvoiceMemberEntity> localAll = DataSupport.findAll(InvoiceMemberEntity.class);
        ArrayList<String> localMicroTimes = new ArrayList<>();
        ArrayList<String> localNames = new ArrayList<>();
        for (int i = 0; i < localAll.size(); i++) {
            localMicroTimes.add(localAll.get(i).getMicroTime());
            localNames.add(localAll.get(i).getMemberName());
        }

        for (int i = 0; i < items.size(); i++) {
            if (localMicroTimes.contains(items.get(i).getMicroTime())) {
                List<InvoiceMemberEntity> exist = DataSupport.where(
                    "microtime = ?", items.get(i).getMicroTime()
                ).find(InvoiceMemberEntity.class);
                if (exist != null && exist.size() > 0) {
                    // Use counts are summed rather than replaced: a local 4 plus an incoming 1
                    // stores 5.
                    int useCount = exist.get(0).getUseCount();
                    ContentValues cv = new ContentValues();
                    cv.put("syncstatus", 0);
                    cv.put("updatetime", items.get(i).getUpdateTime());
                    cv.put("status", items.get(i).getStatus());
                    useCount += items.get(i).getUseCount();
                    cv.put("usecount", useCount);
                    cv.put("membername", items.get(i).getMemberName());
                    cv.put("invoicememberid", items.get(i).getInvoiceMemberID());
                    if (DataSupport.updateAll(
                        InvoiceMemberEntity.class, cv, "microtime = ?",
                        items.get(i).getMicroTime() + ""
                    ) > 0) {
                        UpdateCommitEntity commit = new UpdateCommitEntity();
                        commit.setInfoid(items.get(i).getInfoID());
                        commit.setMicrotime(items.get(i).getMicroTime());
                        result.add(commit);
                    }
                }
            } else {
                // An incoming member whose microtime is unknown locally is matched by name
                // instead. Each local row with the same name is re-keyed to the incoming
                // microtime, its links move with it, and nothing is inserted.
                boolean found = false;
                for (int j = 0; j < localNames.size(); j++) {
                    // The equals call needs every local member name to be non-null.
                    if (localNames.get(j).equals(items.get(i).getMemberName())) {
                        List<InvoiceMemberEntity> dupes = DataSupport.where(
                            "microtime = ?", localMicroTimes.get(j)
                        ).find(InvoiceMemberEntity.class);
                        // target carries only the new microtime and the stored use count plus one,
                        // and update(id) writes those onto the existing row. A local row with use
                        // count 2 ends with use count 3 and the incoming microtime.
                        for (int k = 0; k < dupes.size(); k++) {
                            InvoiceMemberEntity target = new InvoiceMemberEntity();
                            target.setMicroTime(items.get(i).getMicroTime());
                            target.setUseCount(dupes.get(k).getUseCount() + 1);
                            target.update(dupes.get(k).getId());
                        }
                        // Links that point at the old member microtime are repointed to the
                        // incoming one, so invoices that used the local member now resolve through
                        // the incoming microtime.
                        List<ReInvoiceMemberEntity> reMembers = DataSupport.where(
                            "membersmicrotime = ?", localMicroTimes.get(j)
                        ).find(ReInvoiceMemberEntity.class);
                        for (int k = 0; k < reMembers.size(); k++) {
                            ContentValues cv = new ContentValues();
                            cv.put("membersmicrotime", items.get(i).getMicroTime());
                            DataSupport.updateAll(
                                ReInvoiceMemberEntity.class, cv,
                                "membersmicrotime = ?", localMicroTimes.get(j)
                            );
                        }
                        // found stays true once any name matches; this path adds no commit entry.
                        found = true;
                    }
                }
                // A member is saved as new only when neither its microtime nor its name matches a
                // local row.
                if (!found) {
                    InvoiceMemberEntity newItem = items.get(i);
                    newItem.setSyncStatus(0);
                    if (newItem.save()) {
                        UpdateCommitEntity commit = new UpdateCommitEntity();
                        commit.setInfoid(items.get(i).getInfoID());
                        commit.setMicrotime(items.get(i).getMicroTime());
                        result.add(commit);
                    }
                }
            }
        }
        return result;
    }

    public static List<UpdateCommitEntity> mergeInvoiceTags(List<InvoiceTagEntity> items) {
        List<UpdateCommitEntity> result = new ArrayList<>();
        // Uses the same matching as mergeInvoiceMembers, with tag names in place of member names
        // and tag links in place of member links.
        List<InvoiceTagEntity> localAll = DataSupport.findAll(InvoiceTagEntity.class);
        ArrayList<String> localMicroTimes = new ArrayList<>();
        ArrayList<String> localTagNames = new ArrayList<>();
        for (int i = 0; i < localAll.size(); i++) {
            localMicroTimes.add(localAll.get(i).getMicroTime());
            localTagNames.add(localAll.get(i).getTagName());
        }

        for (int i = 0; i < items.size(); i++) {
            if (localMicroTimes.contains(items.get(i).getMicroTime())) {
                List<InvoiceTagEntity> exist = DataSupport.where(
                    "microtime = ?", items.get(i).getMicroTime()
                ).find(InvoiceTagEntity.class);
                if (exist != null && exist.size() > 0) {
                    // A local use count of 2 plus an incoming 3 stores 5.
                    int useCount = exist.get(0).getUseCount();
                    ContentValues cv = new ContentValues();
                    cv.put("syncstatus", 0);
                    cv.put("updatetime", items.get(i).getUpdateTime());
                    cv.put("status", items.get(i).getStatus());
                    useCount += items.get(i).getUseCount();
                    cv.put("usecount", useCount);
                    cv.put("tagname", items.get(i).getTagName());
                    // microtime is written back with the value it was matched on, so the row keeps
                    // its key.
                    cv.put("microtime", items.get(i).getMicroTime());
                    if (DataSupport.updateAll(
                        InvoiceTagEntity.class, cv, "microtime = ?",
                        items.get(i).getMicroTime() + ""
                    ) > 0) {
                        UpdateCommitEntity commit = new UpdateCommitEntity();
                        commit.setInfoid(items.get(i).getInfoID());
                        commit.setMicrotime(items.get(i).getMicroTime());
                        result.add(commit);
                    }
                }
            } else {
                boolean found = false;
                for (int j = 0; j < localTagNames.size(); j++) {
                    // The equals call needs every local tag name to be non-null.
                    if (localTagNames.get(j).equals(items.get(i).getTagName())) {
                        List<InvoiceTagEntity> dupes = DataSupport.where(
                            "microtime = ?", localMicroTimes.get(j)
                        ).find(InvoiceTagEntity.class);
                        // Each local tag with the same name is re-keyed to the incoming microtime,
                        // and its use count goes up by one.
                        for (int k = 0; k < dupes.size(); k++) {
                            InvoiceTagEntity target = new InvoiceTagEntity();
                            target.setMicroTime(items.get(i).getMicroTime());
                            target.setUseCount(dupes.get(k).getUseCount() + 1);
                            target.update(dupes.get(k).getId());
                        }
                        // Tag links still on the old microtime are moved to the incoming one, so
                        // queryInvoices keeps finding this tag's name for those invoices.
                        List<ReInvoiceTagEntity> reTags = DataSupport.where(
                            "tagmicrotime = ?", localMicroTimes.get(j)
                        ).find(ReInvoiceTagEntity.class);
                        for (int k = 0; k < reTags.size(); k++) {
                            ContentValues cv = new ContentValues();
                            cv.put("tagmicrotime", items.get(i).getMicroTime());
                            DataSupport.updateAll(
                                ReInvoiceTagEntity.class, cv,
                                "tagmicrotime = ?", localMicroTimes.get(j)
                            );
                        }
                        found = true;
                    }
                }
                // A tag is saved as new only when neither its microtime nor its name matches a
                // local row.
                if (!found) {
                    InvoiceTagEntity newItem = items.get(i);
                    newItem.setSyncStatus(0);
                    if (newItem.save()) {
                        UpdateCommitEntity commit = new UpdateCommitEntity();
                        commit.setInfoid(items.get(i).getInfoID());
                        commit.setMicrotime(items.get(i).getMicroTime());
                        result.add(commit);
                    }
                }
            }
        }
        return result;
    }

    public static List<UpdateCommitEntity> mergeReInvoiceMembers(List<ReInvoiceMemberEntity> items) {
        List<UpdateCommitEntity> result = new ArrayList<>();
        // Links are matched only by their own microtime, with no name fallback, so an unknown
        // microtime is always saved as a new link.
        List<ReInvoiceMemberEntity> localAll = DataSupport.findAll(ReInvoiceMemberEntity.class);
        ArrayList<String> localMicroTimes = new ArrayList<>();
        for (int i = 0; i < localAll.size(); i++) {
            localMicroTimes.add(localAll.get(i).getMicroTime());
        }

        for (int i = 0; i < items.size(); i++) {
            if (localMicroTimes.contains(items.get(i).getMicroTime())) {
                ContentValues cv = new ContentValues();
                cv.put("syncstatus", 0);
                // Both ends of the link are overwritten, so an update can repoint a link to
                // another invoice or member.
                cv.put("invoicemicrotime", items.get(i).getInvoiceMicrotime());
                cv.put("updatetime", items.get(i).getUpdateTime());
                cv.put("status", items.get(i).getStatus());
                cv.put("membersmicrotime", items.get(i).getMembersMicrotime());
                cv.put("microtime", items.get(i).getMicroTime());
                if (DataSupport.updateAll(
                    ReInvoiceMemberEntity.class, cv, "microtime = ?",
                    items.get(i).getMicroTime() + ""
                ) > 0) {
                    UpdateCommitEntity commit = new UpdateCommitEntity();
                    commit.setInfoid(items.get(i).getInfoID());
                    commit.setMicrotime(items.get(i).getMicroTime());
                    result.add(commit);
                }
            } else {
                // As with invoices, the incoming object itself gets syncstatus 0 and is saved, and
                // a failed save adds no entry.
                ReInvoiceMemberEntity newItem = items.get(i);
                newItem.setSyncStatus(0);
                if (newItem.save()) {
                    UpdateCommitEntity commit = new UpdateCommitEntity();
                    commit.setInfoid(items.get(i).getInfoID());
                    commit.setMicrotime(items.get(i).getMicroTime());
                    result.add(commit);
                }
            }
        }
        return result;
    }

    public static List<UpdateCommitEntity> mergeReInvoiceTags(List<ReInvoiceTagEntity> items) {
        List<UpdateCommitEntity> result = new ArrayList<>();
        // Works like mergeReInvoiceMembers for tag links, except that on update microtime itself
        // is not rewritten.
        List<ReInvoiceTagEntity> localAll = DataSupport.findAll(ReInvoiceTagEntity.class);
        ArrayList<String> localMicroTimes = new ArrayList<>();
        for (int i = 0; i < localAll.size(); i++) {
            localMicroTimes.add(localAll.get(i).getMicroTime());
        }

        for (int i = 0; i < items.size(); i++) {
            if (localMicroTimes.contains(items.get(i).getMicroTime())) {
                ContentValues cv = new ContentValues();
                cv.put("syncstatus", 0);
                cv.put("invoicemicrotime", items.get(i).getInvoiceMicrotime());
                cv.put("updatetime", items.get(i).getUpdateTime());
                cv.put("status", items.get(i).getStatus());
                // The tag end and the invoice end of the link are both taken from the incoming
                // row.
                cv.put("tagmicrotime", items.get(i).getTagMicrotime());
                if (DataSupport.updateAll(
                    ReInvoiceTagEntity.class, cv, "microtime = ?",
                    items.get(i).getMicroTime() + ""
                ) > 0) {
                    UpdateCommitEntity commit = new UpdateCommitEntity();
                    commit.setInfoid(items.get(i).getInfoID());
                    commit.setMicrotime(items.get(i).getMicroTime());
                    result.add(commit);
                }
            } else {
                // An unknown link microtime saves the incoming object with syncstatus 0, and a
                // commit entry is added only if the save succeeds.
                ReInvoiceTagEntity newItem = items.get(i);
                newItem.setSyncStatus(0);
                if (newItem.save()) {
                    UpdateCommitEntity commit = new UpdateCommitEntity();
                    commit.setInfoid(items.get(i).getInfoID());
                    commit.setMicrotime(items.get(i).getMicroTime());
                    result.add(commit);
                }
            }
        }
        return result;
    }
}
