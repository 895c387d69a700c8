package com.brivanix.kuaiya.ws.base.async;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its target (a screen, view or adapter) weakly, so a running task does
 * not keep it alive. onResult runs on the main thread only while the target still exists.
 */
public abstract class WeakAsyncTask<Target, Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    private final WeakReference<Target> targetRef;

    public WeakAsyncTask(Target target) {
        targetRef = new WeakReference<Target>(target);
    }

    /** The target, or null once it has been collected. */
    protected Target getTarget() {
        return targetRef.get();
    }

    /** The object a weak reference points to, or null for a null or cleared reference. */
    protected static <T> T getReferent(WeakReference<T> ref) {
        return ref == null ? null : ref.get();
    }

    @Override
    protected void onPostExecute(Result result) {
        if (getTarget() != null) {
            onResult(result);
        }
    }

    /** Called with the result on the main thread when the target still exists. */
    protected abstract void onResult(Result result);
}
