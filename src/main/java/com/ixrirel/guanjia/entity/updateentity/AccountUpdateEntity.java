package com.ixrirel.guanjia.entity.updateentity;

/**
 * infoId goes into the id list sent to the server. The account book id is kept in SyncManager's
 * list.
 */
public class AccountUpdateEntity {
	private int acccountbookid;
	private int infoId;

	public int getAcccountbookid() {
		return acccountbookid;
	}

	public void setAcccountbookid(int acccountbookid) {
		this.acccountbookid = acccountbookid;
	}

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

}
