package jp.co.velmetia.android.multi_dic.search;

import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import jp.co.velmetia.android.multi_dic.app.AppPreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Queries a MediaWiki opensearch endpoint and turns its XML reply into result items.
 */
public final class WikiApiClient {
	private String userAgent = AppPreferences.getUserAgent();

	public WikiApiClient() {
	}

	/**
	 * Sends an HTTP GET request to the specified URL.
	 * 
	 * @param query
	 *            the URL including the query parameters
	 * @return the content stream of the response
	 */
	private synchronized InputStream openConnection(String query) throws WikiApiException {
		InputStream inStream = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, AppPreferences.getConnectionTimeoutMilliSeconds());
		HttpConnectionParams.setSoTimeout(httpParams, AppPreferences.getSocketTimeoutMilliSeconds());
		HttpGet httpRequest = new HttpGet(query);
		httpRequest.setHeader("User-Agent", userAgent);

		try {
			HttpResponse response = httpClient.execute(httpRequest);
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			if (code != HttpStatus.SC_OK) {
				throw new WikiApiException("Invalid response from server: " + status.toString());
			}
			HttpEntity entity = response.getEntity();
			inStream = entity.getContent();
		} catch (Exception ex) {
			throw new WikiApiException("Problem communicating with API", ex);
		}
		return inStream;
	}

	/**
	 * Performs an open search for the given SearchOptions object.
	 * 
	 * @param urlformat
	 *            the API URL pattern, filled with the encoded search word and the result limit
	 * @param searchRequest
	 *            the search options
	 * @return the items found; empty if the 0x20 bit is set in the options
	 */
	public final ArrayList<SavedState> searchArticles(String urlformat, SearchOptions searchRequest) throws WikiApiException {
		ArrayList<SavedState> results = new ArrayList<SavedState>();

		// When the 0x20 bit of startPos is set, no request is sent and an empty list is returned.
		if ((searchRequest.option & 0x20) != 0x20) {
			// The format takes the URI-encoded reading as %s and endPos as the %d result limit.
			String sQuery = String.format(urlformat, Uri.encode(searchRequest.keyword), searchRequest.limit);
			InputStream inStream = openConnection(sQuery);
			// isItem is true only between an Item start and end tag; Text and Description outside
			// an Item are ignored.
			boolean isItem = false;
			SavedState item = null;

			try {
				XmlPullParser parser = Xml.newPullParser();
				// feed the input stream to the parser
				parser.setInput(inStream, "utf-8");
				while (true) {
					int currentType = parser.next();
					if (currentType == XmlPullParser.END_DOCUMENT) {
						break;
					}
					if (isItem) {
						if (currentType == XmlPullParser.END_TAG && parser.getName().equals("Item")) {
							// Every parsed item gets the word code "0" before it is added.
							item.word.wordCode = "0";
							results.add(item);
							isItem = false;
						} else if (currentType == XmlPullParser.START_TAG && parser.getName().equals("Text")) {
							item.word.wordName = parser.nextText();
						} else if (currentType == XmlPullParser.START_TAG && parser.getName().equals("Description")) {
							item.summary = parser.nextText();
						}
					} else if (currentType == XmlPullParser.START_TAG && parser.getName().equals("Item")) {
						isItem = true;
						item = new SavedState();
						// Each item is tagged with the requested dictionary code.
						item.word.dictionaryCode = searchRequest.dictionaryCode;
					}
				}
			} catch (MalformedURLException e) {
				Log.e("WikiHelper", urlformat, e);
			} catch (XmlPullParserException e) {
				Log.e("WikiHelper", urlformat, e);
			} catch (IOException e) {
				Log.e("WikiHelper", urlformat, e);
			} finally {
				// Closing the reply releases its connection.
				try {
					inStream.close();
				} catch (IOException e) {
					Log.e("WikiHelper", urlformat, e);
				}
			}
		}
		return results;
	}

}
