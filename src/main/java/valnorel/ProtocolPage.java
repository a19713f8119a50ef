package valnorel;

/**
 * A page of the accounts list (ProtocolPagerAdapter) that shows the accounts of one protocol.
 */
public interface ProtocolPage {

    /**
     * 0 for the SIP page, 1 for the IAX page.
     */
    int getProtocolType();
}
