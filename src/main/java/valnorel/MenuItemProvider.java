/*
 * Builds the navigation drawer and settings screen entries as lists of string maps, plus a few
 * configuration lookups for labels and version text. Each entry holds three keys: configIndex, the
 * numeric id that SettingsNavigator.openConfigItem switches on; configImageItemId, a drawable
 * resource id written as a decimal string; and configTextItemId, the already resolved label. An
 * entry is added only when its resource key is absent from a configured hidden-key list (2001 for
 * the drawer, 2003 for settings) and any extra feature check passes. Entries are appended in a
 * fixed order that differs from their configIndex order.
 */
package valnorel;

import android.content.pm.PackageManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItemProvider {

    /**
     * Config boolean 2204 picks the label: true gives the premium-features string, false the pro
     * premium section string; the drawer's premium entry uses this.
     */
    public static String getPremiumLabel(ValnorelApp valnorelApp) {
        return ConfigStore.getConfiguration().getBoolean(2204) ? valnorelApp.getResources().getString(R.string.config_label_premium_features) : valnorelApp.getResources().getString(R.string.config_label_valnorel_pro_premium_section);
    }

    /**
     * Returns a new mutable list on each call. Every configIndex written here (0 through 9, 14 and
     * 15) has a matching case in SettingsNavigator.openConfigItem, so a new entry needs a new case
     * there as well.
     */
    public static List<Map<String, String>> getDrawerItems(Context context) {
        ArrayList arrayList = new ArrayList();
        ValnorelApp instance = ValnorelApp.getInstance();
        // Hidden entries are matched by exact string equality against each entry's resource key,
        // so the config list must hold those exact strings.
        List<String> hiddenItems = ConfigStore.getConfiguration().getStringList(2001);
        PreferenceManager.getDefaultSharedPreferences(instance);
        HashMap hashMap = new HashMap();
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_settings_key))) {
            // The id is stored as a string while openConfigItem takes an int, so the value has to
            // be parsed on its way back.
            hashMap.put("configIndex", String.valueOf(0));
            hashMap.put("configImageItemId", String.valueOf((int) R.drawable.ic_settings));
            hashMap.put("configTextItemId", instance.getString(R.string.config_label_settings));
            arrayList.add(hashMap);
        }
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_call_recording_key))) {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("configIndex", String.valueOf(1));
            hashMap2.put("configImageItemId", String.valueOf((int) R.drawable.ic_callrec));
            hashMap2.put("configTextItemId", instance.getString(R.string.call_recording));
            arrayList.add(hashMap2);
        }
        // Warnings need three things: its key not hidden, config boolean 2110 on, and
        // RestrictionPolicy reporting a needed permission for the passed context; this is the only
        // drawer check that uses the caller's context rather than the app instance.
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_warnings)) && ConfigStore.getConfiguration().getBoolean(2110) && RestrictionPolicy.needsAnyPermission(context)) {
            HashMap hashMap3 = new HashMap();
            hashMap3.put("configIndex", String.valueOf(2));
            hashMap3.put("configImageItemId", String.valueOf((int) R.drawable.ic_warn_green));
            hashMap3.put("configTextItemId", instance.getString(R.string.warnings));
            arrayList.add(hashMap3);
        }
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_premium_features_key))) {
            HashMap hashMap4 = new HashMap();
            hashMap4.put("configIndex", String.valueOf(3));
            hashMap4.put("configImageItemId", String.valueOf((int) R.drawable.zpro_ic_menu));
            hashMap4.put("configTextItemId", getPremiumLabel(instance));
            arrayList.add(hashMap4);
        }
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_enterprise_key))) {
            HashMap hashMap5 = new HashMap();
            hashMap5.put("configIndex", String.valueOf(4));
            hashMap5.put("configImageItemId", String.valueOf((int) R.drawable.ic_accounts));
            hashMap5.put("configTextItemId", instance.getString(R.string.config_label_enterprise));
            arrayList.add(hashMap5);
        }
        // The Banafo entry ignores the hidden-key list and depends only on config boolean 3000.
        if (ConfigStore.getConfiguration().getBoolean(3000)) {
            HashMap hashMap6 = new HashMap();
            hashMap6.put("configIndex", String.valueOf(5));
            hashMap6.put("configImageItemId", String.valueOf((int) R.drawable.ic_banafo));
            hashMap6.put("configTextItemId", instance.getString(R.string.config_label_banafo_login));
            arrayList.add(hashMap6);
        }
        // Unlike the other entries, hiding does not always win here: when
        // AppDebugSettings.isShowDiagnostics is true the diagnostics entry (id 14) is added even
        // if its key is hidden.
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_diagnostic_key)) || AppDebugSettings.isShowDiagnostics()) {
            HashMap hashMap7 = new HashMap();
            hashMap7.put("configIndex", String.valueOf(14));
            hashMap7.put("configImageItemId", String.valueOf((int) R.drawable.ic_diagnostics));
            hashMap7.put("configTextItemId", ValnorelApp.getInstance().getString(R.string.config_label_diagnostic));
            arrayList.add(hashMap7);
        }
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_social_key))) {
            HashMap hashMap8 = new HashMap();
            hashMap8.put("configIndex", String.valueOf(7));
            hashMap8.put("configImageItemId", String.valueOf((int) R.drawable.ic_social));
            hashMap8.put("configTextItemId", instance.getString(R.string.config_label_social));
            arrayList.add(hashMap8);
        }
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_translate_key))) {
            HashMap hashMap9 = new HashMap();
            hashMap9.put("configIndex", String.valueOf(15));
            hashMap9.put("configImageItemId", String.valueOf((int) R.drawable.ic_translation));
            hashMap9.put("configTextItemId", instance.getString(R.string.config_label_translate));
            arrayList.add(hashMap9);
        }
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_information_key))) {
            HashMap hashMap10 = new HashMap();
            hashMap10.put("configIndex", String.valueOf(6));
            hashMap10.put("configImageItemId", String.valueOf((int) R.drawable.ic_info));
            hashMap10.put("configTextItemId", instance.getString(R.string.config_label_information));
            arrayList.add(hashMap10);
        }
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_about_key))) {
            HashMap hashMap11 = new HashMap();
            hashMap11.put("configIndex", String.valueOf(8));
            hashMap11.put("configImageItemId", String.valueOf((int) R.drawable.ic_about));
            hashMap11.put("configTextItemId", instance.getString(R.string.config_label_about));
            arrayList.add(hashMap11);
        }
        if (!hiddenItems.contains(instance.getString(R.string.drawer_item_exit_key))) {
            HashMap hashMap12 = new HashMap();
            hashMap12.put("configIndex", String.valueOf(9));
            hashMap12.put("configImageItemId", String.valueOf((int) R.drawable.ic_exit));
            hashMap12.put("configTextItemId", instance.getString(R.string.config_label_exit));
            arrayList.add(hashMap12);
        }
        return arrayList;
    }

    /**
     * Repeats the hidden check getSettingsItems makes for the calls entry, so both must use list
     * 2003 and the same key to agree.
     */
    public static boolean isCallsSettingShown(Context context){
        List<String> hiddenItems = ConfigStore.getConfiguration().getStringList(2003);
        return !hiddenItems.contains(context.getString(R.string.settings_key_calls));
    }

    /**
     * Mirrors getDrawerItems but reads hidden list 2003 and takes no context, using the app
     * instance throughout. Every configIndex here (12, 17, and 100 to 110 except 101 and 104) has
     * a case in openConfigItem, where most of them open a preference fragment tag.
     */
    public static List<Map<String, String>> getSettingsItems() {
        List<Map<String, String>> arrayList = new ArrayList();
        Context valnorelApp = ValnorelApp.getInstance();
        List<String> hiddenItems = ConfigStore.getConfiguration().getStringList(2003);
        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_accounts))) {
            Map hashMap = new HashMap();
            hashMap.put("configIndex", String.valueOf(100));
            hashMap.put("configImageItemId", String.valueOf((int) R.drawable.ic_accounts));
            hashMap.put("configTextItemId", valnorelApp.getString(R.string.config_label_accounts));
            arrayList.add(hashMap);
        }
        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_audio))) {
            Map hashMap2 = new HashMap();
            hashMap2.put("configIndex", String.valueOf(102));
            hashMap2.put("configImageItemId", String.valueOf((int) R.drawable.ic_audio));
            hashMap2.put("configTextItemId", valnorelApp.getString(R.string.config_label_audio));
            arrayList.add(hashMap2);
        }
        // Video also requires FeatureFlags2.isVideoAllowed, so both of its config booleans must be
        // true; premium status does not bring this entry back.
        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_video)) && FeatureFlags2.isVideoAllowed()) {
            Map hashMap3 = new HashMap();
            hashMap3.put("configIndex", String.valueOf(12));
            hashMap3.put("configImageItemId", String.valueOf((int) R.drawable.ic_video));
            hashMap3.put("configTextItemId", valnorelApp.getString(R.string.config_label_video));
            arrayList.add(hashMap3);
        }
        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_connectivity))) {
            Map hashMap4 = new HashMap();
            hashMap4.put("configIndex", String.valueOf(103));
            hashMap4.put("configImageItemId", String.valueOf((int) R.drawable.ic_connection));
            hashMap4.put("configTextItemId", valnorelApp.getString(R.string.config_label_connectivity));
            arrayList.add(hashMap4);
        }
        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_customize))) {
            Map hashMap5 = new HashMap();
            hashMap5.put("configIndex", String.valueOf(17));
            hashMap5.put("configImageItemId", String.valueOf((int) R.drawable.ic_customize));
            hashMap5.put("configTextItemId", valnorelApp.getString(R.string.config_label_customize));
            arrayList.add(hashMap5);
        }
        // Contacts, calls and incoming calls share one icon, so only the label tells them apart.
        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_contacts))) {
            Map hashMap6 = new HashMap();
            hashMap6.put("configIndex", String.valueOf(105));
            hashMap6.put("configImageItemId", String.valueOf((int) R.drawable.ic_additional_settings));
            hashMap6.put("configTextItemId", valnorelApp.getString(R.string.config_label_contacts));
            arrayList.add(hashMap6);
        }
        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_calls))) {
            Map hashMap7 = new HashMap();
            hashMap7.put("configIndex", String.valueOf(107));
            hashMap7.put("configImageItemId", String.valueOf((int) R.drawable.ic_additional_settings));
            hashMap7.put("configTextItemId", valnorelApp.getString(R.string.config_label_calls));
            arrayList.add(hashMap7);
        }
        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_incoming_calls))) {
            Map hashMap8 = new HashMap();
            hashMap8.put("configIndex", String.valueOf(108));
            hashMap8.put("configImageItemId", String.valueOf((int) R.drawable.ic_additional_settings));
            hashMap8.put("configTextItemId", valnorelApp.getString(R.string.config_label_incoming_calls));
            arrayList.add(hashMap8);
        }

        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_advanced))) {
            Map hashMap9 = new HashMap();
            hashMap9.put("configIndex", String.valueOf(106));
            hashMap9.put("configImageItemId", String.valueOf((int) R.drawable.ic_connectivity_advanced));
            hashMap9.put("configTextItemId", valnorelApp.getString(R.string.config_label_advanced));
            arrayList.add(hashMap9);
        }
        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_statistics))) {
            Map hashMap10 = new HashMap();
            hashMap10.put("configIndex", String.valueOf(109));
            hashMap10.put("configImageItemId", String.valueOf((int) R.drawable.ic_diagnostics));
            hashMap10.put("configTextItemId", valnorelApp.getString(R.string.config_label_statistics));
            arrayList.add(hashMap10);
        }
        // Besides not being hidden, Bluetooth needs the device to report the Bluetooth system
        // feature through PackageManager.
        if (!hiddenItems.contains(valnorelApp.getString(R.string.settings_key_bluetooth)) && valnorelApp.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            Map hashMap11 = new HashMap();
            hashMap11.put("configIndex", String.valueOf(110));
            hashMap11.put("configImageItemId", String.valueOf((int) R.drawable.no_bluetooth));
            hashMap11.put("configTextItemId", valnorelApp.getString(R.string.config_label_bluetooth));
            arrayList.add(hashMap11);
        }
        return arrayList;
    }

    public static String getAppInfoString() {
        // Concatenates config string 1403, the app's versionCode and config string 1404 with no
        // separator; for example "A", 42 and "B" give "A42B".
        return ConfigStore.getConfiguration().getString(1403) + ValnorelApp.getInstance().versionCode + ConfigStore.getConfiguration().getString(1404);
    }

    /**
     * This and isBackupEnabled are direct reads of single config booleans, with no premium or
     * subscription override.
     */
    public static boolean isSyncEnabled() {
        return ConfigStore.getConfiguration().getBoolean(2203);
    }

    public static boolean isBackupEnabled() {
        return ConfigStore.getConfiguration().getBoolean(402);
    }
}
