// Stand-in for Play services' Task: an already finished task holding either a result or the
// exception it failed with.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Throws the failure if it is an X, otherwise wraps it. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            // Wraps in a plain RuntimeException; the SDK throws RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }
}
