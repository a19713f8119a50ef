/*
 * Serializable holder for one page of contacts, with the request state and pagination data that
 * came with it; fields are set once and read through getters.
 */
package valnorel;

import java.io.Serializable;

public class BanafoContactList implements Serializable {
    private final ServiceRequestStateContainer state;

    private final PaginationContainer pagination;

    private final BanafoContact[] contacts;

    public BanafoContactList(ServiceRequestStateContainer state, PaginationContainer pagination, BanafoContact[] contacts) {
        this.state = state;
        this.pagination = pagination;
        // The array reference is stored as given, so later changes the caller makes to it show
        // through getContacts.
        this.contacts = contacts;
    }

    public BanafoContact[] getContacts() {
        return contacts;
    }

    public ServiceRequestStateContainer getState() {
        return state;
    }

    public PaginationContainer getPagination() {
        return pagination;
    }

    @Override
    public String toString() {
        // The contacts array prints as its type and hash code, not its elements.
        return "BanafoContactListContainer {" +
                "\nstate=" + state +
                "\npagination=" + pagination +
                "\ncontacts=" + contacts +
                "\n}";
    }
}
