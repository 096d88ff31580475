/*
 * Parcelable creator that rebuilds SavedState through its parcel constructor and allocates typed
 * arrays.
 */
package jp.co.velmetia.android.multi_dic.search;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<SavedState> {
	@Override
	public SavedState createFromParcel(Parcel source) {
		return new SavedState(source);
	}

	@Override
	public SavedState[] newArray(int size) {
		return new SavedState[size];
	}
}
