/*
 * Abstract account entry whose toString returns the inherited name field.
 */
package valnorel;

public abstract class NamedItem extends AccountEntryBase {

    @Override
    public String toString() {
        return name;
    }
}
