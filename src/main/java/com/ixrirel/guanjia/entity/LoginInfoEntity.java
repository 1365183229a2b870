/*
 * Adds a LoginInfoData payload in data to what BaseEntity supplies; data starts null.
 */
package com.ixrirel.guanjia.entity;

public class LoginInfoEntity extends BaseEntity {
    private LoginInfoData data;

    public LoginInfoData getData() {
        return data;
    }

    public void setData(LoginInfoData data) {
        this.data = data;
    }
}
