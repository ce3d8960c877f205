/*
 * Reports user action 106 to ApiClient with a sub-code of 1, 2 or 3 fixed by each method, plus the
 * caller's value. For example, reportSecond(5) sends (106, 2, 5).
 */
package com.priratra.globallibs.business;

public class UsageReporter {
    private static UsageReporter instance;

    public UsageReporter() {

    }

    public static UsageReporter getInstance() {
        if (instance == null) {
            instance = new UsageReporter();
        }
        return instance;
    }

    public void reportFirst(int i) {
        ApiClient.getInstance().reportUserAction(106, 1, i);
    }

    public void reportThird(int i) {
        ApiClient.getInstance().reportUserAction(106, 3, i);
    }

    public void reportSecond(int i) {
        ApiClient.getInstance().reportUserAction(106, 2, i);
    }

}
