/*
 * Maps the features root element, which holds the top-level feature elements inline and ignores
 * anything else; getFeatures returns an empty list when there are none.
 */
package valnorel;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "features", strict = false)
public class FeaturesConfig {
    @ElementList(inline = true, required = false, name = "feature")
    private List<Feature> features;

    public List<Feature> getFeatures() {
        return features == null ? Collections.emptyList() : features;
    }
}
