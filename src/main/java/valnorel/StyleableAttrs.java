/*
 * Static int arrays of fixed values, one per field, ranging from one entry to thirty-six. The
 * class has no methods.
 */
package valnorel;

public final class StyleableAttrs {
    /**
     * final fixes only the array reference; elements stay writable, and a write is seen by every
     * user of the field.
     */
    public static final int[] ATTRS_T = {2130968918, 2130968919, 2130968920};
    /**
     * Thirty-six entries, the most of any array here.
     */
    public static final int[] ATTRS_U = {2130968614, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367,
            2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376,
            2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385,
            2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394,
            2130969625, 2130969664, 2130969860};
    public static final int[] ATTRS_V = {16842754, 16842790, 16843426, 16843427, 16843428, 16843468};
    public static final int[] ATTRS_X = {2130968725, 2130968726};
    public static final int[] ATTRS_Y = {2130968963};
    /**
     * Fifteen entries; the first value is much smaller than the rest.
     */
    public static final int[] ATTRS_Z = {16842927, 2130968629, 2130968635, 2130968997, 2130969101, 2130969158,
            2130969164, 2130969217, 2130969559, 2130969560, 2130969594, 2130969714, 2130969809, 2130969810, 2130969971};
    public static final int[] ATTRS_AA = {2130969055};
    public static final int[] ATTRS_AB = {2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528,
            2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534};
    public static final int[] ATTRS_AC = {2130969748};
    public static final int[] ATTRS_AD = {2130968996, 2130969632};
    public static final int[] ATTRS_AE = {2130968781, 2130968782, 2130968784, 2130968786, 2130968788, 2130968790,
            2130968798, 2130969219};
    public static final int[] ATTRS_AF = {2130969644};
    public static final int[] ATTRS_AG = {2130969171, 2130969172, 2130969173, 2130969577};
    public static final int[] ATTRS_AH = {16842808};
    public static final int[] ATTRS_AI = {2130969011, 2130969078, 2130969160, 2130969546, 2130969643};
    public static final int[] ATTRS_AJ = {2130969331, 2130969339};
    public static final int[] ATTRS_AK = {2130969647, 2130969648};
}
