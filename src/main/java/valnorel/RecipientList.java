/*
 * Builds recipient lists from address strings. Each address is looked up through
 * AppInitializer.findContact, and the list writes the addresses back out joined by a separator.
 * fromSerialized splits on ";" and passes the parts to from, so serialize and fromSerialized
 * round-trip any address found again by the lookup.
 */
package valnorel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipients of a conversation. serialize gives their addresses joined with ";", the form in
 * which threads store them and WorkingMessage splits them for sending.
 */
public class RecipientList extends ArrayList<AppInitializer> {

    /**
     * Null input gives an empty list. Empty addresses are skipped, others are trimmed before the
     * lookup, and addresses with no contact are dropped. The result can therefore be shorter than
     * the input.
     */
    public static RecipientList from(List<String> addresses, boolean canBlock) {
        RecipientList list = new RecipientList();
        if (addresses != null) {
            for (String address : addresses) {
                if (!TextUtils.isEmpty(address)) {
                    AppInitializer contact = AppInitializer.findContact(address.trim(), canBlock);
                    if (contact != null) {
                        list.add(contact);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reads a ";"-separated list of addresses as serialize writes it.
     */
    public static RecipientList fromSerialized(String serialized, boolean canBlock) {
        List<String> addresses = new ArrayList<>();
        if (!TextUtils.isEmpty(serialized)) {
            // Consecutive separators yield empty parts: "a;;b" gives "a", "" and "b", and from
            // then skips the empty one.
            for (String address : TextUtils.split(serialized, ";")) {
                addresses.add(address);
            }
        }
        return from(addresses, canBlock);
    }

    public String serialize() {
        return joinNumbers(";");
    }

    /**
     * Addresses are taken in list order; an empty list gives "".
     */
    public String joinNumbers(String separator) {
        List<String> addresses = new ArrayList<>(size());
        for (AppInitializer contact : this) {
            addresses.add(contact.getAddress());
        }
        return TextUtils.join(separator, addresses);
    }

    public String formatNames(String separator) {
        List<String> names = new ArrayList<>(size());
        for (AppInitializer contact : this) {
            names.add(contact.getName());
        }
        return TextUtils.join(separator, names);
    }
}
