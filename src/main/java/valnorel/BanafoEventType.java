/*
 * Names the start and finish events of a call and of call recording.
 */
package valnorel;

public enum BanafoEventType {

    E_BANAFO_EVENT_CALL_STARTED,

    E_BANAFO_EVENT_CALL_FINISHED,

    E_BANAFO_EVENT_CALL_RECORDING_STARTED,

    E_BANAFO_EVENT_CALL_RECORDING_FINISHED;
}
