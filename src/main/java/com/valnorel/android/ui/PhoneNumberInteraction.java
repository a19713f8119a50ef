/*
 * Calls a contact. start reads all phone numbers for the contact id in the URI and drops repeats.
 * It then calls the only number directly, or shows a picker dialog and calls the chosen one. Each
 * call is a local broadcast of the intent built by ActionBroadcastReceiver.getCallIntent.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.context.ActionBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls a contact chosen from a list: a contact with one number is called at once, one with
 * several lets the user pick the number first. The call goes through ActionBroadcastReceiver like
 * every other call from the contacts.
 */
public final class PhoneNumberInteraction {

    private PhoneNumberInteraction() {
    }

    /**
     * @param contactUri a contact URI whose last segment is the contact id
     */
    public static void start(final Activity activity, Uri contactUri) {
        if (contactUri == null) {
            return;
        }
        // parseId reads the last path segment; a segment that is not a number throws
        // NumberFormatException.
        long contactId = ContentUris.parseId(contactUri);
        final List<String> numbers = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[] { String.valueOf(contactId) }, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    // Duplicates are exact string matches only, so the same number written with
                    // different spacing is listed twice.
                    if (number != null && !numbers.contains(number)) {
                        numbers.add(number);
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even if reading fails.
                cursor.close();
            }
        }

        // With no numbers, nothing happens.
        if (numbers.size() == 1) {
            call(activity, numbers.get(0));
        } else if (numbers.size() > 1) {
            new AlertDialog.Builder(activity)
                    .setItems(numbers.toArray(new String[0]),
                            (dialog, which) -> call(activity, numbers.get(which)))
                    .show();
        }
    }

    private static void call(Activity activity, String number) {
        Intent intent = ActionBroadcastReceiver.getCallIntent(activity, number,
                "A Dial Event", "A Dial from Contacts");
        // Sent through LocalBroadcastManager, so only receivers in this process get the call
        // intent.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
