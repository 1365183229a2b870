/*
 * Pairs an integer login flag with a String member id; until set, the flag is 0 and the id is
 * null.
 */
package com.ixrirel.guanjia.entity;

public class LoginInfoData {
    private int IsLogin;
    private String MemberID;

    public int getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(int isLogin) {
        IsLogin = isLogin;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }
}
