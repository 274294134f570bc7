/*
 * Decides which package names to watch and gives each installed one a usage row. The list comes
 * from the bundled data.json asset; when that yields nothing, the set saved in default preferences
 * on an earlier run is used. The chosen set is saved back. Then each package that is installed and
 * has no row yet gets one with count 0 and time 0 in the usage database, and existing rows are
 * left alone.
 */
package com.renrolin.swola.itm.messenger.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renrolin.swola.itm.messenger.main.AppUsage;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载需要监控的应用包名
 * */
public class WatchedAppsManager {

    /**
     * 加载监控的包列表
     * */
    public static void syncWatchedPackages(Context ctx) {
        Set<String> pkgSet = loadPackageList(ctx);
        PackageManager pm = ctx.getPackageManager();
        //资源中没有包列表时，读取已保存的列表
        if (pkgSet.isEmpty()) {
            // getStringSet returns null when nothing was saved. addAll copies the saved set into
            // pkgSet, so the stored set itself is not modified.
            if (loadSavedPackages(ctx) != null) {
                pkgSet.addAll(loadSavedPackages(ctx));
            }
            if (pkgSet.isEmpty()) {
                // Only an empty set is saved here; a non-empty saved set is kept as it is.
                saveWatchedPackages(ctx, pkgSet);
            }
        } else {
            saveWatchedPackages(ctx, pkgSet);
        }
        AppUsageDbHelper dbHelper = new AppUsageDbHelper(ctx);
        for (String pkg : pkgSet) {
            try {
                // Packages not installed on this device throw NameNotFoundException and are
                // skipped.
                PackageInfo pkgInfo = pm.getPackageInfo(pkg, PackageManager.GET_META_DATA);
                if (pkgInfo != null) {
                    //该应用还没被记录过，尝试写入记录
                    if (dbHelper.queryRecordByPackage(pkg) == null) {
                        AppUsage usage = new AppUsage();
                        usage.setLastTime(0);
                        usage.setCount(0);
                        usage.setPackageName(pkg);
                        dbHelper.insertRecord(usage);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private static void saveWatchedPackages(Context ctx, Set<String> packages) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        sp.edit().putStringSet("_watching_key_pkg", packages).apply();
    }

    private static Set<String> loadSavedPackages(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sp.getStringSet("_watching_key_pkg", null);
    }

    /**
     * Expects an object whose "data" array holds package names. A missing or empty asset gives an
     * empty set, duplicates collapse, and a JSON error keeps the names read before it.
     */
    public static Set<String> loadPackageList(Context ctx) {
        Set<String> pkgList = new HashSet<String>();
        String json = AssetConfigReader.getInstance().readAssetFile(ctx.getApplicationContext(), "data.json");
        if (TextUtils.isEmpty(json)) {
            return pkgList;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray dataArray = jsonObject.getJSONArray("data");
            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                pkgList.add(dataArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pkgList;
    }

}
