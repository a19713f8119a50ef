/*
 * Builds two SHA-1 hex identifiers for the device when constructed. The inputs are the secure
 * Android ID, a digit string built from Build field lengths, and the first line of the cid file of
 * block device mmcblk0. primaryId hashes all three inputs, and fallbackId hashes the subset chosen
 * below.
 */
package valnorel;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;

public class DeviceIdentifier {

    public String primaryId;
    public String fallbackId;

    public DeviceIdentifier(Context context){
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceIdTwo = buildDeviceString();
        String deviceIdThree = readSdCardCid();

        // Java joins a null part as the text "null", so a missing ID or cid still produces a hash.
        String primaryKeyInput = androidId + deviceIdTwo + deviceIdThree;
        // When both the Android ID and cid are non-empty, the fallback uses only the Build string;
        // otherwise it joins the Android ID and cid.
        String fallbackInput = !TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(deviceIdThree) ?
                deviceIdTwo : androidId + deviceIdThree;

        primaryId = sha1Hex(primaryKeyInput);
        fallbackId = sha1Hex(fallbackInput);
    }

    public static String sha1Hex(String input) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");

            // Any failure here, such as an unavailable encoding or algorithm, falls through to
            // return null.
            sha.update(input.getBytes("iso-8859-1"), 0, input.length());

            byte[] sha1hash = sha.digest();
            return toHex(sha1hash);
        } catch (Exception e) {
        }

        return null;
    }

    public static String toHex(byte[] array) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < array.length; i++) {
            // The high nibble comes first: the byte 0xA3 widens to 0xFFFFFFA3, and the shift and
            // mask leave 10, written as 'a'. The second pass takes 3, giving "a3". The loop runs
            // exactly twice per byte.
            int halfByte = (array[i] >>> 4) & 0x0F;
            int halfRepeats = 0;

            do {
                if ((0 <= halfByte) && (halfByte <= 9)) {
                    stringBuilder.append((char) ('0' + halfByte));
                } else {
                    stringBuilder.append((char) ('a' + (halfByte - 10)));
                }
                halfByte = array[i] & 0x0F;
            } while (halfRepeats++ < 1);
        }

        return stringBuilder.toString();
    }

    public final String buildDeviceString() {
        // "35" followed by twelve digits, each the length of one Build field mod 10, for 14
        // characters in all; for example, a BOARD of length 12 adds the digit 2.
        String m_szDevIDShort = "35" +

                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +

                (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) +

                (Build.HOST.length() % 10) + (Build.ID.length() % 10) +

                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +

                (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) +

                (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        return m_szDevIDShort;
    }

    public final String readSdCardCid() {
        String cid = null;
        InputStreamReader fr = null;
        BufferedReader br = null;
        Process p = null;

        try {
            p = Runtime.getRuntime().exec("cat /sys/block/mmcblk0/device/cid");
            fr = new InputStreamReader(p.getInputStream());
            br = new BufferedReader(fr);
            // Only the first line is kept; cid stays null if the command fails to start or prints
            // nothing.
            cid = br.readLine();
        } catch(IOException ex) {
            Logger.log("DeviceIdentifier", ex.getMessage());
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch(IOException ex) {
                    Logger.log("DeviceIdentifier", ex.getMessage());
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch(IOException ex) {
                    Logger.log("DeviceIdentifier", ex.getMessage());
                }
            }
        }
        return cid;
    }

    public String getFallbackId() {
        return fallbackId;
    }
}
