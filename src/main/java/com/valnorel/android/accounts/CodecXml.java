/*
 * Parses one codec entry of an account's codecs list into an id, a priority and a selected flag,
 * all optional.
 */
package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One codec of a provisioned account: the codec's configuration id (codec_conf_id in the codec
 * tables), its position in the list and whether it is selected.
 */
@Root(name = "codec", strict = false)
public class CodecXml {

    @Element(name = "codec_id", required = false)
    private String codecId;

    /**
     * priority is the only field not kept as text: Simple XML converts it to int, and a missing
     * element leaves it at 0.
     */
    @Element(name = "priority", required = false)
    private int priority;

    @Element(name = "selected", required = false)
    private String selected;

    public String getCodecId() {
        return codecId;
    }

    public int getPriority() {
        return priority;
    }

    public String getSelected() {
        return selected;
    }
}
