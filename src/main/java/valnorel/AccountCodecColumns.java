package valnorel;

/**
 * Row of a per-account codec table (account_codec or account_video_codec); the columns are those
 * of {@link AccountCodecTable#PROJECTION}, held in the fields of {@link AccountEntryBase}.
 */
public class AccountCodecColumns extends NamedItem {
}
