/*
 * Turns a repository lookup that answers through a callback into a blocking call. The caller gets
 * a fresh ContactInfo that the callback fills in and then releases a one-count latch, which the
 * caller waits on for up to 10 seconds.
 */
package valnorel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class BanafoContactInfoLookup {
    public final CountDownLatch contactInfoLatch = new CountDownLatch(1);

    public ContactInfo getContactInfo(String num) {
        final ContactInfo contactInfo = new ContactInfo();
        RepositoryHolder.getInstance2().lookupNumber(num, (realContactInfo) -> onContactInfoReceived(contactInfo, num, realContactInfo));
        try {
            // Neither a timeout nor an interruption is reported. The caller receives whatever
            // fields were copied by then, which may be none.
            contactInfoLatch.await(10L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("BanafoContactInfoHelper", "InterruptedException while await");
            }
        }

        return contactInfo;
    }

    private Unit onContactInfoReceived(ContactInfo dummyContactInfo, String num, ContactInfo realContactInfo) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BanafoContactInfoHelper", "callback callerInfo" + realContactInfo);
        }
        dummyContactInfo.number = num;
        dummyContactInfo.lastBanafoCheck = realContactInfo.lastBanafoCheck;
        dummyContactInfo.isBanafoContact = realContactInfo.isBanafoContact;
        dummyContactInfo.label = realContactInfo.label;
        dummyContactInfo.name = realContactInfo.name;
        // Counting down only after every field is copied lets the waiting caller read a complete
        // object.
        contactInfoLatch.countDown();

        return Unit.INSTANCE;
    }
}
