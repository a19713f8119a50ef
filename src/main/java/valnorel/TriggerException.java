/*
 * Checked exception that a trigger method may declare, as RateDialogTrigger and ReconnectTrigger
 * do.
 */
package valnorel;

public class TriggerException extends Exception {}
