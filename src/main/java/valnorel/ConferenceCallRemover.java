/*
 * Hands every connected call the manager reports to the view, and maps display updates onto the
 * calls visibility flag of CallManager2.
 */
package valnorel;

import java.util.Collection;

public class ConferenceCallRemover extends CallPresenter {
   @Override
   public void updateDisplay(boolean isNew) {
      CallManager2.getInstance().setCallsVisible(isNew);
   }

   @Override
   public void bindCallManager(CallManager manager) {
      Collection<Call2> calls = manager.getConnectedCalls();
      ((CallPresenter.CallPresenterView) this.getModel()).onCallsLoaded(this.context, calls);
   }
}
