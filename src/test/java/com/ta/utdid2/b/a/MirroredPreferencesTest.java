/*
 * Checks a store built as new c(app, DIR, name, flag, useT2) by reading its two copies directly:
 * the app's SharedPreferences of that name, and a b file in DIR on external storage reopened
 * through a fresh d each time. External storage state is set per test through ShadowEnvironment.
 * In syncWinner the stamp keys "t" and "t2" decide which copy the tests expect to win.
 */
package com.ta.utdid2.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MirroredPreferencesTest {
    /**
     * Passed to every store and used by mirrorDir, so both look in the same folder.
     */
    private static final String DIR = ".mirror";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts mounted, and tests about missing or read-only storage switch the state
        // first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static File mirrorDir() {
        return new File(Environment.getExternalStorageDirectory(), DIR);
    }

    /** The mirror as a new reader finds it in its file. */
    private static b mirror(String name) {
        // A new d has an empty cache, so the returned b reads the file afresh rather than reusing
        // an earlier load.
        return new d(mirrorDir().getAbsolutePath()).getPreferences(name, 0);
    }

    private SharedPreferences internal(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Makes both copies hold "k" with their own stamps, syncs them, and says whose "k" won. */
    private String syncWinner(String name, String stampKey, long internalStamp, long externalStamp,
            boolean useT2) {
        SharedPreferences.Editor in = internal(name).edit().putString("k", "internal");
        // Zero means no stamp at all, and the key is then left out of that copy.
        if (internalStamp > 0) {
            in.putLong(stampKey, internalStamp);
        }
        in.commit();
        b.Editor out = mirror(name).edit().putString("k", "external");
        if (externalStamp > 0) {
            out.putLong(stampKey, externalStamp);
        }
        assertTrue(out.commit());
        // Only construction happens here. The assertions then expect both copies to hold the same
        // "k".
        new c(app, DIR, name, false, useT2);
        String winner = internal(name).getString("k", null);
        assertEquals(winner, mirror(name).getString("k", null));
        return winner;
    }

    @Test
    public void committedValueIsInBothCopiesAndReadBackFromTheMirror() {
        c store = new c(app, DIR, "prefs", false, false);
        store.putString("k", "v");
        // The value is expected empty before commit, because staged puts are not read back and a
        // missing key reads as "" rather than null.
        assertEquals("", store.getString("k"));
        assertTrue(store.commit());
        assertEquals("v", store.getString("k"));
        assertEquals("v", internal("prefs").getString("k", null));
        assertEquals("v", mirror("prefs").getString("k", null));
        assertEquals("", store.getString("missing"));

        // The next start stamps the mirror with the internal "t"; then the internal copy is lost.
        new c(app, DIR, "prefs", false, false);
        // Clearing the internal copy leaves only the mirror, which the next start is expected to
        // read and copy back.
        internal("prefs").edit().clear().commit();
        assertEquals("v", new c(app, DIR, "prefs", false, false).getString("k"));
        assertEquals("v", internal("prefs").getString("k", null));
    }

    @Test
    public void emptyInternalValueFallsBackToTheMirror() {
        c store = new c(app, DIR, "prefs", false, false);
        store.putString("k", "v");
        store.commit();
        // An empty internal string is expected to count as absent, not as the value.
        internal("prefs").edit().putString("k", "").commit();
        assertEquals("v", store.getString("k"));
    }

    @Test
    public void emptyKeyAndStampAreRefusedAndRemoveIsStaged() {
        c store = new c(app, DIR, "prefs", false, false);
        // The empty key and the stamp key "t" are expected to be refused, while the commit still
        // sets "t" internally to a value above zero.
        store.putString("", "x");
        store.putString("t", "x");
        store.putString("k", "v");
        store.commit();
        assertTrue(internal("prefs").getLong("t", 0L) > 0);
        assertEquals(0L, mirror("prefs").getLong("t", 0L));
        assertFalse(internal("prefs").contains(""));
        assertEquals(null, mirror("prefs").getString("", null));

        // Removes are expected to wait for commit, and the stamp key "t" is expected to survive a
        // remove.
        store.remove("t");
        store.remove("k");
        assertEquals("v", store.getString("k"));
        store.commit();
        assertEquals("", store.getString("k"));
        assertTrue(internal("prefs").contains("t"));
        assertEquals(null, mirror("prefs").getString("k", null));
    }

    @Test
    public void newerCopyWinsUnderTAndATieCopiesInternalToExternal() {
        // Under "t" the larger stamp wins: 200 beats 100 either way round, and a tie of 100 keeps
        // the internal value.
        assertEquals("internal", syncWinner("p1", "t", 200, 100, false));
        assertEquals("external", syncWinner("p2", "t", 100, 200, false));
        assertEquals("internal", syncWinner("p3", "t", 100, 100, false));
    }

    @Test
    public void t2Rules() {
        // Under "t2" the smaller stamp wins (100 over 200), a stamp beats no stamp, and a tie
        // keeps the internal value.
        assertEquals("internal", syncWinner("q1", "t2", 100, 200, true));
        assertEquals(100, internal("q1").getLong("t2", 0L));
        assertEquals("external", syncWinner("q2", "t2", 200, 100, true));
        assertEquals("external", syncWinner("q3", "t2", 0, 100, true));
        assertEquals("internal", syncWinner("q4", "t2", 100, 0, true));
        assertEquals("internal", syncWinner("q5", "t2", 100, 100, true));
        // Only when neither copy has a stamp is "t2" written.
        assertEquals("internal", syncWinner("q6", "t2", 0, 0, true));
        assertTrue(internal("q6").getLong("t2", 0L) > 0);
        assertEquals(internal("q6").getLong("t2", 0L), mirror("q6").getLong("t2", 0L));
    }

    @Test
    public void storageNotMountedKeepsTheInternalCopyOnly() {
        // With storage removed the mirror folder must not be created, while the internal copy
        // alone still serves reads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        c store = new c(app, DIR, "prefs", false, false);
        store.putString("k", "v");
        assertTrue(store.commit());
        assertEquals("v", store.getString("k"));
        assertFalse(mirrorDir().exists());

        // Under "t2" such a start keeps the synced stamp, so the next start keeps its commit.
        internal("t2prefs").edit().putLong("t2", 100L).commit();
        // The synced stamp of 100 is kept. The mirror added later, with the same stamp 100 and the
        // older "k", therefore ties, and the internal "new" stays.
        c t2Store = new c(app, DIR, "t2prefs", false, true);
        t2Store.putString("k", "new");
        t2Store.commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(mirror("t2prefs").edit().putString("k", "old").putLong("t2", 100L).commit());
        assertEquals("new", new c(app, DIR, "t2prefs", false, true).getString("k"));
    }

    @Test
    public void readOnlyStorageIsReadNotWritten() {
        assertTrue(mirror("prefs").edit().putString("k", "external").putLong("t", 200L).commit());
        // With read-only storage, the mirror's "external" is expected to be read at start but left
        // unchanged by the commit.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        c store = new c(app, DIR, "prefs", false, false);
        assertEquals("external", store.getString("k"));
        store.putString("k", "new");
        store.commit();
        assertEquals("new", store.getString("k"));
        assertEquals("external", mirror("prefs").getString("k", null));
    }

    @Test
    public void storageMountedLaterIsOpenedAndSeededAtCommit() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        c store = new c(app, DIR, "prefs", false, false);
        store.putString("k", "v");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store.commit();
        assertEquals("v", mirror("prefs").getString("k", null));

        // Under "t2" a new, empty mirror is seeded from the internal copy, not copied over it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        c t2Store = new c(app, DIR, "t2prefs", false, true);
        t2Store.putString("k", "v");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        t2Store.commit();
        assertEquals("v", internal("t2prefs").getString("k", null));
        assertEquals("v", mirror("t2prefs").getString("k", null));
    }

    @Test
    public void deletedMirrorIsWrittenAgainAtTheNextPut() {
        c store = new c(app, DIR, "prefs", false, false);
        store.putString("k", "v");
        store.commit();
        // The file is deleted under a live store. The next put alone, without commit, is expected
        // to write it back with the earlier "k".
        File file = new File(mirrorDir(), "prefs");
        assertTrue(file.delete());
        store.putString("k2", "x");
        assertTrue(file.exists());
        assertEquals("v", mirror("prefs").getString("k", null));
    }
}
