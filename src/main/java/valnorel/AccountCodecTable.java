package valnorel;

/**
 * Represents the content from the "account_codec" table for this API
 * purpose.<br/>
 * <br/>
 * The class describes properties of a codec per account.
 *
 */
public class AccountCodecTable {

    /**
     * Column order of account_codec cursors; it matches the columns the account insert trigger
     * fills, plus the row id.
     */
    public static final String[] PROJECTION = new String[] { 
        "account_codec_id",
        "account_id",
        "name",
        "enum_name",
        "codec_order",
        "is_enabled",
        "is_active",
        "codec_conf_id"
    };
    
    /**
     * Row type for this table; it adds nothing to AccountCodecColumns.
     */
    public class AccountCodecRow extends AccountCodecColumns {

    }
}
