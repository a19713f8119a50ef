/*
 * Holds one contact as a set of final references: ids for the contact and for its remote source,
 * name parts, type, URL, company, and arrays of emails and phones. Values go in only through the
 * constructor and come out through plain getters. toString gives a multi-line dump of every field.
 */
package valnorel;

import java.io.Serializable;

/**
 * Every field is final and set only in the constructor, with no null checks. Serializing needs
 * ContactType, EmailContainer and BanafoPhone to be serializable too.
 */
public class BanafoContact implements Serializable {

	private final String banafoId;
	private final String remoteId;
	private final String remoteProvider;
	private final String displayName;
	private final String firstName;
	private final String middleName;
	private final String lastName;
	private final ContactType type;
	private final String url;
	private final String company;
	private final EmailContainer[] emails;
	private final BanafoPhone[] phones;

	/**
	 * Stores each argument as given, null included; the two arrays are kept by reference, so later
	 * writes through the caller's array show up in this contact.
	 */
	public BanafoContact(
			String banafoId,
			String remoteId,
			String remoteProvider,
			String displayName,
			String firstName,
			String middleName,
			String lastName,
			ContactType type,
			String url,
			String company,
			EmailContainer[] emails,
			BanafoPhone[] phones) {
		this.banafoId = banafoId;
		this.remoteId = remoteId;
		this.remoteProvider = remoteProvider;
		this.displayName = displayName;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.type = type;
		this.url = url;
		this.company = company;
		this.emails = emails;
		this.phones = phones;
	}

	/**
	 * Returns the stored array itself, so changing its elements changes this contact even though
	 * the field is final; getEmails behaves the same way.
	 */
	public BanafoPhone[] getPhones() {
		return phones;
	}

	public String getBanafoId() {
		return banafoId;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public String getRemoteProvider() {
		return remoteProvider;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public ContactType getType() {
		return type;
	}

	public String getCompany() {
		return company;
	}

	public EmailContainer[] getEmails() {
		return emails;
	}

	public String getUrl() {
		return url;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		// Puts each field on its own line; the two arrays print in Java's default form, type and
		// hash code, not their elements.
		return "BanafoContactContainer {"
				+ "\nbanafoId=" + banafoId
				+ "\nremoteId=" + remoteId
				+ "\nremoteProvider=" + remoteProvider
				+ "\ndisplayName=" + displayName
				+ "\nfirstName=" + firstName
				+ "\nmiddleName=" + middleName
				+ "\nlastName=" + lastName
				+ "\ntype=" + type
				+ "\nurl=" + url
				+ "\ncompany=" + company
				+ "\nemails=" + emails
				+ "\nphones=" + phones
				+ "\n}";
	}

}
