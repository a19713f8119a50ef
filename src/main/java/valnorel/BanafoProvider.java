package valnorel;

import java.io.Serializable;

/**
 * One transcription provider in the list the engine reports for a Banafo request.
 */
public class BanafoProvider implements Serializable {
}
