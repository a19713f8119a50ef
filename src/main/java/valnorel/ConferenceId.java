/*
 * Wraps the engine's conference id string as a value object whose equality, hash and text form all
 * come from that string.
 */
package valnorel;

/**
 * Identity of a conference as the engine issued it; a conference is addressed by this id in the
 * conference commands.
 */
public class ConferenceId {
    public final String id;

    public ConferenceId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConferenceId)) {
            return false;
        }
        ConferenceId other = (ConferenceId) obj;
        // Null ids are allowed: two ConferenceId objects whose ids are both null are equal and
        // hash to 0, and toString then returns null.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
