/*
 * Maps one feature element in the Simple XML feature file to a name, an enabled text and any
 * nested feature elements, forming a tree. Unknown elements are ignored, but a missing name or
 * enabled fails the read.
 */
package valnorel;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "feature", strict = false)
public class Feature {
    @Element(name = "name", required = true)
    private String name;

    @Element(name = "enabled", required = true)
    private String enabled;

    @ElementList(inline = true, required = false, name = "feature")
    private List<Feature> subFeatures;

    public List<Feature> getSubFeatures() {
        // Absent children come back as an empty list, so recursion needs no null check.
        return subFeatures == null ? Collections.emptyList() : subFeatures;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }
}
