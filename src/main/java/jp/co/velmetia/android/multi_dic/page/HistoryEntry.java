/*
 * Parcelable page-history item that pairs a word with its scroll position. Two entries are equal
 * when their words are equal, whatever their scroll positions.
 */
package jp.co.velmetia.android.multi_dic.page;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.velmetia.android.multi_dic.search.DisplayMode;
import jp.co.velmetia.android.multi_dic.search.WordEntry;

/**
 * 単語説明ページの履歴の1件。単語とスクロール位置を持つ。
 */
public final class HistoryEntry implements Parcelable {
    public static final Parcelable.Creator<HistoryEntry> CREATOR = new Parcelable.Creator<HistoryEntry>() {
        @Override
        public HistoryEntry createFromParcel(Parcel parcel) {
            // Reads the word first and then scrollY, in the order writeToParcel writes them; the
            // two methods must change together.
            HistoryEntry entry = new HistoryEntry((WordEntry) parcel.readParcelable(WordEntry.class.getClassLoader()));
            entry.scrollY = parcel.readInt();
            return entry;
        }

        @Override
        public HistoryEntry[] newArray(int size) {
            return new HistoryEntry[size];
        }
    };

    public WordEntry word;
    public int scrollY;

    public HistoryEntry(WordEntry word) {
        this.word = word;
    }

    /**
     * The text comes from the word, formatted for the given mode.
     */
    public CharSequence getText(DisplayMode mode) {
        return word.formatFor(mode);
    }

    @Override
    public boolean equals(Object other) {
        // scrollY is ignored, so returning to a word at another position still counts as the same
        // entry.
        return other instanceof HistoryEntry && word.equals(((HistoryEntry) other).word);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(word, flags);
        dest.writeInt(scrollY);
    }
}
