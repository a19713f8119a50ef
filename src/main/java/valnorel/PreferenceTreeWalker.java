package valnorel;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Given a preferenceScreen, this class flattens all of its children into a list of
 * (group, preference) pairs.
 * From that list we can apply a PreferenceVisitor on each pair (group, preference).
 */
public class PreferenceTreeWalker {

    /**
     * The list of (parent_group, preference) pairs which can be reduced directly from a PreferenceScreen
     */
    public List<PreferenceEntry> entries = new ArrayList<>();

    /**
     * Only direct children of the screen start the walk; the screen itself is never added as an
     * entry.
     */
    public PreferenceTreeWalker(PreferenceScreen screen) {

        List<Preference> preferences = getChildren(screen);
        for (int i = 0; i < preferences.size(); i++) {
            collectPreference(screen, preferences.get(i));
        }
    }

    /**
     * Performs the visitor action for each pair (parent_group, preference).
     */
    public void forEachEntry(PreferenceVisitor visitor) {
        for (PreferenceEntry entry : entries) {
            visitor.onPreference(entry.parentGroup, entry.preference);
        }
    }

    /**
     * Walks the PreferenceGroups and collects the Preferences.
     * Stores the (parent_group, preference) as PreferenceEntry objects in a list.
     * If the preference is a category or a screen, it collects all of its preferences first.
     */
    public final void collectPreference(PreferenceGroup parentGroup, Preference preference) {
        // Nested groups are expanded before their own entry is added, so children always precede
        // their group in the list (post-order).
        if (preference instanceof PreferenceCategory) {
            PreferenceCategory prefCategory = (PreferenceCategory) preference;
            List<Preference> preferences = getChildren(prefCategory);
            for (int i = 0; i < preferences.size(); i++) {
                collectPreference(prefCategory, preferences.get(i));
            }
        } else if (preference instanceof PreferenceScreen) {
            PreferenceScreen prefScreen = (PreferenceScreen) preference;
            List<Preference> preferences = getChildren(prefScreen);
            for (int i = 0; i < preferences.size(); i++) {
                collectPreference(prefScreen, preferences.get(i));
            }
        }
        PreferenceEntry entry = new PreferenceEntry(parentGroup, preference);
        entries.add(entry);
    }

    /**
     * Copies children into a new list so the walk iterates a snapshot rather than the live group.
     */
    public final List<Preference> getChildren(PreferenceGroup preferenceGroup) {
        List<Preference> preferences = new ArrayList<>();
        for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
            preferences.add(preferenceGroup.getPreference(i));
        }
        return preferences;
    }

    /**
     * Stores the pair (parentGroup, preference)
     */
    public class PreferenceEntry {
        public PreferenceGroup parentGroup;
        public Preference preference;

        public PreferenceEntry(PreferenceGroup parentGroup, Preference preference) {
            this.parentGroup = parentGroup;
            this.preference = preference;
        }
    }

    public interface PreferenceVisitor {
        void onPreference(PreferenceGroup parentGroup, Preference preference);
    }
}
