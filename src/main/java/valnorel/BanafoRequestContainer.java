package valnorel;

import java.io.Serializable;

/**
 * Result of a completed Banafo service request, as the engine reports it.
 */
public class BanafoRequestContainer implements Serializable {
}
