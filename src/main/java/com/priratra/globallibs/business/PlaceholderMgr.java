/*
 * A shared, lazily created instance whose one method, doNothing, has an empty body.
 */
package com.priratra.globallibs.business;

public class PlaceholderMgr {
    private static PlaceholderMgr instance;

    public PlaceholderMgr() {

    }

    public static PlaceholderMgr getInstance() {
        if (instance == null) {
            instance = new PlaceholderMgr();
        }
        return instance;
    }

    public void doNothing() {

    }
}
