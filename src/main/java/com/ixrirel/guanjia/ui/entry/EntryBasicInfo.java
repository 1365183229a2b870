/*
 * Static tab table for the entry screen: fragmentClasses, iconResIds and titles are parallel
 * arrays in which indexes 0, 1 and 2 each describe one tab, so any reordering must be done in all
 * three.
 */
package com.ixrirel.guanjia.ui.entry;

import com.ixrirel.guanjia.R;
import com.ixrirel.guanjia.ui.fragment.AccountListFragment;
import com.ixrirel.guanjia.ui.fragment.HomeFragment;
import com.ixrirel.guanjia.ui.fragment.MineFragment;

public class EntryBasicInfo {
	public static Class<?>[] fragmentClasses = new Class<?>[] {
			HomeFragment.class, AccountListFragment.class, MineFragment.class };

	public enum TitleEnum {
		TO_HOME(R.string.sy_homepage),
		TO_LIVE(R.string.sy_account),
		TO_SEARCH(R.string.sy_personal);

		private int mStringId;

		private TitleEnum(int stringId) {
			mStringId = stringId;
		}

		@Override
		public String toString() {
			// Returns the string resource id as decimal digits, not the text itself; getStringId
			// gives the same id as an int.
			return String.valueOf(mStringId);
		}

		public int getStringId() {
			return mStringId;
		}
	}

	public static int[] iconResIds = new int[] { R.drawable.nav_hp,
			R.drawable.nav_account, R.drawable.nav_personal };

	public static TitleEnum[] titles = TitleEnum.values();

}
