/*
 * Declares a public interface with no methods, so implementers need nothing.
 */
package jp.co.velmetia.android.multi_dic.app;

public interface SearchBarHost {
}
