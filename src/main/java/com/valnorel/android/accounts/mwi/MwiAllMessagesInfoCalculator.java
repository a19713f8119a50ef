/*
 * Sums the four per-account message counts from a map of account records into one fresh totals
 * object.
 */
package com.valnorel.android.accounts.mwi;

import java.util.Map;

public class MwiAllMessagesInfoCalculator {
    public Map<Integer, MwiUserInfo> usersInfo;

    public MwiAllMessagesInfoCalculator(Map<Integer, MwiUserInfo> usersInfo) {
        this.usersInfo = usersInfo;
    }

    /**
     * Starting from zeroed totals means an empty map yields all zeros. For example, accounts with
     * 2 and 3 new messages give newMsg 5.
     */
    public MwiAllMessagesInfo calculate() {
        final MwiAllMessagesInfo info = new MwiAllMessagesInfo();
        for (MwiUserInfo userInfo : usersInfo.values()) {
            info.addNewMsg(userInfo.getNewMsg());
            info.addNewUrgentMsg(userInfo.getNewUrgentMsg());
            info.addOldMsg(userInfo.getOldMsg());
            info.addOldUrgentMsg(userInfo.getOldUrgentMsg());
        }
        return info;
    }
}
