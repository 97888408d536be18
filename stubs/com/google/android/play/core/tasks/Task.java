// Stand-in for Play Core's Task (see review/ReviewManagerFactory.java): an already finished
// result; a listener added to it is told at once.
package com.google.android.play.core.tasks;

public final class Task<T> {
    private final T result;
    private final Exception failure;

    private Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public static <T> Task<T> done(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception failure) {
        return new Task<>(null, failure);
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Calls back at once here; Play Core calls back on the main thread.
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    public T getResult() {
        if (failure != null) throw new IllegalStateException(failure);
        return result;
    }
}
