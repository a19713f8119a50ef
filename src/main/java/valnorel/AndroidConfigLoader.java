/*
 * Fills a shared configuration object from bundled app data: key/value XML assets, resource string
 * arrays, and a nested feature XML asset. load() drives a fixed sequence. The XML step and the
 * feature step both turn string keys into integer ids through one registry, which is destroyed
 * only after every value is applied. Feature flags that are not plain true or false collect in a
 * map that is logged under debug logging. The listener then runs on the finished configuration
 * before it is marked loaded.
 */
package valnorel;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.valnorel.android.zoiperbeta.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AndroidConfigLoader implements ConfigLoaderContract
{
    public final Configuration2 configuration;
    public final Context context;
    /**
     * Filled by putConfigValue with the id and rejected text of each feature flag; a later
     * rejection for the same id replaces the earlier one.
     */
    public Map<Integer, String> invalidValues = new HashMap<>();
    public ConfigListener configLoader = new CompositeConfigListener();
    public SettingIdRegistry featureIdRegistry = new SettingIdRegistry();

    public AndroidConfigLoader(final Configuration2 configuration, final Context context) {
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * Moves one event past the current start tag. Only when that event is text does it take the
     * text and step on to the closing tag, so <item name="a">5</item> yields "5", while an empty
     * element yields "" and leaves the parser on its end tag.
     */
    public final String readTextValue(final XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";

        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }

        return result;
    }

    public final boolean isNotEmpty(final String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Copies each resource string array into a fresh list and stores it under its fixed id; an
     * empty array stores an empty list.
     */
    public final void loadHiddenAndLockedLists(final Context context) {
        final Resources resources = context.getResources();

        final List<String> hiddenTabs = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hidden_tabs)));
        final List<String> hiddenDrawerMenuItems = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hidden_drawer_menu_items)));
        final List<String> hiddenSettingsMenuItems = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hidden_settings_menu_items)));
        final List<String> lockedThemes = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.locked_themes)));
        final List<String> hiddenPreferences = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hidden_preferences)));
        final List<String> lockedPreferences = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.locked_preferences)));
        final List<String> disabledStatistics = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.disabled_background_statistics)));

        configuration.putList(2002, hiddenTabs);
        configuration.putList(2001, hiddenDrawerMenuItems);
        configuration.putList(2003, hiddenSettingsMenuItems);
        configuration.putList(906, lockedThemes);
        configuration.putList(2201, hiddenPreferences);
        configuration.putList(2202, lockedPreferences);
        configuration.putList(2801, disabledStatistics);
    }

    /**
     * Walks the map only when debug logging is on, so rejected flags otherwise pass silently.
     */
    public final void logInvalidValues() {
        if (LogFlags.isDebugLogging()) {
            for (int id : invalidValues.keySet()) {
                final String key = invalidValues.get(id);
                Logger.log("LocalFileAndroidSpecificConfigLoader", "Invalid value - id - " + id + ", value - " + key);
            }
        }
    }

    /**
     * Parses config.xml, then preference_defaults.xml, with the same parser. An open or parse
     * failure in the first file skips the second, and both kinds of failure are logged rather than
     * thrown.
     */
    public final void loadXmlConfig() {
        final AssetManager assetManager = context.getAssets();
        InputStream inputStreamConfig = null;
        InputStream inputStreamPrefs = null;
        try {
            try {
                inputStreamConfig = assetManager.open("config.xml");
                parseXmlConfig(inputStreamConfig);
                inputStreamPrefs = assetManager.open("preference_defaults.xml");
                parseXmlConfig(inputStreamPrefs);
            } catch (final IOException e) {
                Logger.log("LocalFileAndroidSpecificConfigLoader", "Could not open xml configuration file");
            } catch (final XmlPullParserException e) {
                Logger.log("LocalFileAndroidSpecificConfigLoader", "Could not parse xml configuration file");
            } finally {
                if (inputStreamConfig != null) {
                    inputStreamConfig.close();
                }

                if (inputStreamPrefs != null) {
                    inputStreamPrefs.close();
                }
            }
        } catch (final IOException e) {
            Logger.log("LocalFileAndroidSpecificConfigLoader", "Could not close xml InputStream");
        }
    }

    public final void loadFeatures() {
        final InputStream inputStream;
        try {
            // A missing asset ends the feature step early, leaving no feature values applied.
            inputStream = context.getAssets().open("common_features_config.xml");
        } catch (final IOException e) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("LocalFileAndroidSpecificConfigLoader", "Exception getFeaturesInputStream - " + e.getMessage());
            }
            return;
        }

        final FeaturesConfig featuresXml;
        final Serializer serializer = new Persister();
        try {
            // A parse failure returns before collecting, and the finally block below still closes
            // the stream.
            featuresXml = serializer.read(FeaturesConfig.class, inputStream);
        } catch (final Exception e) {
            Logger.log("LocalFileAndroidSpecificConfigLoader", "Exception read featuresXml - " + e.getMessage());
            return;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException e) {
                Logger.log("LocalFileAndroidSpecificConfigLoader", "Could not close features xml InputStream");
            }
        }

        final List<Feature> features = new ArrayList<>();
        // Flattens the tree first so nested flags are applied the same way as top-level ones.
        collectFeatures(features, featuresXml.getFeatures());
        applyFeatures(features);
    }

    @Override
    public void load() {
        loadXmlConfig();
        loadHiddenAndLockedLists(context);
        loadFeatures();
        logInvalidValues();
        configLoader.onConfigure(configuration, context);
        configuration.setLoaded(true);
        featureIdRegistry.destroy();
    }

    public final void applyFeatures(final List<Feature> features) {
        for (final Feature feature : features) {
            final int id = featureIdRegistry.findId(feature.getName());
            // Names the registry does not know come back as -1 and are skipped without being
            // recorded as invalid.
            if (id != -1) {
                putConfigValue(id, feature.getEnabled(), invalidValues, configuration);
            }
        }
    }

    /**
     * Walks depth first, adding each feature before its children, so A with children B and C,
     * where C has child D, gives A, B, C, D.
     */
    public final void collectFeatures(final List<Feature> collectedFeatures, final List<Feature> features) {
        for (final Feature feature : features) {
            collectedFeatures.add(feature);
            collectFeatures(collectedFeatures, feature.getSubFeatures());
        }
    }

    // Only "true" or "false" are accepted; any other value is recorded as invalid.
    public final void putConfigValue(final int id, final String value, final Map<Integer, String> invalidValues, final Configuration2 configuration) {
        // The check ignores case but the original text is stored, so "TRUE" is kept as "TRUE"; a
        // null value goes to the invalid map.
        if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
            configuration.putString(id, value);
        } else {
            invalidValues.put(id, value);
        }
    }

    public final void parseXmlConfig(final InputStream inputStream) throws XmlPullParserException, IOException {
        final XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, attribute lookups with a null namespace match the plain attribute
        // names.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect the encoding from the document.
        parser.setInput(inputStream, null);
        parser.nextTag();

        // Throws if the root element is not resources, which loadXmlConfig logs as a parse
        // failure.
        parser.require(XmlPullParser.START_TAG, null, "resources");
        String className = null;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                continue;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                // An element with a className attribute starts the group for the following entries.
                final String name = parser.getAttributeValue(null, "className");
                if (isNotEmpty(name)) {
                    className = name;
                } else {
                    String propertyKey = parser.getAttributeValue(null, "name");
                    String propertyValue = readTextValue(parser);

                    // Entries with no name or with empty text are skipped.
                    if (!TextUtils.isEmpty(propertyKey) && !TextUtils.isEmpty(propertyValue)) {
                        // The key joins the current group name and the entry name, so className
                        // Foo and name bar give Foo-bar. Entries seen before any group get the
                        // prefix null, from Java string joining.
                        final int id = featureIdRegistry.requireId(className + "-" + propertyKey);
                        configuration.putString(id, propertyValue);
                    }
                }
            }
        }
    }
}
