/*
 * Groups callback interfaces; its one member hands back a single string result.
 */
package com.ixrirel.guanjia.util;

public class Callbacks {

	public interface TextResultListener {
		void onResult(String text);
	}


}
