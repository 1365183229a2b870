/*
 * Holds account details for login: member id, user name, mobile number and email, with an integer
 * verification status for the mobile number and for the email, plus an integer protection flag. It
 * has only fields and accessors with no initialisers, so the strings start null and the integers
 * start at 0 until set.
 */
package com.ixrirel.guanjia.entity;

public class LoginData {
    /**
     * MemberID is a String here, while RegisterData keeps it as an int, so values moved between
     * the two need converting.
     */
    private String MemberID;
    private String UserName;
    private String MobileNumber;
    private int MobileVerifyStatus;
    private String Email;
    private int EmailVerifyStatus;
    private int IsProtect;

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public int getMobileVerifyStatus() {
        return MobileVerifyStatus;
    }

    public void setMobileVerifyStatus(int mobileVerifyStatus) {
        MobileVerifyStatus = mobileVerifyStatus;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getEmailVerifyStatus() {
        return EmailVerifyStatus;
    }

    public void setEmailVerifyStatus(int emailVerifyStatus) {
        EmailVerifyStatus = emailVerifyStatus;
    }

    public int getIsProtect() {
        return IsProtect;
    }

    public void setIsProtect(int isProtect) {
        IsProtect = isProtect;
    }
}
