package valnorel;

/**
 * Column projection for the properties of a codec per account.
 * 
 */
public class AccountCodecView {

    /**
     * Same columns, in the same order, as AccountCodecTable.PROJECTION.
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
     * Row type adding nothing to AccountCodecColumns.
     */
    public class AccountCodecViewRow extends AccountCodecColumns {

    }
}
