/*
 * Stand-in for Google Play services' Task. Here every task is created already completed and
 * successful, holding its result (which may be null).
 */
package com.google.android.gms.tasks;

/**
 * A finished, successful operation with its result.
 */
public class Task<TResult> {

    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return this.result;
    }

    /**
     * Calls the listener at once, because the task is already complete.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
