/*
 * Static helpers that write parts of an AccountRecord into ValnorelDatabase: codec order and
 * state, number rewriting, call-through, and push configuration. reorderCodecs merges a caller's
 * codec list into one table's stored codecs. Matched codecs take the caller's order and active
 * state, and the rest follow them, disabled. removeCodecById is the lookup step, and it shrinks
 * the list it searches, which is how the unmatched codecs are left over at the end.
 */
package valnorel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valnorel.FeatureConfigs.FeatureType;

public class AccountRecordHelper {

    /**
     * table picks both the source list (audio for "account_codec", video for any other name) and
     * the table written. Entries in codecs whose confId isn't in that table are skipped.
     */
    public static void reorderCodecs(String table, List<AccountEntryBase> codecs, AccountRecord account) {
        ValnorelDatabase accountDB = ValnorelDatabase.getInstance();
        List<AccountEntryBase> allCodecs;
        if (table.equals("account_codec")) {
            allCodecs = accountDB.getAudioCodecs(account.getAccountId());
        } else {
            allCodecs = accountDB.getVideoCodecs(account.getAccountId());
        }
        List<NamedItem> updatedCodecs = new ArrayList<NamedItem>();
        int index = 0;
        int size = codecs.size();
        for (int i = 0; i < size; i++) {
            // Each match is taken out of allCodecs, so after this loop allCodecs holds only the
            // codecs the caller did not list, and a confId repeated in codecs matches at most
            // once.
            NamedItem entry = removeCodecById(allCodecs, codecs.get(i).confId);
            if (entry != null) {
                entry.order = codecs.get(i).order;
                // Counts the matched list entries, and the leftover codecs are numbered on from
                // it.
                index++;
                entry.isActive = codecs.get(i).isActive;
                updatedCodecs.add(entry);
            }
        }
        // Sorting uses NamedItem's natural ordering, and the orders are then rewritten as 1..n, so
        // gaps or ties in the caller's values disappear; three matched codecs get 1, 2 and 3 in
        // their sorted sequence.
        Collections.sort(updatedCodecs);
        int updatedSize = updatedCodecs.size();
        for (int i = 0; i < updatedSize; i++) {
            updatedCodecs.get(i).order = i + 1;
            accountDB.updateCodec(updatedCodecs.get(i), table, "account_codec_id");
        }
        // The leftovers are numbered on from the match count: with 3 matches and 2 leftovers, the
        // leftovers get orders 4 and 5, and both are disabled.
        if (!allCodecs.isEmpty()) {
            int allCodecsSize = allCodecs.size();
            for (int i = 0; i < allCodecsSize; i++) {
                NamedItem updatedCodec = (NamedItem) allCodecs.get(i);
                index++;
                updatedCodec.order = index;
                updatedCodec.isActive = false;
                accountDB.updateCodec(updatedCodec, table, "account_codec_id");
            }
        }

    }

    /**
     * Copies the six rewriting fields from the record's entry into a new row keyed by account id,
     * so the record must already carry its stored id.
     */
    public static void saveNumberRewriting(AccountRecord accountRecord) {
        ValnorelDatabase accountStore = ValnorelDatabase.getInstance();
        NumberPrefixColumns numberRewriting = new NumberPrefixColumns();
        numberRewriting.setAccountId(accountRecord.getAccountId());
        numberRewriting.setRewritingEnabled(accountRecord.getNumberRewritingEntry().isRewritingEnabled());
        numberRewriting.setNumberRewritingPattern(accountRecord.getNumberRewritingEntry().getNumberRewritingPattern());
        numberRewriting.setRewritingActive(accountRecord.getNumberRewritingEntry().isRewritingActive());
        numberRewriting.setNumberRewritingCountry(accountRecord.getNumberRewritingEntry().getNumberRewritingCountry());
        numberRewriting.setNumberRewritingPrefix(accountRecord.getNumberRewritingEntry().getNumberRewritingPrefix());
        numberRewriting.setRewritingDefault(accountRecord.getNumberRewritingEntry().isRewritingDefault());
        accountStore.updateNumberPrefix(numberRewriting);
    }

    /**
     * Copies access number, enabled flag, PIN and mobile number into a call-through row keyed by
     * the record's account id.
     */
    public static void saveCallbackSettings(AccountRecord accountRecord) {
        ValnorelDatabase accountStore = ValnorelDatabase.getInstance();
        CallThrough callThrough = new CallThrough();
        CallThroughHandler sessionConfig = accountRecord.getSessionConfig();
        callThrough.setAccountId(accountRecord.getAccountId());
        callThrough.setAccessNumber(sessionConfig.getAccessNumber());
        callThrough.setEnabled(sessionConfig.isEnabled());
        callThrough.setPin(sessionConfig.getPin());
        callThrough.setMobileNumber(sessionConfig.getMobileNumber());
        accountStore.updateCallThrough(callThrough);
    }

    /**
     * Ignores any push settings already on the record. It builds fresh default push and
     * media-proxy configs, sets the combined object on the record, and writes it once for each
     * feature type.
     */
    public static void saveNotificationSettings(AccountRecord accountRecord) {
        ValnorelDatabase accountStore = ValnorelDatabase.getInstance();
        AccountPushConfig accountPushConfig = new AccountPushConfig();
        accountPushConfig.setAccountId(accountRecord.getAccountId());
        FeatureConfig sipConfig = PushHelper.createDefaultPushConfig();
        FeatureConfig voIpProxyConfig = PushHelper.createMediaProxyConfig();
        accountPushConfig.setConfig(FeatureType.PUSH_NOTIFICATIONS, sipConfig);
        accountPushConfig.setConfig(FeatureType.RTP_MEDIA_PROXY, voIpProxyConfig);
        accountRecord.setTransportSettings(accountPushConfig);
        accountStore.updatePushConfig(FeatureType.PUSH_NOTIFICATIONS, accountPushConfig);
        accountStore.updatePushConfig(FeatureType.RTP_MEDIA_PROXY, accountPushConfig);
    }

    /**
     * Linear search by confId that removes and returns the first match, or returns null when there
     * is none. The loop returns right after removing, so the shrunk list is never iterated with
     * the old size.
     */
    public static NamedItem removeCodecById(List<AccountEntryBase> list, int id) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            NamedItem item = (NamedItem) list.get(i);
            if (item.confId == id) {
                list.remove(item);
                return item;
            }
        }
        return null;
    }

}
