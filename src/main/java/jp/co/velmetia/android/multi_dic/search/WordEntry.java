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

	public String headword;

	public String translation;

	public String reading;

	public String dictionaryName;

	public int order;

	public WordEntry() {
	}

	public WordEntry(String sWord, String sText, String sSpell, String sDict, int iOrder) {
		headword = sWord;
		translation = sText;
		reading = sSpell;
		dictionaryName = sDict;
		order = iOrder;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: headword, translation, reading,
	 * dictionary name, order.
	 */
	WordEntry(Parcel parcel) {
		headword = parcel.readString();
		translation = parcel.readString();
		reading = parcel.readString();
		dictionaryName = parcel.readString();
		order = parcel.readInt();
	}

	/**
	 * Formats a dictionary entry for display.
	 * 
	 * @param mode
	 *            Specifies whether the dictionary word, the reading or the translation should be displayed.
	 * @return a Spanned object containing the display text
	 */
	public final Spanned formatFor(DisplayMode mode) {
		Spanned strText;
		// Every mode falls back to the translation alone when the reading is null or empty, so the
		// output never holds an empty bracket pair.
		switch (mode) {
		case ONLY_DISP:
			if (!TextUtil.isNullOrEmpty(reading)) {
				strText = HtmlFormatter.toSpanned(reading);
			} else {
				strText = HtmlFormatter.toSpanned(translation);
			}
			break;
		case NAME_DISP:
			if (TextUtil.isNullOrEmpty(reading)) {
				strText = HtmlFormatter.toSpanned(translation);
			} else {
				// Example: translation "dog" and reading "inu" give "dog 【inu】".
				String display = translation + " 【" + reading + "】";
				strText = HtmlFormatter.toSpanned(display);
			}
			break;
		case DISP_NAME:
			if (TextUtil.isNullOrEmpty(reading)) {
				strText = HtmlFormatter.toSpanned(translation);
			} else {
				// Same as NAME_DISP with the two parts swapped: "inu 【dog】".
				String display = reading + " 【" + translation + "】";
				strText = HtmlFormatter.toSpanned(display);
			}
			break;
		case ONLY_NAME:
		default:
			strText = HtmlFormatter.toSpanned(translation);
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
			// Translation and reading are ignored; two entries match on headword, dictionary and
			// order alone. A null headword or dictionary name on this side throws
			// NullPointerException.
			isEqual = this.headword.equals(w.headword) && this.dictionaryName.equals(w.dictionaryName)
					&& this.order == w.order;
		}
		return isEqual;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(headword);
		dest.writeString(translation);
		dest.writeString(reading);
		dest.writeString(dictionaryName);
		dest.writeInt(order);
	}

}
