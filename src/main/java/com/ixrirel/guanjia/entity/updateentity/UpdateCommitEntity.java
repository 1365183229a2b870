/*
 * Pairs an integer infoid with a microtime string; SyncStatusCollector sends the infoids back and
 * keeps the microtimes on SyncManager.
 */
package com.ixrirel.guanjia.entity.updateentity;

public class UpdateCommitEntity {
	private int infoid;
	private String microtime;

	public int getInfoid() {
		return infoid;
	}

	public void setInfoid(int infoid) {
		this.infoid = infoid;
	}

	public String getMicrotime() {
		return microtime;
	}

	public void setMicrotime(String microtime) {
		this.microtime = microtime;
	}

}
