// Stand-in for the Facebook SDK's FacebookCallback (minified name i_2).
package com.facebook;

public interface i_2<T> {
    /** onCancel. */
    void a();

    /** onSuccess. */
    void b(T result);

    /** onError. */
    void c(k error);
}
