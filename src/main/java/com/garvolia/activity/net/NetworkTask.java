/*
 * Subclasses supply only doNetworkAction, which runs off the main thread; an exception from it is
 * kept in failure and the result becomes null. onPostExecute then marks the task complete on the
 * main thread and calls at most one listener, chosen by success or failure. Listeners are read
 * only at that point, so they can be set any time before the task finishes. After abort, AsyncTask
 * skips onPostExecute, so no listener runs and isComplete stays false.
 */
package com.garvolia.activity.net;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Runs doNetworkAction off the main thread and hands its result, or its failure, to the listeners
 * on the main thread; an aborted task calls none.
 */
public abstract class NetworkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface OnCompleteListener<Result> {
        void onComplete(Result result);
    }

    public interface OnExceptionListener {
        void onException(Exception e);
    }

    private OnCompleteListener<Result> onCompleteListener;
    private OnExceptionListener onGenericExceptionListener;
    private OnExceptionListener onNetworkUnavailableListener;
    private Exception failure;
    private boolean complete;

    protected abstract Result doNetworkAction() throws IOException;

    public void setOnCompleteListener(OnCompleteListener<Result> listener) {
        onCompleteListener = listener;
    }

    public void setOnGenericExceptionListener(OnExceptionListener listener) {
        onGenericExceptionListener = listener;
    }

    public void setOnNetworkUnavailableListener(OnExceptionListener listener) {
        onNetworkUnavailableListener = listener;
    }

    public void execute() {
        super.execute();
    }

    public boolean isComplete() {
        return complete;
    }

    public void abort() {
        cancel(true);
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doNetworkAction();
        } catch (Exception e) {
            failure = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        complete = true;
        // An IOException such as a timeout goes to the network listener when one is set; any other
        // exception, or an IOException with no network listener, goes to the generic one.
        OnExceptionListener onFailure = failure instanceof IOException && onNetworkUnavailableListener != null
                ? onNetworkUnavailableListener : onGenericExceptionListener;
        if (failure == null && onCompleteListener != null) {
            onCompleteListener.onComplete(result);
        } else if (failure != null && onFailure != null) {
            onFailure.onException(failure);
        }
    }
}
