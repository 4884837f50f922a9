package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task: always already complete (made by Tasks), so a listener
 * is called at once, on the caller's thread.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws, wrapped, the exception of a failed task. */
    public T getResult() {
        if (exception != null) {
            // The library wraps a failure in RuntimeExecutionException, not IllegalStateException.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** Throws the exception of a failed task as it is when it is of the given type. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return getResult();
    }
}
