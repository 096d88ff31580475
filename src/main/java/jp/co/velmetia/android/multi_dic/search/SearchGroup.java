/*
 * A titled list of SavedState result items, added to a results list as one unit.
 */
package jp.co.velmetia.android.multi_dic.search;

import java.util.ArrayList;

public final class SearchGroup {
	public String title;
	public ArrayList<SavedState> items;
}
