/*
 * Checks the asset-driven helpers. QuickVisitLoader appends parsed entries to a caller's list;
 * AssetConfigReader reads raw asset text, the version name, typed preferences and the calling code
 * for the SIM's country.
 */
package com.renrolin.swola.itm.messenger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renrolin.swola.itm.messenger.MyApp;
import com.renrolin.swola.itm.messenger.main.FreeAppData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick visits from the assets, and the config reader. */
@RunWith(RobolectricTestRunner.class)
public class AssetConfigReaderTest {

    private final Context context = MyApp.appContext;

    @Test
    public void quickVisitsAreAppendedToTheCallersList() {
        List<FreeAppData.AppItem> items = new ArrayList<>();
        // This item stays at index 0 and the three loaded entries follow it, so the loader never
        // clears the list.
        items.add(new FreeAppData.AppItem());
        QuickVisitLoader.loadQuickVisits(items, context);
        assertEquals(4, items.size());
        FreeAppData.AppItem first = items.get(1);
        assertEquals("https://example.com/icons/mail.png", first.getIconUrl());
        assertEquals("https://mail.example.com/", first.getUrl());
        assertEquals("Mail", first.getAppName());
        assertEquals("1", first.getDescription());
        assertEquals("Email", first.getTitle());
    }

    @Test
    public void readsAssetsVersionAndPreferences() {
        assertTrue(AssetConfigReader.getInstance().readAssetFile(context, "data.json").startsWith("{\"data\": ["));
        // A missing asset gives an empty string rather than null or an exception.
        assertEquals("", AssetConfigReader.getInstance().readAssetFile(context, "absent.json"));
        // The version name comes from package info, which Robolectric fills from the manifest.
        assertEquals("1.0", AssetConfigReader.getInstance().getAppVersionName(context));

        Object[] values = { true, 1.5f, 7, 8L, "text" };
        for (Object value : values) {
            AssetConfigReader.putPreference(context, "config", "key", value);
            // The type is taken from the value's boxed class: Boolean, Float, Integer, Long,
            // String. Each pass overwrites the same key with a new type and reads it back.
            assertEquals(value, AssetConfigReader.getPreference(context, "config", "key", value.getClass(), value));
        }
        // With a null default the call gives null, even though "text" was the last value stored
        // under this key.
        assertNull(AssetConfigReader.getPreference(context, "config", "key", String.class, null));
    }

    @Test
    public void simCountryMapsToItsCallingCode() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("af");
        // The lookup uses the SIM's two-letter ISO code, and a code it cannot map gives an empty
        // string.
        assertEquals("93", AssetConfigReader.getSimCountryCode(context));
        shadowOf(telephony).setSimCountryIso("xx");
        assertEquals("", AssetConfigReader.getSimCountryCode(context));
    }
}
