package lib.common.support.module.base.task;

import android.os.AsyncTask;

/**
 * An AsyncTask that reports to a callback object. The callback is held until the result has been
 * delivered (or the task is cancelled) and then let go, so a finished task keeps nothing alive.
 */
public abstract class CallbackAsyncTask<Callback, Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    private volatile Callback callback;

    public CallbackAsyncTask(Callback callback) {
        this.callback = callback;
    }

    /** The callback, or null once the result has been delivered or the task cancelled. */
    protected Callback getCallback() {
        return callback;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (callback != null) {
            onResult(result);
        }
        callback = null;
    }

    @Override
    protected void onCancelled() {
        callback = null;
    }

    /** Called with the result on the main thread while the callback is still held. */
    protected abstract void onResult(Result result);
}
