/*
 * Checks the helper's insert, update and query methods against a real SQLite database, and checks
 * that WatchedAppsManager.syncWatchedPackages adds rows for installed packages.
 */
package com.renrolin.swola.itm.messenger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.renrolin.swola.itm.messenger.MyApp;
import com.renrolin.swola.itm.messenger.main.AppUsage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The usage table, and the watched packages that fill it. */
@RunWith(RobolectricTestRunner.class)
public class AppUsageDbHelperTest {

    private final AppUsageDbHelper db = new AppUsageDbHelper(MyApp.appContext);

    private static AppUsage usage(String pkg, long time, int count) {
        AppUsage usage = new AppUsage();
        usage.setPackageName(pkg);
        usage.setLastTime(time);
        usage.setCount(count);
        return usage;
    }

    /**
     * Registers the package with Robolectric's package manager, so the sync sees it as installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(MyApp.appContext.getPackageManager()).installPackage(info);
    }

    @Test
    public void recordsAreInsertedOnceUpdatedAndSortedByCount() {
        db.insertRecord(usage("a.one", 10, 1));
        db.insertRecord(usage("b.two", 20, 2));
        // A second insert for a package that already has a row still leaves only one row for it.
        db.insertRecord(usage("a.one", 30, 9));
        db.updateRecord(usage("a.one", 40, 5));

        List<AppUsage> all = db.queryAllRecords();
        assertEquals(2, all.size());
        // Rows come back sorted by count, highest first: 5 before 2.
        assertEquals("a.one", all.get(0).getPackageName());
        assertEquals(5, all.get(0).getCount());
        assertEquals(40, all.get(0).getLastTime());
        assertEquals("b.two", all.get(1).getPackageName());
        SQLiteDatabase open = db.getReadableDatabase();
        assertEquals(20, db.queryRecordByPackage("b.two").getLastTime());
        // The query closes the database it used, and SQLiteOpenHelper hands out one shared
        // instance, so a handle taken earlier is closed as well. Callers must not hold one across
        // these calls.
        assertFalse(open.isOpen());
        // A package with no row gives null, not an empty AppUsage.
        assertNull(db.queryRecordByPackage("c.absent"));
    }

    @Test
    public void syncAddsInstalledAssetPackagesAndKeepsExistingRows() {
        install("com.whatsapp");
        install("org.telegram.messenger");
        install("com.saved.only");
        db.insertRecord(usage("org.telegram.messenger", 50, 7));
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit()
                .putStringSet("_watching_key_pkg", new HashSet<>(Arrays.asList("com.saved.only"))).commit();

        WatchedAppsManager.syncWatchedPackages(MyApp.appContext);

        List<AppUsage> all = db.queryAllRecords();
        // Only packages that are both installed and listed in the helper's asset list gain rows.
        // com.saved.only sits only in the saved preference set and gets none.
        assertEquals(2, all.size());
        // The existing row keeps its count of 7 and time of 50, so sorting puts it ahead of the
        // new whatsapp row, which starts at 0 and 0.
        assertEquals(7, all.get(0).getCount());
        assertEquals(50, all.get(0).getLastTime());
        assertEquals("com.whatsapp", all.get(1).getPackageName());
        assertEquals(0, all.get(1).getCount());
        assertEquals(0, all.get(1).getLastTime());
    }
}
