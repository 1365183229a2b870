package com.ixrirel.guanjia.entity;

/**
 * @Title: Extra.java
 * @Package com.ixrirel.guanjia.entity
 * @Description: 模板解析JSON数据的类
 */
public class Extra {
}
