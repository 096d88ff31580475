package jp.co.velmetia.android.multi_dic.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import jp.co.velmetia.android.multi_dic.util.HtmlFormatter;
import jp.co.velmetia.android.multi_dic.util.TextUtil;

/**
 * One dictionary entry; it travels between components as a Parcelable, so the parcel order below
 * must stay fixed.
 */
public final class WordEntry implements Parcelable {
	public static final Parcelable.Creator<WordEntry> CREATOR = new WordEntryCreator();

	public String wordCode;

	public String wordName;

	public String wordDisp;

	public String dictionaryCode;

	public int dictionaryVersion;

	public WordEntry() {
	}

	public WordEntry(String wordCode, String wordName, String wordDisp, String dictionaryCode, int dictionaryVersion) {
		this.wordCode = wordCode;
		this.wordName = wordName;
		this.wordDisp = wordDisp;
		this.dictionaryCode = dictionaryCode;
		this.dictionaryVersion = dictionaryVersion;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: word code, word name, display
	 * word, dictionary code, dictionary version.
	 */
	WordEntry(Parcel parcel) {
		wordCode = parcel.readString();
		wordName = parcel.readString();
		wordDisp = parcel.readString();
		dictionaryCode = parcel.readString();
		dictionaryVersion = parcel.readInt();
	}

	/**
	 * Formats a dictionary entry for display.
	 * 
	 * @param mode
	 *            Specifies whether the word name, the display word or both should be displayed.
	 * @return a Spanned object containing the display text
	 */
	public final Spanned formatFor(DisplayMode mode) {
		Spanned strText;
		// Every mode falls back to the word name alone when the display word is null or empty, so
		// the output never holds an empty bracket pair.
		switch (mode) {
		case ONLY_DISP:
			if (!TextUtil.isNullOrEmpty(wordDisp)) {
				strText = HtmlFormatter.toSpanned(wordDisp);
			} else {
				strText = HtmlFormatter.toSpanned(wordName);
			}
			break;
		case NAME_DISP:
			if (TextUtil.isNullOrEmpty(wordDisp)) {
				strText = HtmlFormatter.toSpanned(wordName);
			} else {
				// Example: word name "dog" and display word "inu" give "dog 【inu】".
				String display = wordName + " 【" + wordDisp + "】";
				strText = HtmlFormatter.toSpanned(display);
			}
			break;
		case DISP_NAME:
			if (TextUtil.isNullOrEmpty(wordDisp)) {
				strText = HtmlFormatter.toSpanned(wordName);
			} else {
				// Same as NAME_DISP with the two parts swapped: "inu 【dog】".
				String display = wordDisp + " 【" + wordName + "】";
				strText = HtmlFormatter.toSpanned(display);
			}
			break;
		case ONLY_NAME:
		default:
			strText = HtmlFormatter.toSpanned(wordName);
		}
		return strText;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final boolean equals(Object other) {
		boolean isEqual = false;
		if (other instanceof WordEntry) {
			WordEntry w = (WordEntry) other;
			// Word name and display word are ignored; two entries match on word code, dictionary
			// code and dictionary version alone. A null word code or dictionary code on this side
			// throws NullPointerException.
			isEqual = this.wordCode.equals(w.wordCode) && this.dictionaryCode.equals(w.dictionaryCode)
					&& this.dictionaryVersion == w.dictionaryVersion;
		}
		return isEqual;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(wordCode);
		dest.writeString(wordName);
		dest.writeString(wordDisp);
		dest.writeString(dictionaryCode);
		dest.writeInt(dictionaryVersion);
	}

}
