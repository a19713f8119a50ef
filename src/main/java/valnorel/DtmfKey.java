package valnorel;

/**A key to generate DTMF.*/
public enum DtmfKey
{
    DTMF_0,                   ///< Key 0
    DTMF_1,                   ///< Key 1
    DTMF_2,                   ///< Key 2
    DTMF_3,                   ///< Key 3
    DTMF_4,                   ///< Key 4
    DTMF_5,                   ///< Key 5
    DTMF_6,                   ///< Key 6
    DTMF_7,                   ///< Key 7
    DTMF_8,                   ///< Key 8
    DTMF_9,                   ///< Key 9
    DTMF_ASTERISK,            ///< Key *
    DTMF_POUND,               ///< Key #
    DTMF_A,                   ///< Key A
    DTMF_B,                   ///< Key B
    DTMF_C,                   ///< Key C
    DTMF_D,                   ///< Key D
    DTMF_BS,                  ///< Key BS
    DTMF_UNKNOWN,             ///< Unknown key
    /**
     * Count of the keys above, including the unknown entry; keep it last.
     */
    DTMF_COUNT                ///< Hook for number of keys
}
