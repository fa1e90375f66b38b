/*
 * Stand-in for Google Play services' OnCompleteListener. Here it is called at once by the
 * already-completed Task it is added to.
 */
package com.google.android.gms.tasks;

/**
 * Told when a {@link Task} completes.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
