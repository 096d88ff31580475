/*
 * Declares a checked exception that carries no message, cause or fields.
 */
package jp.co.velmetia.android.multi_dic.search;

public final class EmptyResultException extends Exception {
}
