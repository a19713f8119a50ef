package valnorel;

import java.util.Comparator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets unmapped child elements be skipped.
 */
@Root(name = "country", strict = false)
public class Country implements Comparable<Country> {

    @Element(name = "name", required = true)
    private String name;

    /**
     * Optional, so it may be null after parsing; compareTo sorts a null one first.
     */
    @Element(name = "display_name", required = false)
    private String displayName;

    @Element(name = "iso2", required = true)
    private String iso2;

    @Element(name = "iso3", required = true)
    private String iso3;

    @Element(name = "country_sid", required = true)
    private String countrySid;

    @Element(name = "providers_count", required = true)
    private String providersCount;

    @Element(name = "country_flag", required = true)
    private String countryFlag;

    public String getIso2() {
        return iso2;
    }

    public String getProvidersCount() {
        return providersCount;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    /**
     * Orders by display name using String.compareTo, which is case-sensitive. A null displayName
     * sorts before any non-null one.
     */
    @Override
    public int compareTo(Country comparedCountry) {
        return Comparator.nullsFirst(Comparator.<String>naturalOrder())
                .compare(displayName, comparedCountry.displayName);
    }

    public String getDisplayName() {
        return displayName;
    }
}
