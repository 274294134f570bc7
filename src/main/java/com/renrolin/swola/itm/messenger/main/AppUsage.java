/*
 * A mutable holder for one row of the usage table. AppUsageDbHelper writes and reads these rows,
 * and its tests show rows coming back sorted by count, highest first, with lastTime and count
 * stored exactly as the caller set them.
 */
package com.renrolin.swola.itm.messenger.main;

/**
 * One row of the usage table: a package, when it was last launched and how often.
 */
public class AppUsage {

    private String packageName;
    private long lastTime;
    private int count;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
