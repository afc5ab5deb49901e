// Stand-in for Play services' Task (minified package d.b.a.c.i, name h_2): an already finished task
// holding either a result or the exception it failed with.
package d.b.a.c.i;

public class h_2<TResult> {
    private final TResult result;
    private final Exception exception;

    public h_2(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** getResult(Class): throws the failure if it is an X, otherwise wraps it. */
    public <X extends Throwable> TResult m(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }
}
