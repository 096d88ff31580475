/*
 * Base AsyncTask that forwards lifecycle events to an UpdateListener: onStart before the
 * background work, then onResult with the Integer outcome, or the cancelled flag when cancelled.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

import android.os.AsyncTask;

/**
 * アップデート処理用のAsyncTaskクラス
 *
 */
public abstract class UpdateTask extends AsyncTask<Void, Void, Integer> {

    protected UpdateListener listener;

    public UpdateTask(UpdateListener listener) {
        super();
        this.listener = listener;
    }

    protected void onResult(Integer result) {
        listener.onResult(result);
    }

    @Override
    protected  void onCancelled() {
        // A cancelled task delivers no result; this flag is how the listener learns of it.
        listener.cancelled = true;
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

}
