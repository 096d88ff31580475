package jp.co.velmetia.android.multi_dic.app;

/**
 * The last clipboard text that was handled and when it was seen.
 */
final class ClipRecord {
	final SmartdicApplication application;
	
	public String text;
	public long timestamp;

	public ClipRecord(SmartdicApplication application,
			String clipText, long timestamp) {
		this.application = application;
		this.text = clipText;
		this.timestamp = timestamp;
	}
}
