/*
 * Holds account details for registration: user name, member id, mobile number and email, with an
 * integer verification status for the mobile number and for the email, plus an integer protection
 * flag. It has only fields and accessors, so the strings start null and the integers start at 0.
 */
package com.ixrirel.guanjia.entity;

public class RegisterData {
    private String UserName;
    /**
     * MemberID is an int here but a String in LoginData, so code passing it between the two has to
     * convert it. 0 is both the default and a value setMemberID() accepts.
     */
    private int MemberID;
    private String MobileNumber;
    private int MobileVerifyStatus;
    private String Email;
    private int EmailVerifyStatus;
    private int IsProtect;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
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
