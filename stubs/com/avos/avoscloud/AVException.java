// Stand-in for the AVOS cloud SDK (not reachable here): the error handed to callbacks.
package com.avos.avoscloud;

public class AVException extends Exception {

    static final int CONNECTION_FAILED = 100;
    static final int USERNAME_TAKEN = 202;
    static final int LOGIN_FAILED = 210;

    public AVException(int code, String message) {
        super(message);
    }
}
