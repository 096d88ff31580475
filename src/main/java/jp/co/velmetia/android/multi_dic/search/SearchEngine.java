/*
 * Runs dictionary searches for one session, keeping primary and secondary results in separate
 * lists. search() trims the text and, depending on state, starts a SearchTask, queues the request,
 * or cancels the running task and queues it. EngineListenerAdapter later starts the queued request
 * after the cancel and stores the finished primary key, so an identical request is skipped. Bit
 * 0x20 of option marks a request as primary.
 */
package jp.co.velmetia.android.multi_dic.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velmetia.android.multi_dic.data.manager.DictionaryManager;
import jp.co.velmetia.android.multi_dic.data.model.DictionaryProvider;
import jp.co.velmetia.android.multi_dic.util.TextUtil;

public final class SearchEngine {
	/**
	 * Matches one whitespace or ASCII punctuation character, or the full-width "＃" used as the
	 * escape marker.
	 */
	private static final Pattern DELIMITER_PATTERN = Pattern.compile("\\p{Space}|\\p{Punct}|＃");
	private SearchTask task;
	private long tagId;
	private int mode;
	private boolean finished;
	private boolean paused;

	SearchCallback callback;
	ProgressListener progressListener;
	// 0 = idle, 1 = cancelled, 2 = primary search running, 3 = secondary search running
	int state = 0;
	/**
	 * 0 = nothing queued, 1 = primary request queued, 2 = secondary request queued; only the
	 * latest queuedKey is kept.
	 */
	int queuedSearch = 0;
	SearchKey currentKey = new SearchKey(this);
	SearchKey queuedKey = new SearchKey(this);
	/**
	 * Key of the last primary search to finish; startSearch returns early when the new key equals
	 * it, and clearCachedKey resets it to empty values.
	 */
	SearchKey cachedKey = new SearchKey(this);
	private ArrayList<SearchGroup> primaryResults = new ArrayList<SearchGroup>();
	private ArrayList<SearchGroup> secondaryResults = new ArrayList<SearchGroup>();

