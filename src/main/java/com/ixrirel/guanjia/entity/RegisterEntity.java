package com.ixrirel.guanjia.entity;

/**
 * data stays null until the reply is parsed into it.
 */
public class RegisterEntity extends BaseEntity {
    private RegisterData data;

    public RegisterData getData() {
        return data;
    }
}
