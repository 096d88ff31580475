/*
 * Checked exception that WikiApiClient throws when a request fails or the server answers with a
 * status other than OK.
 */
package jp.co.velmetia.android.multi_dic.search;

public final class WikiApiException extends Exception {
	public WikiApiException(String detailMessage) {
		super(detailMessage);
	}

	public WikiApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
