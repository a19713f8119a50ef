/*
 * Mutable record of one account's message-waiting state as built from a broadcast. It holds the
 * account id that keys it in the manager, a has-messages flag, a mailbox string and four counts.
 * Fields default to false, null and zero, which is how the receiver represents an account with no
 * messages.
 */
package com.valnorel.android.accounts.mwi;

public class MwiUserInfo {
    /**
     * Set only on the receiver's has-messages path. The change inspector ignores this flag, and
     * also ignores mailBox.
     */
    public boolean hasMsg;
    public String mailBox;
    public int newMsg;
    public int newUrgentMsg;
    public int oldMsg;
    public int oldUrgentMsg;
    /**
     * Taken from the resolved SIP account, not from the intent's user id. Two records with the
     * same id replace each other in the manager's map.
     */
    public int accountId;

    public int getAccountId() {
        return accountId;
    }

    public String getMailBox() {
        return mailBox;
    }

    public int getNewMsg() {
        return newMsg;
    }

    public int getNewUrgentMsg() {
        return newUrgentMsg;
    }

    public int getOldMsg() {
        return oldMsg;
    }

    public int getOldUrgentMsg() {
        return oldUrgentMsg;
    }

    public boolean isHasMsg() {
        return hasMsg;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setHasMsg(boolean hasMsg) {
        this.hasMsg = hasMsg;
    }

    public void setMailBox(String mailBox) {
        this.mailBox = mailBox;
    }

    public void setNewMsg(int newMsg) {
        this.newMsg = newMsg;
    }

    public void setNewUrgentMsg(int newUrgentMsg) {
        this.newUrgentMsg = newUrgentMsg;
    }

    public void setOldMsg(int oldMsg) {
        this.oldMsg = oldMsg;
    }

    public void setOldUrgentMsg(int oldUrgentMsg) {
        this.oldUrgentMsg = oldUrgentMsg;
    }

    @Override
    public String toString() {
        return "MwiUserInfo{" +
                "hasMsg=" + hasMsg +
                ", mailBox='" + mailBox + '\'' +
                ", newMsg=" + newMsg +
                ", newUrgentMsg=" + newUrgentMsg +
                ", oldMsg=" + oldMsg +
                ", oldUrgentMsg=" + oldUrgentMsg +
                ", accountId=" + accountId +
                '}';
    }
}
