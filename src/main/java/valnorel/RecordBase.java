/*
 * Holds a name and an integer id that record subclasses share; id starts at 0.
 */
package valnorel;

public class RecordBase {
    public String name;
    public int id;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }
}
