// Stand-in for Play services' ApiException (minified name b_2).
package com.google.android.gms.common.api;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
