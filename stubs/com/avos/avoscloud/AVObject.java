// Stand-in for the AVOS cloud SDK (not reachable here): a data object kept in a process-wide
// in-memory store (class name -> saved objects). Callbacks run synchronously on the calling
// thread.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVObject {

    // Guards every object's fields and the store.
    static final Object LOCK = new Object();
    private static final Map<String, List<AVObject>> STORE = new HashMap<String, List<AVObject>>();

    private final String className;
    private final Map<String, Object> data = new HashMap<String, Object>();
    private String objectId;

    public AVObject(String className) {
        this.className = className;
    }

    public String getObjectId() {
        synchronized (LOCK) {
            return objectId;
        }
    }

    public void put(String key, Object value) {
        synchronized (LOCK) {
            data.put(key, value);
        }
    }

    public Object get(String key) {
        synchronized (LOCK) {
            return data.get(key);
        }
    }

    public void saveInBackground(SaveCallback callback) {
        AVException e = AVOSCloud.checkReachable();
        if (e == null) {
            synchronized (LOCK) {
                store();
            }
        }
        if (callback != null) {
            callback.done(e);
        }
    }

    // Gives the object an id and adds it to its class's list, once. Caller holds LOCK.
    void store() {
        if (objectId != null) {
            return;
        }
        objectId = UUID.randomUUID().toString().replace("-", "");
        List<AVObject> list = STORE.get(className);
        if (list == null) {
            list = new ArrayList<AVObject>();
            STORE.put(className, list);
        }
        list.add(this);
    }

    // A copy of the saved objects of a class. Caller holds LOCK.
    static List<AVObject> stored(String className) {
        List<AVObject> list = STORE.get(className);
        return list == null ? new ArrayList<AVObject>() : new ArrayList<AVObject>(list);
    }
}
