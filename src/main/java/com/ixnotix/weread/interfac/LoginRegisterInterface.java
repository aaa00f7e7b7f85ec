/*
 * Callback that reports a login or register result as an integer code.
 */
package com.ixnotix.weread.interfac;

public interface LoginRegisterInterface {

    public void onLoginRegisterSuccess(int errorCode);
}
