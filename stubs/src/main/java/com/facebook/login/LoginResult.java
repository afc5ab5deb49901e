// Stand-in for the Facebook Login SDK's LoginResult; the app reads nothing from it.
package com.facebook.login;

/**
 * Empty here; the SDK's carries the AccessToken and granted permissions.
 */
public class LoginResult {
}
