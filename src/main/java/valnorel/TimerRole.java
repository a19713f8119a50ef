/*
 * Timer roles: UAC, UAS, local, remote, or disabled, as enum constants.
 */
package valnorel;

public enum TimerRole {
    E_TIMER_UAC,
    E_TIMER_UAS,
    E_TIMER_LOCAL,
    E_TIMER_REMOTE,
    E_TIMER_DISABLED
}
