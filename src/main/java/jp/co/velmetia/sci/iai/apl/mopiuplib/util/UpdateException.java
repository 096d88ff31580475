/*
 * Checked exception for failed update checks and downloads, optionally carrying the underlying
 * cause.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

/**
 * UpdateChecker関連の例外を表します。
 * 
 */
public final class UpdateException extends Exception {

    /**
     * デフォルトのコンストラクタ
     */
    public UpdateException() {

    }

    /**
     * コンストラクタ
     * @param throwable 元例外
     */
    public UpdateException(Throwable throwable) {
        super(throwable);
    }

}
