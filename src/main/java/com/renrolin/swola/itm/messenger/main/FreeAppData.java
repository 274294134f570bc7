/*
 * The outer class has no state and only groups the AppItem bean. QuickVisitLoader fills AppItem
 * objects from the assets and appends them to a caller's list, as AssetConfigReaderTest shows.
 */
package com.renrolin.swola.itm.messenger.main;

public class FreeAppData {

    /**
     * One quick-visit entry of app_data.json.
     */
    public static class AppItem {

        private String iconUrl;
        private String url;
        private String appName;
        /**
         * Kept as plain text with no parsing; in the bundled data this can be a short value such
         * as "1" rather than prose.
         */
        private String description;
        private String title;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
