/*
 * Stores object graphs with Java serialization in caller-named files under the app's internal
 * files directory, and writing replaces any earlier file of that name. Failures are logged and
 * come back as false or null rather than thrown, so a reader cannot tell a missing file from an
 * unreadable one. The list methods reuse the same calls.
 */
package com.pelnemex.common.storage;

import android.content.Context;

import com.pelnemex.common.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 以 Java 序列化把对象存到应用 files 目录下的 name 文件。
 */
public class SerializeUtil {
    private static final String TAG = "SerializeUtil";

    public static boolean saveObject(Context context, Object object, String name) {
        // try-with-resources closes the object stream and the file stream beneath it even when
        // writeObject throws, for example on an element that is not Serializable.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "saveObject " + name + " error: " + e);
            return false;
        }
    }

    /**
     * 文件不存在或无法读取时为 null
     */
    public static Object readObject(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.e(TAG, "readObject " + name + " error: " + e);
            return null;
        }
    }

    public static boolean saveList(Context context, List<?> list, String name) {
        return saveObject(context, list, name);
    }

    public static List<?> readList(Context context, String name) {
        // A file that holds a non-List object makes this cast throw ClassCastException, while a
        // null result passes through the cast unchanged.
        return (List<?>) readObject(context, name);
    }
}
