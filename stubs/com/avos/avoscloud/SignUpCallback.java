// Stand-in for the AVOS cloud SDK (not reachable here): told when a sign-up has finished.
package com.avos.avoscloud;

public abstract class SignUpCallback {

    public abstract void done(AVException e);
}
