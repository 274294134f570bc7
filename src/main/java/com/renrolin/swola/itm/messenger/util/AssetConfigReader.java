/*
 * Groups small helpers that read app data: the app's version name, the text of a bundled asset
 * file, typed values in a named preferences file, and a code picked from a resource array by the
 * SIM's country. The singleton holds no state, and the preference and country helpers are static.
 * Other loaders call readAssetFile to get JSON text.
 */
package com.renrolin.swola.itm.messenger.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.renrolin.swola.itm.messenger.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetConfigReader {

    private static AssetConfigReader instance = null;

    private AssetConfigReader() {
    }

    public static AssetConfigReader getInstance() {
        if (instance == null) {
            instance = new AssetConfigReader();
        }
        return instance;
    }

    /**
     * Returns "" when the package manager can't find this app's own package.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Reads the asset as UTF-8 and returns all its lines joined with no separator, because
     * readLine() drops line breaks: "a\nb" gives "ab". A missing file or a read error gives "",
     * not null.
     */
    public String readAssetFile(Context context, String fileName) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(fileName), "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            StringBuffer recordResultBuffer = new StringBuffer(256);
            String recordLine = null;
            while ((recordLine = bufferedReader.readLine()) != null) {
                recordResultBuffer.append(recordLine);
            }
            return recordResultBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Writes value with the putter that matches its boxed type. Any other type, such as Double, or
     * a null value writes nothing, though commit() still runs. commit() saves synchronously before
     * returning.
     */
    public static void putPreference(Context context, String name, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    public static Object getPreference(Context context, String name, String key, Class<?> type,
            Object defaultValue) {
        // A null default makes the method return null without reading the file.
        if (defaultValue == null)
            return null;

        Object object = null;
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Strips the 10-character "java.lang." prefix, so Boolean.class gives "Boolean". A class
        // outside java.lang, or one whose name is not among the five below, leaves object null.
        String typeName = type.getName().substring(10);
        if (typeName.equals("Boolean")) {
            // If defaultValue doesn't match the requested type, a zero-like default is used
            // instead: false, 0, or null for String.
            object = sp.getBoolean(key, defaultValue instanceof Boolean ? (Boolean) defaultValue : false);
        } else if (typeName.equals("Float")) {
            object = sp.getFloat(key, defaultValue instanceof Float ? (Float) defaultValue : 0);
        } else if (typeName.equals("Integer")) {
            object = sp.getInt(key, defaultValue instanceof Integer ? (Integer) defaultValue : 0);
        } else if (typeName.equals("Long")) {
            object = sp.getLong(key, defaultValue instanceof Long ? (Long) defaultValue : 0);
        } else if (typeName.equals("String")) {
            object = sp.getString(key, defaultValue instanceof String ? (String) defaultValue : null);
        }
        return object;
    }

    public static String getSimCountryCode(Context context) {
        String userCountryCode = "";
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's ISO country code is upper-cased so it can match the second field of each array
        // entry.
        String countryIso = telMgr.getSimCountryIso().toUpperCase();
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            // Each entry holds a code, a comma and an ISO country code. The first entry whose ISO
            // field matches wins, and "" is returned when none does.
            String[] codeAndIso = countryCodes[i].split(",");
            if (codeAndIso[1].trim().equals(countryIso.trim())) {
                userCountryCode = codeAndIso[0];
                break;
            }
        }
        return userCountryCode;
    }

}
