/*
 * Decides whether a newly received account record differs from the stored one, comparing only the
 * four counts.
 */
package com.valnorel.android.accounts.mwi;

public class NewMwiInfoInspector {
    public MwiUserInfo oldInfo;
    public MwiUserInfo newInfo;

    public NewMwiInfoInspector(MwiUserInfo oldInfo, MwiUserInfo newInfo) {
        this.oldInfo = oldInfo;
        this.newInfo = newInfo;
    }

    public boolean hasChange() {
        // No previous record means a first report, which is always a change. For example, newMsg 2
        // both times but oldMsg going from 1 to 0 returns true.
        if (oldInfo == null) return true;

        if (newInfo.getNewMsg() != oldInfo.getNewMsg()) return true;

        if (newInfo.getOldMsg() != oldInfo.getOldMsg()) return true;

        if (newInfo.getNewUrgentMsg() != oldInfo.getNewUrgentMsg()) return true;

        if (newInfo.getOldUrgentMsg() != oldInfo.getOldUrgentMsg()) return true;

        return false;
    }
}
