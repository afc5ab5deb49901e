// Stand-in for the Facebook Login SDK's LoginResult (minified name o); the app reads nothing from it.
package com.facebook.login;

public class o {
}
