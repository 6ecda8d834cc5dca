// Stand-in for the AVOS cloud SDK (not reachable here): told when a log-in has finished.
package com.avos.avoscloud;

public abstract class LogInCallback {

    public abstract void done(AVUser user, AVException e);
}
