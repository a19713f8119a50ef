/*
 * Binds the yearly combo plan to its plan ID and status storage key; all transition handling comes
 * from ComboPlan.
 */
package valnorel;

public class ComboYearlyPlan extends ComboPlan {

    /**
     * Constructor
     *
     * @param listener Listener for validity and locking changes
     */
    public ComboYearlyPlan(StatusListener listener) {
        super(listener);
    }

    @Override
    public String getPlanId() {
        return "combo_yearly";
    }

    @Override
    public String getStorageKey() {
        return "combo_yearly_status";
    }
}
