package valnorel;

/**
 * Implemented by anything whose shown data can be refreshed on request.
 */
public interface Refreshable {

    /**
     * Updates the data shown by the implementer.
     */
    void onUpdate();
}
