/*
 * Single no-argument callback that implementers fill with the work to run.
 */
package com.ixrirel.guanjia.util;

public interface Action {

	void onAction();
}
