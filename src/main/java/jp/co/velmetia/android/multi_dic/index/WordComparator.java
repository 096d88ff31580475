package jp.co.velmetia.android.multi_dic.index;

import java.util.Comparator;

import jp.co.velmetia.android.multi_dic.search.SavedState;
import jp.co.velmetia.android.multi_dic.util.TextUtil;

/**
 * Puts entries whose word name or display word starts with the keyword's first character before the
 * rest; all other pairs compare equal, so the stable sort keeps query order.
 */
final class WordComparator implements Comparator<SavedState> {
	private String keyword;
	final IndexDatabase owner;

	public WordComparator (IndexDatabase owner) {
		this.owner = owner;
	}
	
	private static boolean matchesInitial(char ch, String s) {
		// Only the candidate is folded to hiragana; the keyword's character is just lowercased, so
		// a katakana keyword can never match.
		return s != null && s.length() > 0 && ch == TextUtil.toHiraganaChar(Character.toLowerCase(s.charAt(0)));
	}
	
	public final void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	@Override
	public int compare(SavedState ss1, SavedState ss2) {
		int cmp = 0;
		if (keyword != null && keyword.length() > 0) {
			char head = Character.toLowerCase(keyword.charAt(0));
			cmp = (matchesInitial(head, ss1.word.wordName) ||
					matchesInitial(head, ss1.word.wordDisp) ? 0 : 1) -
		          (matchesInitial(head, ss2.word.wordName) ||
		        		  matchesInitial(head, ss2.word.wordDisp) ? 0 : 1);
		}
		return cmp;
	}

}
