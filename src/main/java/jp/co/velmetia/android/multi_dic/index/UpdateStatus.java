package jp.co.velmetia.android.multi_dic.index;

/**
 * Result of comparing the remote index info with the stored copy.
 */
public enum UpdateStatus {
	UNKNOWN,
	INVALID,
	/** Existing index JSON date is different, updated. */
	UPDATED,
	/** Latest version, update is not required. */
	LATEST,
	;
}
