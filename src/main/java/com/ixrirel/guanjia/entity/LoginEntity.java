package com.ixrirel.guanjia.entity;

/**
 * data stays null until the reply is parsed into it.
 */
public class LoginEntity extends BaseEntity {
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
