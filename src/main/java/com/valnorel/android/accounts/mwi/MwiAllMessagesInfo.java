/*
 * Holds message totals summed across all accounts. The add methods accumulate rather than
 * overwrite, so each recalculation starts from a fresh zeroed instance.
 */
package com.valnorel.android.accounts.mwi;

public class MwiAllMessagesInfo {
    public int newMsg;
    public int newUrgentMsg;
    public int oldMsg;
    public int oldUrgentMsg;

    public void addNewMsg(int newMsg) {
        this.newMsg += newMsg;
    }

    public void addNewUrgentMsg(int newUrgentMsg) {
        this.newUrgentMsg += newUrgentMsg;
    }

    public void addOldMsg(int oldMsg) {
        this.oldMsg += oldMsg;
    }

    public void addOldUrgentMsg(int oldUrgentMsg) {
        this.oldUrgentMsg += oldUrgentMsg;
    }

    /**
     * Only the new-message count has a getter. It drives both the tab badge and the status-bar
     * notification.
     */
    public int getNewMsg() {
        return newMsg;
    }

    @Override
    public String toString() {
        return "MwiAllMessagesInfo{" +
                "newMsg=" + newMsg +
                ", newUrgentMsg=" + newUrgentMsg +
                ", oldMsg=" + oldMsg +
                ", oldUrgentMsg=" + oldUrgentMsg +
                '}';
    }
}
