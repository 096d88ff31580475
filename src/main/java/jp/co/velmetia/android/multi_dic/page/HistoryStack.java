/*
 * Parcelable stack of HistoryEntry kept in an ArrayList whose end is the top.
 */
package jp.co.velmetia.android.multi_dic.page;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 単語説明ページの履歴。最後に積んだものが先頭。
 */
public final class HistoryStack implements Parcelable {
    public static final Parcelable.Creator<HistoryStack> CREATOR = new Parcelable.Creator<HistoryStack>() {
        @Override
        public HistoryStack createFromParcel(Parcel parcel) {
            HistoryStack stack = new HistoryStack();
            // readTypedList restores the entries in the order writeTypedList wrote them, bottom
            // first, through HistoryEntry.CREATOR.
            parcel.readTypedList(stack.entries, HistoryEntry.CREATOR);
            return stack;
        }

        @Override
        public HistoryStack[] newArray(int size) {
            return new HistoryStack[size];
        }
    };

    private final ArrayList<HistoryEntry> entries = new ArrayList<HistoryEntry>();

    public void push(HistoryEntry entry) {
        entries.add(entry);
    }

    public HistoryEntry pop() {
        // On an empty stack this throws IndexOutOfBoundsException, as peek does, so check isEmpty
        // first.
        return entries.remove(entries.size() - 1);
    }

    public HistoryEntry peek() {
        return entries.get(entries.size() - 1);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(entries);
    }
}
