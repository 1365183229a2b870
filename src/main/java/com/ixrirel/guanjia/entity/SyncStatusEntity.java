package com.ixrirel.guanjia.entity;

/**
 * applySyncStatus dereferences getData(), so data must be non-null there.
 */
public class SyncStatusEntity extends BaseEntity {
	private SyncStatusData data;

	/**
	 * @return the data
	 */
	public SyncStatusData getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(SyncStatusData data) {
		this.data = data;
	}

}
