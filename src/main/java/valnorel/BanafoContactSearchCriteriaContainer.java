/*
 * Holds one set of contact search parameters in final fields that the constructor sets once and
 * plain getters read back. The set covers a lookup id, a provider, a free-text query, contact
 * types, two phone forms, a reverse-lookup value, a region, and paging by start offset, limit and
 * page id. Because the class is Serializable, Java serialization can write an instance out only if
 * each element of the types array can be serialized too.
 */
package valnorel;

import java.io.Serializable;

public class BanafoContactSearchCriteriaContainer implements Serializable {
	private final String contactId;
	private final String provider;
	private final String search;
	private final ContactType[] types;
	private final String phone;
	private final String nationalNumber;
	private final int reverseLookup;
	private final String region;
	private final long limit;
	private final String pageId;
	private final long start;


	/**
	 * The argument order is start then limit, the reverse of the field declarations, so positional
	 * callers must pass the offset before the limit.
	 */
	public BanafoContactSearchCriteriaContainer(String contactId, String provider, String search, ContactType[] types,
			String phone, String nationalNumber, int reverseLookup, String region, long start, long limit, String pageId) {
		this.contactId = contactId;
		this.provider = provider;
		this.search = search;
		this.types = types;
		this.phone = phone;
		this.nationalNumber = nationalNumber;
		this.reverseLookup = reverseLookup;
		this.region = region;
		this.start = start;
		this.limit = limit;
		this.pageId = pageId;
	}

	public String getContactId() {
		return contactId;
	}

	public String getProvider() {
		return provider;
	}

	public String getSearch() {
		return search;
	}

	/**
	 * Returns the array held in the field rather than a copy, so any change to its elements is
	 * seen by every later reader of this instance.
	 */
	public ContactType[] getTypes() {
		return types;
	}


	public String getPhone() {
		return phone;
	}


	public String getNationalNumber() {
		return nationalNumber;
	}


	public int getReverseLookup() {
		return reverseLookup;
	}


	public String getRegion() {
		return region;
	}
	
	public long getLimit() {
		return limit;
	}

	public String getPageId() {
		return pageId;
	}

	public long getStart() {
		return start;
	}

	@Override
	public String toString() {
		// Builds a multi-line description with one field per line for logging; null fields print
		// as the text null through string concatenation.
		return "BanafoContactSearchCriteriaContainer {\n" +
				"contactId=" + contactId + "\n" +
				"provider=" + provider + "\n" +
				"search=" + search + "\n" +
				"types=" + types + "\n" +
				"phone=" + phone + "\n" +
				"nationalNumber=" + nationalNumber + "\n" +
				"reverseLookup=" + reverseLookup + "\n" +
				"region=" + region + "\n" +
				"start" + start + "\n" +
				"limit=" + limit + "\n" +
				"pageId=" + pageId + "\n" +
				"}";
	}
}
