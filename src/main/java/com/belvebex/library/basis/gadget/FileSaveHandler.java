package com.belvebex.library.basis.gadget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以Java序列化把对象存入文件、读出、删除
 */
public class FileSaveHandler {

    /**
     * The object must be Serializable; a failed write is only printed.
     */
    public static void saveObject(String filePath, Object object) {
        try {
            // Overwrites any existing file at filePath; a missing parent directory makes the open
            // fail into the catch below.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filePath));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the file is missing or cannot be read as an object.
     */
    public static Object readObject(String filePath) {
        // A stored null also comes back as null, so it cannot be told apart from a missing file.
        if (!new File(filePath).exists())
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(filePath));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void removeObject(String filePath) {
        // The result of delete is ignored, so a missing file is no error.
        new File(filePath).delete();
    }

}
