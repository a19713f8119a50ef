/*
 * Holds a codec-table row as plain public fields that the codec tables read and write directly.
 * Entries compare by their position, so a sorted list follows the stored order.
 */
package valnorel;

/**
 * One codec entry as the codec tables hold it (general_codec, account_codec and
 * account_video_codec): the row id, the owning account (-1 while the account is not stored yet),
 * the display name, the engine enum name ({@link CodecType}), the active (chosen) and enabled
 * (allowed) flags, the position in the list, the codec configuration id and, for general rows, the
 * codec type ("audio_codec" or "video_codec"). Entries sort by their order.
 */
public abstract class AccountEntryBase implements Comparable<AccountEntryBase> {
    public int id;
    public int accountId;
    public String name;
    public String enumName;
    public boolean isActive;
    public boolean enabled;
    public int order;
    public int confId;
    public String codecType;

    @Override
    public int compareTo(AccountEntryBase other) {
        // Integer.compare cannot overflow the way order minus other.order could. Equal orders
        // compare as 0.
        return Integer.compare(order, other.order);
    }
}
