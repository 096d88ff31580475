/*
 * Rebuilds WordEntry objects from a Parcel for WordEntry.CREATOR, using the constructor that reads
 * fields in the same order writeToParcel writes them.
 */
package jp.co.velmetia.android.multi_dic.search;

import android.os.Parcel;
import android.os.Parcelable;

final class WordEntryCreator implements Parcelable.Creator<WordEntry> {
	@Override
	public final WordEntry createFromParcel(Parcel parcel) {
		return new WordEntry(parcel);
	}

	@Override
	public final WordEntry[] newArray(int size) {
		return new WordEntry[size];
	}
}
