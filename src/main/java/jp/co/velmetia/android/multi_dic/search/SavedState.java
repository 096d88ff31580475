/*
 * A Parcelable pair of a WordEntry and its summary; the parcel constructor must read fields in the
 * order writeToParcel writes them: word first, then summary.
 */
package jp.co.velmetia.android.multi_dic.search;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState implements Parcelable {
	public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

	public WordEntry word;
	public String summary;

	public SavedState() {
		word = new WordEntry();
	}

	SavedState(Parcel source) {
		word = source.readParcelable(WordEntry.class.getClassLoader());
		summary = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(word, 0);
		dest.writeString(summary);
	}
}
