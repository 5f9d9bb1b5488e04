/*
 * Keeps one preference set in two copies, app-private SharedPreferences and a copy opened through
 * d in a directory under external storage, and keeps them in step. The constructor reads a
 * timestamp from each copy ("t", or "t2" when useT2Timestamp is set), overwrites one copy with the
 * other, and stamps "t2" when needed. putString and remove stage changes on an editor per copy,
 * commit writes them, and getString prefers the internal copy. The storage state is checked in the
 * constructor and in every commit, so the external copy may first be opened during a later commit.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Map;

public class c {
    private String prefsName;
    private String dirName;
    private boolean optionFlag;
    /**
     * Fixed in the constructor from the storage state: "mounted" gives read and write,
     * "mounted_ro" read only, any other state or a failed lookup gives neither.
     */
    private boolean canRead;
    private boolean canWrite;
    private SharedPreferences internalPrefs;
    private b externalPrefs;
    /**
     * Created lazily by ensureEditors and kept across commits.
     */
    private SharedPreferences.Editor internalEditor;
    private b.Editor externalEditor;
    private Context mContext;
    private d externalStore;
    private boolean useT2Timestamp;

    public c(Context context, String dirName, String prefsName, boolean optionFlag, boolean useT2Timestamp) {
        this.optionFlag = optionFlag;
        this.useT2Timestamp = useT2Timestamp;
        this.prefsName = prefsName;
        this.dirName = dirName;
        this.mContext = context;
        long internalTime;
        // With a null context internalPrefs stays null, so every internal read, copy and stamp
        // below is skipped and internalTime is 0.
        if (this.mContext != null) {
            this.internalPrefs = this.mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            internalTime = this.internalPrefs.getLong(this.useT2Timestamp ? "t2" : "t", 0L);
        } else {
            internalTime = 0L;
        }
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!f.isEmpty(state)) {
            if (state.equals("mounted")) {
                this.canWrite = true;
                this.canRead = true;
            } else if (state.equals("mounted_ro")) {
                this.canRead = true;
                this.canWrite = false;
            } else {
                this.canWrite = false;
                this.canRead = false;
            }
        } else {
            this.canWrite = false;
            this.canRead = false;
        }
        long externalTime = 0L;
        // The external copy is opened only when storage is readable or writable, context is
        // non-null and dirName passes the f.isEmpty check; otherwise externalTime stays 0.
        if ((this.canRead || this.canWrite) && context != null && !f.isEmpty(dirName)) {
            d store = openExternalStore(dirName);
            this.externalStore = store;
            if (store != null) {
                try {
                    this.externalPrefs = store.getPreferences(prefsName, 0);
                    externalTime = this.externalPrefs.getLong("t", 0L);
                    // Mirror the chosen copy onto the other store
                    try {
                        // In "t" mode the copy with the newer stamp replaces the other, and a tie
                        // copies internal to external; e.g. internal 1000 and external 800
                        // overwrite the external copy, internal 0 and external 800 overwrite the
                        // internal one.
                        if (!this.useT2Timestamp) {
                            if (internalTime > externalTime) {
                                copyInternalToExternal(this.internalPrefs, this.externalPrefs);
                                this.externalPrefs = this.externalStore.getPreferences(prefsName, 0);
                            } else if (internalTime < externalTime) {
                                copyExternalToInternal(this.externalPrefs, this.internalPrefs);
                                this.internalPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                            } else if (internalTime == externalTime) {
                                copyInternalToExternal(this.internalPrefs, this.externalPrefs);
                                this.externalPrefs = this.externalStore.getPreferences(prefsName, 0);
                            }
                        } else {
                            // Compare the "t2" stamps instead of "t"
                            internalTime = this.internalPrefs.getLong("t2", 0L);
                            externalTime = this.externalPrefs.getLong("t2", 0L);
                            // In "t2" mode a zero stamp marks an unstamped copy, which is replaced
                            // by the other; when both are positive the smaller, earlier stamp
                            // wins, e.g. internal 500 and external 900 overwrite the external
                            // copy; a tie copies internal to external.
                            if (internalTime < externalTime && internalTime > 0L) {
                                copyInternalToExternal(this.internalPrefs, this.externalPrefs);
                                this.externalPrefs = this.externalStore.getPreferences(prefsName, 0);
                            } else if (internalTime > externalTime && externalTime > 0L) {
                                copyExternalToInternal(this.externalPrefs, this.internalPrefs);
                                this.internalPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                            } else if (internalTime == 0L && externalTime > 0L) {
                                copyExternalToInternal(this.externalPrefs, this.internalPrefs);
                                this.internalPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                            } else if (externalTime == 0L && internalTime > 0L) {
                                copyInternalToExternal(this.internalPrefs, this.externalPrefs);
                                this.externalPrefs = this.externalStore.getPreferences(prefsName, 0);
                            } else if (internalTime == externalTime) {
                                copyInternalToExternal(this.internalPrefs, this.externalPrefs);
                                this.externalPrefs = this.externalStore.getPreferences(prefsName, 0);
                            }
                        }
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }
        }
        // The stamps compared are those read before syncing; in "t" mode internal 1000 and
        // external 800 differ, so both copies get t2 = now, while in "t2" mode "t2" is written
        // only when both copies were unstamped, so later runs keep the first stamp.
        if (internalTime != externalTime || internalTime == 0L && externalTime == 0L) {
            long now = System.currentTimeMillis();
            if (!this.useT2Timestamp || (internalTime == 0L && externalTime == 0L)) {
                if (this.internalPrefs != null) {
                    SharedPreferences.Editor editor = this.internalPrefs.edit();
                    editor.putLong("t2", now);
                    editor.commit();
                }
                try {
                    if (this.externalPrefs != null) {
                        b.Editor editor = this.externalPrefs.edit();
                        editor.putLong("t2", now);
                        editor.commit();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Also stores the new d in externalStore so commit can fetch the external copy from it again;
     * returns null when there is no external storage root.
     */
    private d openExternalStore(String dirName) {
        File dir = getExternalDir(dirName);
        if (dir != null) {
            this.externalStore = new d(dir.getAbsolutePath());
            return this.externalStore;
        }
        return null;
    }

    private File getExternalDir(String dirName) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            // Builds "<external root>/<dirName>"; the mkdirs result is ignored, so the directory
            // is returned even when it could not be created.
            File dir = new File(String.format("%s%s%s", externalStorageDirectory.getAbsolutePath(), File.separator, dirName));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
        return null;
    }

    private void ensureEditors() {
        if (this.internalEditor == null) {
            if (this.internalPrefs != null) {
                this.internalEditor = this.internalPrefs.edit();
            }
        }
        // The external editor is made only when canWrite was set at construction; commit may
        // create one later without that check.
        if (this.canWrite && this.externalEditor == null && this.externalPrefs != null) {
            this.externalEditor = this.externalPrefs.edit();
        }
        // If the external file is missing this commits at once, writing whatever has been staged
        // so far.
        checkExternalPrefs();
    }

    /**
     * Returns whether the external file exists, and false when there is no external copy; callers
     * ignore the result.
     */
    private boolean checkExternalPrefs() {
        if (this.externalPrefs != null) {
            // When fileExists() returns false, a full commit runs. commit does not call back
            // here, so this cannot loop.
            boolean result = this.externalPrefs.fileExists();
            if (!result) {
                commit();
            }
            return result;
        }
        return false;
    }

    public boolean commit() {
        long now = System.currentTimeMillis();
        boolean success;
        if (this.internalEditor != null) {
            if (!this.useT2Timestamp && this.internalPrefs != null) {
                // Only the internal copy gets "t" = now, so in "t" mode the next constructor sees
                // internal as newer and copies it over the external copy.
                this.internalEditor.putLong("t", now);
            }
            // The result is false when the internal commit or the external commit fails, and true
            // when no editor exists yet.
            if (!this.internalEditor.commit()) {
                success = false;
            } else {
                success = true;
            }
        } else {
            success = true;
        }
        if (this.internalPrefs != null && this.mContext != null) {
            this.internalPrefs = this.mContext.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        }
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!f.isEmpty(state)) {
            if (state.equals("mounted")) {
                // If storage became mounted after the constructor, the external copy is opened and
                // seeded. "t" mode copies internal to external; "t2" mode copies external to
                // internal, or internal to external while the mirror has no "t2" stamp, as the
                // constructor does. Staged edits reach the new copy only through the internal
                // copy.
                if (this.externalPrefs == null) {
                    d store = openExternalStore(this.dirName);
                    if (store != null) {
                        b prefs = store.getPreferences(this.prefsName, 0);
                        this.externalPrefs = prefs;
                        if (!this.useT2Timestamp || prefs.getLong("t2", 0L) == 0L) {
                            copyInternalToExternal(this.internalPrefs, prefs);
                        } else {
                            copyExternalToInternal(prefs, this.internalPrefs);
                        }
                        this.externalEditor = this.externalPrefs.edit();
                    }
                } else if (this.externalEditor != null && !this.externalEditor.commit()) {
                    success = false;
                }
            }
            // After writing, the external copy is fetched from the store again while storage is
            // mounted, or mounted read-only with a copy already open.
            if (state.equals("mounted") || (state.equals("mounted_ro") && this.externalPrefs != null)) {
                try {
                    if (this.externalStore != null) {
                        this.externalPrefs = this.externalStore.getPreferences(this.prefsName, 0);
                    }
                } catch (Exception e) {
                }
            }
        }
        return success;
    }

    public String getString(String key) {
        // May trigger a full commit first when the external file is missing.
        checkExternalPrefs();
        String value;
        if (this.internalPrefs != null) {
            // An internal value that fails the f.isEmpty check falls through to the external copy,
            // whose value is returned as is; with neither copy the result is "".
            value = this.internalPrefs.getString(key, "");
            if (!f.isEmpty(value)) {
                return value;
            }
        }
        if (this.externalPrefs != null) {
            value = this.externalPrefs.getString(key, "");
            return value;
        }
        return "";
    }

    public void putString(String key, String value) {
        // Key "t" is refused so the timestamp is only set by commit; nothing is written until
        // commit.
        if (f.isEmpty(key) || key.equals("t")) {
            return;
        }
        ensureEditors();
        if (this.internalEditor != null) {
            this.internalEditor.putString(key, value);
        }
        if (this.externalEditor != null) {
            this.externalEditor.putString(key, value);
        }
    }

    public void remove(String key) {
        // Same key rules as putString; removals are staged until commit.
        if (f.isEmpty(key) || key.equals("t")) {
            return;
        }
        ensureEditors();
        if (this.internalEditor != null) {
            this.internalEditor.remove(key);
        }
        if (this.externalEditor != null) {
            this.externalEditor.remove(key);
        }
    }

    private void copyExternalToInternal(b source, SharedPreferences target) {
        if (source == null || target == null) {
            return;
        }
        SharedPreferences.Editor editor = target.edit();
        if (editor != null) {
            // The target is cleared and refilled with String, Integer, Long, Float and Boolean
            // entries only, so values of any other type are lost; stamp keys are copied too, so
            // both copies end up with the same "t" and "t2".
            editor.clear();
            for (Map.Entry<String, ?> entry : source.getAll().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    editor.putLong(key, ((Long) value).longValue());
                } else if (value instanceof Float) {
                    editor.putFloat(key, ((Float) value).floatValue());
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, ((Boolean) value).booleanValue());
                }
            }
            editor.commit();
        }
    }

    private void copyInternalToExternal(SharedPreferences source, b target) {
        if (source == null || target == null) {
            return;
        }
        b.Editor editor = target.edit();
        if (editor != null) {
            // Mirrors copyExternalToInternal in the other direction, with the same clear-then-copy
            // of the five value types.
            editor.clear();
            for (Map.Entry<String, ?> entry : source.getAll().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    editor.putLong(key, ((Long) value).longValue());
                } else if (value instanceof Float) {
                    editor.putFloat(key, ((Float) value).floatValue());
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, ((Boolean) value).booleanValue());
                }
            }
            editor.commit();
        }
    }
}
