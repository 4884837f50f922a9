package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnCompleteListener: hears a finished Task. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
