/*
 * Declares an empty final class with no members or behaviour.
 */
package jp.co.velmetia.android.multi_dic.app;

public final class Placeholder {
}
