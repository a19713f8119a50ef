/*
 * Binds the monthly combo plan to its plan ID and status storage key; all transition handling
 * comes from ComboPlan.
 */
package valnorel;

public class ComboMonthlyPlan extends ComboPlan {

    /**
     * Constructor
     *
     * @param listener Listener for validity and locking changes
     */
    public ComboMonthlyPlan(StatusListener listener) {
        super(listener);
    }

    @Override
    public String getPlanId() {
        return "combo_monthly";
    }

    @Override
    public String getStorageKey() {
        return "combo_monthly_status";
    }
}
