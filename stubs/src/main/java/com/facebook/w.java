// Stand-in for the Facebook SDK's HttpMethod (minified name w).
package com.facebook;

public enum w {
    GET
}
