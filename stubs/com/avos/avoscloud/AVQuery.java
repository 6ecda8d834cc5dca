// Stand-in for the AVOS cloud SDK (not reachable here): queries the in-memory store of one class
// by equality conditions (all must hold) and an optional descending order. The callback runs
// synchronously on the calling thread.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {

    private final String className;
    private final Map<String, Object> conditions = new LinkedHashMap<String, Object>();
    private String descendingKey;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        descendingKey = key;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(FindCallback<T> callback) {
        AVException e = AVOSCloud.checkReachable();
        if (e != null) {
            callback.done(null, e);
            return;
        }
        // Every stored object that matches is returned here, with no cap on the count. The AVOS
        // cloud service returns at most 100 results per query unless a limit is set.
        List<T> result = new ArrayList<T>();
        synchronized (AVObject.LOCK) {
            for (AVObject object : AVObject.stored(className)) {
                if (matches(object)) {
                    result.add((T) object);
                }
            }
            if (descendingKey != null) {
                Collections.sort(result, new Comparator<T>() {
                    @Override
                    public int compare(T a, T b) {
                        return compareValues(b.get(descendingKey), a.get(descendingKey));
                    }
                });
            }
        }
        callback.done(result, null);
    }

    private boolean matches(AVObject object) {
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            Object value = object.get(condition.getKey());
            Object wanted = condition.getValue();
            if (value == null ? wanted != null : !value.equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    // Missing values sort below any present value.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
