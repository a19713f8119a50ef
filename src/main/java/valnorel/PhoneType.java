/*
 * Kinds of phone number, such as mobile, fax and IP phone, plus unknown.
 */
package valnorel;

public enum PhoneType {

    E_BANAFO_PHONE_TYPE_ASSISTANT,

    E_BANAFO_PHONE_TYPE_MOBILE,

    E_BANAFO_PHONE_TYPE_OTHER,

    E_BANAFO_PHONE_TYPE_PHONE,

    E_BANAFO_PHONE_TYPE_FAX,

    E_BANAFO_PHONE_TYPE_IPPHONE,

    E_BANAFO_PHONE_TYPE_UNKNOWN;
}
