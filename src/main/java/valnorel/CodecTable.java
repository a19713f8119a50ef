/*
 * Names the columns of codec rows and the projection that reads them, and returns the default
 * codec rows kept by DatabaseMigrations.
 */
package valnorel;

import android.content.ContentValues;

import java.util.List;

public class CodecTable {

    public static final String COLUMN_IS_ACTIVE = "is_active";
    /**
     * Protected, unlike the other column names, yet it is still listed in PROJECTION.
     */
    protected static final String COLUMN_CODEC_ID = "codec_id";
    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_ENUM_NAME = "enum_name";
    public static final String COLUMN_ORDER = "codec_order";
    public static final String COLUMN_IS_ENABLED = "is_enabled";

    public static final String COLUMN_CODEC_CONF_ID = "codec_conf_id";
    public static final String COLUMN_CODEC_TYPE = "codec_type";

    public static final String[] PROJECTION = {
            COLUMN_CODEC_ID,
            COLUMN_NAME,
            COLUMN_ENUM_NAME,
            COLUMN_ORDER,
            COLUMN_IS_ENABLED,
            COLUMN_IS_ACTIVE,
            COLUMN_CODEC_CONF_ID,
            COLUMN_CODEC_TYPE
    };

    public static List<ContentValues> loadCodecs() {
        return DatabaseMigrations.getDefaultCodecs();
    }

    /**
     * A non-static inner class, so each Codec needs an enclosing CodecTable instance; it inherits
     * NamedItem's name-based toString.
     */
    public class Codec extends NamedItem {
    }
}
