/*
 * Shows the members of the conference that holds the manager's primary call, and routes display
 * updates to the conference visibility flag on the CallManager2 singleton.
 */
package valnorel;

import java.util.Collection;

public class ConferenceCallPresenter extends CallPresenter {
   @Override
   public void updateDisplay(boolean isNew) {
      CallManager2.getInstance().setConferenceVisible(isNew);
   }

   @Override
   public void bindCallManager(CallManager manager) {
      // Without a primary call there is nothing to search for, so the view keeps whatever list it
      // already had.
      if (manager.getPrimaryCall() == null) {
         return;
      }

      Call2 call = manager.getPrimaryCall();
      Collection<Call2> calls = null;
      ConferenceManager conferenceManager = ConferenceManager.getInstance();

      try {
         // If the primary call is in no conference, the view receives no call list.
         Conference conference = conferenceManager.findConferenceByCall(call);

         calls = conference.getMembers();
         ((CallPresenter.CallPresenterView) this.getModel()).onCallsLoaded(this.context, calls);
      } catch (ConferenceNotFoundException ignored) {
      }
   }
}
