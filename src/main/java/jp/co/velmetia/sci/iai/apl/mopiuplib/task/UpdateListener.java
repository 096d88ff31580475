package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

/**
 * アップデートリスナークラス
 *
 */
public abstract class UpdateListener {
    /**
     * 処理がキャンセルされたかどうか
     */
    public boolean cancelled;

    /**
     * コンストラクタ
     */
    public UpdateListener() {
        // UpdateTask.onCancelled sets this; the shown code never resets it.
        this.cancelled = false;
    }

    /**
     * 処理開始
     */
    public void onStart() {
        // do nothing
    }

    /**
     * 処理終了時に呼ばれるイベントハンドラです。
     * @param result 結果
     */
    public void onResult(Integer result) {
        // do nothing
    }
}
