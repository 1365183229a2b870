/*
 * Plain holder for a client update notice: an integer update type, a download URL string and a
 * change-log string, each with a getter and a setter and no checks.
 */
package com.ixrirel.guanjia.entity;

/**
 * 客户端更新实体类
 */
public class VersionData {
	private int updateType;
	private String downLoadUrl;
	private String changeLog;

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

}
