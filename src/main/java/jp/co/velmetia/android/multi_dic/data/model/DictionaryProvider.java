/*
 * HandlerRegistry sends MTI dictionaries without their own handler to MtiPageHandler.
 */
package jp.co.velmetia.android.multi_dic.data.model;

/**
 * 辞書の提供元。MTI はインデックスをダウンロードする自社辞書、THIRD_PARTY は外部サイトの辞書。
 */
public enum DictionaryProvider
{
	MTI,
	THIRD_PARTY
}
