/*
 * Mutable record of the stored update state. Its defaults mean not from another market, not
 * suspended, no suspend start (-1) and no recorded version code (0); isOutdated treats 0 as
 * unrecorded.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.info;

/**
 * アップデートに関する状態を保存します。
 */
public final class UpdateState {

    /** 他マーケットからダウンロードされたアプリかどうか */
    public boolean fromOtherMarket;
    /** チェック抑止状態かどうか */
    public boolean suspended;
    /** 抑止状態期間開始日時（ミリ秒） */
    public long suspendedAt;
    /** 記録済みのバージョンコード */
    public int recordedVersionCode;

    /**
     * コンストラクタ
     */
    public UpdateState() {
        this.fromOtherMarket = false;
        this.suspended = false;
        this.suspendedAt = -1;
        this.recordedVersionCode = 0;
    }

}
