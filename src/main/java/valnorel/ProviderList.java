/*
 * Simple XML mapping of a providers element whose inline children become ProviderXml entries.
 */
package valnorel;

import com.valnorel.android.voipproviders.ProviderXml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "providers", strict = false)
public class ProviderList {
    @ElementList(inline = true)
    private List<ProviderXml> providers;

    public List<ProviderXml> getProviders() {
        // Returns the parsed list itself, not a copy.
        return providers;
    }
}