	// replaces spaces and punctuation by "＃" plus the char code; a literal "＃" is doubled
	private static String escape(String text) {
		Matcher m = DELIMITER_PATTERN.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String token = m.group();
			if (token.equals("＃")) {
				token = "＃＃";
			} else {
				// e.g. "a b" becomes "a＃32b" and "a,b" becomes "a＃44b".
				token = "＃" + Integer.toString(token.charAt(0));
			}
			m.appendReplacement(sb, token);
		}
		m.appendTail(sb);
		return sb.toString();
	}

	final void startSearch(String text, long tagId, int option, int limit) {
		currentKey.set(text, tagId, option, limit);

		if (currentKey.equals(cachedKey)) {
			return;
		}

		// A request is secondary when bit 0x20 is clear, e.g. option 0x21 is primary and 0x01 is
		// secondary.
		boolean secondary = (option & 0x20) != 32;

		state = secondary ? 3 : 2;

		if (secondary) {
			secondaryResults.clear();
		} else {
			primaryResults.clear();
		}

		ArrayList<SearchGroup> results = secondary ? secondaryResults
				: primaryResults;
		task = new SearchTask(results, secondary, new EngineListenerAdapter(
				this));

		ArrayList<SearchOptions> itemList = new ArrayList<SearchOptions>();
		DictionaryManager dictionaryManager = DictionaryManager.getInstance();
		List<String> codes = dictionaryManager.getRecentDictionaryCodes(tagId);
		String indexKeyword = escape(TextUtil.toHiragana(text));
		for (String code : codes) {
			SearchOptions item = new SearchOptions();
			item.dictionaryCode = code;
			// MTI dictionaries get the hiragana-converted, escaped keyword; all others get the
			// text as given.
			item.keyword = dictionaryManager.getDictionaryByCode(code).getInfo().getProvider() != DictionaryProvider.MTI ? text : indexKeyword;
			item.option = option;
			item.limit = limit;
			item.dictionaryVersion = dictionaryManager.getDictionaryByCode(code).getInfo().getKind();
			itemList.add(item);
		}
		task.execute(itemList.toArray(new SearchOptions[] {}));
	}

	// remembers a request to be started once the running search has stopped
	private void queueSearch(String text, long tagId, int option, int limit) {
		boolean secondary = (option & 0x20) != 32;
		// A queued secondary request is never replaced by a primary one; any other request
		// replaces what is queued.
		if (queuedSearch != 2 || secondary) {
			queuedSearch = secondary ? 2 : 1;
			queuedKey.set(text, tagId, option, limit);
		}
	}

	private ArrayList<SavedState> collectResults() {
		ArrayList<SavedState> items = new ArrayList<SavedState>();
		for (SearchGroup group : secondaryResults) {
			items.addAll(group.items);
		}
		return items;
	}

	public final void cancelSearch() {
		// Only a running search (state 2 or 3) is cancelled; state stays 1 until onSearchCancelled
		// sets it back to 0.
		boolean canceling = state == 2 || state == 3;
		if (canceling) {
			state = 1;
			task.cancel();
		}
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setTagId(long tagId) {
		// Changing tag cancels the running search and drops both lists and the cached key so old
		// results are not reused; the same tag does nothing.
		if (this.tagId != tagId) {
			cancelSearch();
			secondaryResults.clear();
			primaryResults.clear();
			clearCachedKey();
			this.tagId = tagId;
		}
	}

	public final void search(String text, long tagId, int option, int limit) {
		boolean secondary = false;
		String keyword;

		if (paused) {
			return;
		}

		finished = false;

		keyword = text.trim();
		secondary = (option & 0x20) != 32;

		// Blank or whitespace-only text is ignored and leaves state unchanged, though finished has
		// already been reset.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}

		switch (state) {
		case 0:
			startSearch(keyword, tagId, option, limit);
			break;
		case 1:
			queueSearch(keyword, tagId, option, limit);
			break;
		case 2:
			// During a primary search, a secondary request or a different primary one cancels it
			// and is queued; an identical primary request is ignored.
			if (secondary || !currentKey.matches(text, tagId, option, limit)) {
				cancelSearch();
				queueSearch(keyword, tagId, option, limit);
			}
			break;
		case 3:
			// During a secondary search, only another secondary request replaces it; primary
			// requests are dropped.
			if (secondary) {
				cancelSearch();
				queueSearch(keyword, tagId, option, limit);
			}
		default:

			break;
		}
	}

	public final void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	public final void setCallback(SearchCallback callback) {
		this.callback = callback;
	}

	public final void clearCachedKey() {
		cachedKey.set("", 0, 0, 0);
	}

	public final void close() {
		cancelSearch();
		clearCachedKey();
		finished = true;
	}

	public final boolean hasResults() {
		return !getPrimaryResults().isEmpty() || !getSecondaryResults().isEmpty();
	}

	/** Cancels any search and forgets both result lists and the pending key. */
	public final void clear() {
		cancelSearch();
		primaryResults.clear();
		secondaryResults.clear();
		clearCachedKey();
	}

	public final boolean isFinished() {
		// With both lists empty the engine reports finished; otherwise finished becomes true only
		// through close().
		if (primaryResults.isEmpty() && secondaryResults.isEmpty()) {
			return true;
		}
		return finished;
	}

	public final ArrayList<SearchGroup> getPrimaryResults() {
		return primaryResults;
	}

	public final ArrayList<SearchGroup> getSecondaryResults() {
		return secondaryResults;
	}

	public final ArrayList<SavedState> getResults() {
		ArrayList<SavedState> itemList = new ArrayList<SavedState>();
		// Mode 2 returns the items of the secondary groups; any other mode returns the primary
		// groups' items, in group order.
		switch (mode) {
		case 2:
			itemList = collectResults();
			break;
		default:
			for (SearchGroup group : primaryResults) {
				itemList.addAll(group.items);
			}
			break;
		}
		return itemList;
	}

	public final int getState() {
		return state;
	}
}
