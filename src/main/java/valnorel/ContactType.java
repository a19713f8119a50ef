/*
 * Kinds of contact record, plus an unknown kind.
 */
package valnorel;

public enum ContactType {

    E_BANAFO_CONTACT_TYPE_CONTACT,

    E_BANAFO_CONTACT_TYPE_LEAD,

    E_BANAFO_CONTACT_TYPE_ACCOUNT,

    E_BANAFO_CONTACT_TYPE_OPPORTUNITY,

    E_BANAFO_CONTACT_TYPE_UNKNOWN;
}
