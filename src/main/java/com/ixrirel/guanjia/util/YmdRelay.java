/*
 * Copies each YmdPickerView change into the owning YmdDialog's calendar and retitles the dialog.
 */
package com.ixrirel.guanjia.util;

import java.util.Calendar;

class YmdRelay implements YmdPickerView.OnYmdChangedListener {

	 final YmdDialog owner;
	 
	 YmdRelay(YmdDialog dialog){
		 owner = dialog;
	 }
	 
	 
	@Override
	public void onYmdChanged(YmdPickerView view, int year, int month, int day) {
		owner.calendar.set(Calendar.YEAR, year);
	    // The picker's month is one-based, while Calendar's is zero-based.
	    owner.calendar.set(Calendar.MONTH, month-1);
	    owner.calendar.set(Calendar.DAY_OF_MONTH, day);
	    
	    owner.updateTitle(owner.calendar.getTimeInMillis());
	}

}
