/*
 * Declares an empty class with no fields, methods or superclass beyond Object.
 */
package com.ixrirel.guanjia.entity;

public class ExcepleEntity {
}
