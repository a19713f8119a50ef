/*
 * Keeps the process-wide list of conferences and answers which conference holds a given call,
 * matching calls with equals. Conferences join the list only through createConference. They leave
 * it when they report an event, when a disconnect leaves them with at most one member, or through
 * removeConference.
 */
package valnorel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.NoSuchElementException;

public class ConferenceManager implements Conference.ConferenceListener, CallManager.CallManagerListener {


   public static ConferenceManager instance;

   public final Collection<Conference> conferences = new ArrayList<Conference>();


   public static ConferenceManager getInstance() {
      if (instance == null) {
         instance = new ConferenceManager();
      }

      return instance;
   }

   /**
    * Scans conferences in insertion order and returns the first whose members contain an equal
    * call; the checked exception takes the place of a null result.
    */
   public synchronized Conference findConferenceByCall(Call2 c) throws ConferenceNotFoundException {

      for (Conference conference : conferences) {
         for (Call2 call : conference.getMembers()) {
            if (call.equals(c)) {
               return conference;
            }
         }
      }

      throw new ConferenceNotFoundException();
   }

   public Conference findConferenceById(String id) {
      for (Conference conference : conferences) {
         if (conference.getConferenceId().equals(id))
            return conference;
      }

      return null;
   }

   public synchronized boolean isEmpty() {
      return conferences.isEmpty();
   }

   /**
    * Returns the earliest created conference still listed, or null when the list is empty.
    */
   public Conference getFirstConference() {
      try {
         return conferences.iterator().next();
      } catch (NoSuchElementException e) {
         return null;
      }
   }

   public Conference getForegroundConference() {

      for (Conference conference : conferences)
         if (!conference.isHolding())
            return conference;

      return null;
   }

   /**
    * Create a new conference and add the supplied calls.
    */
   public synchronized Conference createConference(Collection<Call2> calls) {
      Conference conf = new Conference(calls, this);

      conferences.add(conf);

      return conf;
   }

   public final void endConferenceIfSingle(Call2 hungupCall, Conference c) {
      // Example: in a three-member conference, the first disconnect leaves two members and nothing
      // happens here. The second leaves one, so the hung-up call is removed from CallManager and
      // the conference is destroyed and unlisted.
      if (c.getMembers().size() <= 1) {
         CallManager.getInstance().removeCall(hungupCall);

         c.destroy();
         removeConference(c);
      }
   }

   public synchronized void removeConference(Conference c) {
      conferences.remove(c);
   }

   // EVENT LISTENERS

   @Override
   public void onConferenceEvent(Conference c) {
      removeConference(c);
   }

   @Override
   public void onCallDisconnected(Call2 call) {
      try {
         // A call outside any conference throws here and the event is ignored.
         Conference conference = findConferenceByCall(call);
         conference.removeCall(call);
         endConferenceIfSingle(call, conference);
      } catch (ConferenceNotFoundException ignored) {}
   }

   @Override
   public void onCallUpdated(Call2 call) {}
   @Override
   public void onManagerChanged(CallManager currentManager) {}
   @Override
   public void onCallAdded(Call2 call) {}
}
