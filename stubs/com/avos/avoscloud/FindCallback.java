// Stand-in for the AVOS cloud SDK (not reachable here): told when a query has finished.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {

    public abstract void done(List<T> list, AVException e);
}
