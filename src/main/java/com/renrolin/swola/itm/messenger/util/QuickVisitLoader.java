/*
 * Fills a caller's list with quick-visit entries read from the bundled app_data.json asset, one
 * AppItem per element of its messenger_quick_visit array. Items are appended, so entries already
 * in the list stay.
 */
package com.renrolin.swola.itm.messenger.util;

import android.content.Context;

import com.renrolin.swola.itm.messenger.main.FreeAppData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickVisitLoader {

    public static void loadQuickVisits(List<FreeAppData.AppItem> appItems, Context ctx) {
        String json = AssetConfigReader.getInstance().readAssetFile(ctx, "app_data.json");
        // readAssetFile returns "" rather than null on failure, so this check always passes; an
        // empty or broken file ends in the JSONException catch with nothing added.
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray quickVisitArray = jsonObject.getJSONArray("messenger_quick_visit");
                for (int i = 0; i < quickVisitArray.length(); i++) {
                    // A missing key throws and stops the loop, but items added before it stay in
                    // the list.
                    JSONObject app = (JSONObject) quickVisitArray.get(i);
                    FreeAppData.AppItem item = new FreeAppData.AppItem();
                    item.setIconUrl(app.getString("image_link"));
                    item.setUrl(app.getString("link"));
                    item.setAppName(app.getString("app_name"));
                    // type_id goes into the description and type_name into the title.
                    item.setDescription(app.getString("type_id"));
                    item.setTitle(app.getString("type_name"));
                    appItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
