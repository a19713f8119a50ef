/*
 * Simple XML mapping of a countries element that collects every inline country child.
 */
package valnorel;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "countries", strict = false)
public class CountryList {

    /**
     * Inline means the country elements sit directly under the root, with no wrapper element.
     */
    @ElementList(inline = true)
    private List<Country> countries;


    public List<Country> getCountries()
    {
        return countries;
    }

}
