package com.ta.utdid2.b.a;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A folder of preference sets, each kept in a file named after the set. The same set is handed
 * out again for the same name.
 */
public class d {
    private final File dir;
    private final Map<String, b> sets = new HashMap<String, b>();

    public d(String path) {
        this.dir = new File(path);
    }

    public b getPreferences(String name, int mode) {
        b prefs = sets.get(name);
        if (prefs == null) {
            prefs = new b(new File(dir, name));
            sets.put(name, prefs);
        }
        return prefs;
    }
}
