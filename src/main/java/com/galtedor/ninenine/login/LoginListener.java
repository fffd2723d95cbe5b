/*
 * LoginNavigator.routeAfterSplash calls exactly one of these per call.
 */
package com.galtedor.ninenine.login;

public interface LoginListener {
    void onLoginRequired();
    void onLoggedIn();
}
