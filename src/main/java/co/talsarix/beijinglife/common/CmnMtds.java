package co.talsarix.beijinglife.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Common helpers: settings in SharedPreferences, serialized objects in private files, random
 * numbers, the current time and the email check.
 */
public class CmnMtds {

    private static final Random random = new Random();
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Reads key from the SharedPreferences named file. Type 0x7001 gives an Integer (default 0),
     * type 0x7002 a Boolean (default false); any other type gives null.
     */
    public static Object getDataFromLocalStorage(Context context, String file, String key, int type) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (type == 0x7001) {
            return sp.getInt(key, 0);
        } else if (type == 0x7002) {
            return sp.getBoolean(key, false);
        }
        return null;
    }

    /**
     * Writes value under key in the SharedPreferences named file, as an int for type 0x7001 and
     * as a boolean for type 0x7002.
     */
    public static void saveDataToLocalStorage(Context context, String file, String key, Object value, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (type == 0x7001) {
            editor.putInt(key, (Integer) value);
        } else if (type == 0x7002) {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    /**
     * A value from min up to but not including max; min when max is not above min.
     */
    public static int getRandomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min);
    }

    /**
     * Serializes obj into the app's private file name, replacing what was there; false when the
     * write fails.
     */
    public static boolean saveObjectToFile(Context context, String name, Object obj) {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
            oos.writeObject(obj);
            oos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads back what saveObjectToFile wrote; null when there is no such file or it can't be read.
     */
    public static Object getObjectFromFile(Context context, String name) {
        File file = context.getFileStreamPath(name);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(context.openFileInput(name));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getCurrDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static boolean isEmail(String email) {
        return EMAIL.matcher(email).matches();
    }
}
