/*
 * Decodes an audio event whose first argument packs decimal fields into one integer: the two
 * lowest digits are the microphone gain, the next two the speaker gain, the fifth digit the
 * direction, and the digits from the sixth up the codec code. The constructor derives them in a
 * fixed order because each later step subtracts the fields found before it. A first argument that
 * is not an Integer counts as 0.
 */
package valnorel;

import java.util.List;

public class AudioEvent extends PlantronicsEvent {

    public enum Codec {
        CVSD("CVSD"),
        G_726("G.726"),
        G_722("G.722"),
        mSBC("mSBC"),
        A2DP("A2DP"),
        OTHER("OTHER"),
        NONE("NONE");

        public final String label;

        Codec(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        public static Codec[] allCodecs() {
            return new Codec[] {CVSD, G_726, G_722, mSBC, A2DP, OTHER, NONE};
        }

        /**
         * Codes 1 to 5 map to fixed codecs; 0 and every other value give OTHER, so NONE comes only
         * from parseCodec.
         */
        public static Codec fromCode(int code) {
            switch (code) {
                case 1:
                    return CVSD;
                case 2:
                    return G_726;
                case 3:
                    return G_722;
                case 4:
                    return mSBC;
                case 5:
                    return A2DP;
                default:
                    return OTHER;
            }
        }
    }

    public enum Direction {
        HOST,
        OTHER,
        NONE;

        public static Direction[] allDirections() {
            return new Direction[] {HOST, OTHER, NONE};
        }
    }

    public int microphoneGain;
    public int speakerGain;
    public final Direction direction;
    public final Codec codec;

    /**
     * Set as a side effect of parseMicrophoneGain, true when the two low digits are zero or
     * negative.
     */
    public boolean isZeroGain;

    public AudioEvent(String eventTypeString, int commandTypeInt, List arguments) {
        super(eventTypeString, commandTypeInt, arguments);

        // Microphone gain must be parsed first because speaker gain and direction subtract it; for
        // 312345 this yields microphone 45, speaker 23, direction OTHER and codec G_722.
        int firstIntArgument = getFirstIntArgument();

        microphoneGain = parseMicrophoneGain(firstIntArgument);
        speakerGain = computeSpeakerGain(firstIntArgument, microphoneGain);
        direction = computeDirection(firstIntArgument, speakerGain, microphoneGain);
        codec = parseCodec(firstIntArgument);
    }

    @Override
    public String getExtraDetails() {
        return "\nMicrophone gain: " + microphoneGain + "\n Speaker gain: " + speakerGain
                + "\nDirection: " + direction
                + "\nCodec: " + codec;
    }

    public final int getFirstIntArgument() {

        Object firstArg = arguments.get(0);
        if (firstArg instanceof Integer) {
            return (int) firstArg;
        }

        return 0;
    }

    public final int computeSpeakerGain(int firstIntArgumentValue, int microphoneGain) {
        // Removes the microphone digits, shifts out two digits and keeps the next two: (312345 -
        // 45) / 100 % 100 = 23; values of 100 or less give 0.
        return firstIntArgumentValue > 100 ? ((firstIntArgumentValue - microphoneGain) / 100) % 100 : 0;
    }

    public final Direction computeDirection(int firstIntArgumentValue, int speakerGain, int microphoneGain) {

        if (firstIntArgumentValue >= 10000) {
            // Strips the four low digits and keeps the fifth: (312345 - 2345) / 10000 % 10 = 1, so
            // OTHER; only a 0 digit means HOST.
            int directionInt = ((firstIntArgumentValue - (speakerGain*100 + microphoneGain)) / 10000) % 10;
            return directionInt == 0 ? Direction.HOST : Direction.OTHER;
        }

        return Direction.NONE;
    }

    public final Codec parseCodec(int firstIntArgumentValue) {

        if (firstIntArgumentValue >= 10000) {
            // Integer division keeps the digits from the sixth up, so values from 10000 to 99999
            // yield 0, which fromCode maps to OTHER.
            int codecInt = firstIntArgumentValue / 100000;
            return Codec.fromCode(codecInt);
        }

        return AudioEvent.Codec.NONE;
    }

    public final int parseMicrophoneGain(int firstIntArgumentValue) {

        int microGain = firstIntArgumentValue % 100;

        if (microGain <= 0) {
            isZeroGain = true;
        } else {
            isZeroGain = false;
        }

        return microGain;
    }

}
