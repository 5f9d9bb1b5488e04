/*
 * Keeps one set's values in a map that the constructor fills once from the serialized HashMap in
 * its file, and reads use only that map. An Editor stages changes, and commit applies them to the
 * map and then writes the whole map back to the file.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The preference set of one file, read from it when there is one. Values keep their own types
 * (String, Integer, Long, Float, Boolean) in the file.
 */
public class b {
    private final File file;
    private final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * A missing file leaves the set empty. So does a file that cannot be read or does not hold a
     * map, and its exception is printed.
     */
    b(File file) {
        this.file = file;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                values.putAll((Map<String, Object>) in.readObject());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getString(String key, String defValue) {
        // A key holding another type, such as an Integer from putInt, makes this cast throw
        // ClassCastException.
        String value = (String) values.get(key);
        return value != null ? value : defValue;
    }

    public long getLong(String key, long defValue) {
        // putInt("n", 5) stores an Integer, so getLong("n", 0) throws on this cast rather than
        // giving 5.
        Long value = (Long) values.get(key);
        return value != null ? value : defValue;
    }

    public Map<String, ?> getAll() {
        return new HashMap<String, Object>(values);
    }

    public Editor edit() {
        return new Editor();
    }

    /** Whether the set's file is still there. */
    public boolean fileExists() {
        return file.exists();
    }

    /** Stages changes; commit applies them and writes the whole set to the file. */
    public class Editor {
        /**
         * A null value marks a removal, and a later put of the same key replaces it, so
         * remove("k") then putString("k", "v") commits "v".
         */
        private final Map<String, Object> changes = new HashMap<String, Object>();
        private boolean clear;

        public Editor putString(String key, String value) {
            return put(key, value);
        }

        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        public Editor putFloat(String key, float value) {
            return put(key, value);
        }

        public Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        /** Removes the key. */
        public Editor remove(String key) {
            return put(key, null);
        }

        /** Clears the set; puts staged with it still apply. */
        public Editor clear() {
            clear = true;
            return this;
        }

        private Editor put(String key, Object value) {
            changes.put(key, value);
            return this;
        }

        public boolean commit() {
            // Clearing first lets staged puts survive: clear().putString("a", "1") leaves only
            // "a".
            if (clear) {
                values.clear();
            }
            for (Map.Entry<String, Object> change : changes.entrySet()) {
                if (change.getValue() == null) {
                    values.remove(change.getKey());
                } else {
                    values.put(change.getKey(), change.getValue());
                }
            }
            clear = false;
            changes.clear();
            // If the folder cannot be made, opening the file fails and commit returns false.
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(new HashMap<String, Object>(values));
                return true;
            } catch (Exception e) {
                // The map already holds the changes, so false means only the file lags behind.
                e.printStackTrace();
                return false;
            }
        }
    }
}
