package com.ixrirel.guanjia.entity;

/**
 * data stays null until the reply is parsed into it.
 */
public class VersionEntity extends BaseEntity {
    private VersionData data;

    public VersionData getData() {
        return data;
    }
}
