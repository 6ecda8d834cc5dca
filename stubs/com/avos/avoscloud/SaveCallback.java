// Stand-in for the AVOS cloud SDK (not reachable here): told when a save has finished.
package com.avos.avoscloud;

public abstract class SaveCallback {

    public abstract void done(AVException e);
}
