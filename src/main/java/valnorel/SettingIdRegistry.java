/*
 * Maps string setting keys to fixed integer ids, fills the map once in the constructor, and reads
 * it through two lookups that differ only in how a miss is reported. Keys are either bare names or
 * a group prefix, a hyphen and a name. Each prefix keeps its ids inside its own block of a
 * hundred, such as 1701 to 1733 for EnabledFeaturesIds, and the bare names use 2301 to 2330. No
 * two keys share an id, and every id set here is positive. findId turns a miss into -1 and
 * requireId turns it into a MissingSettingException; destroy empties the map, after which every
 * lookup misses.
 */
package valnorel;

import java.util.HashMap;

public class SettingIdRegistry {
    /**
     * Public and final: the reference cannot be reassigned, but any holder of the field can add,
     * replace or remove entries, and findId and requireId see those changes directly.
     */
    public final HashMap<String, Integer> idByName;

    /**
     * Each instance builds its own map. A put with a key that is already present replaces the
     * earlier id, so a new entry needs an unused key and, to keep ids distinct, an unused number.
     */
    public SettingIdRegistry() {
        // After the next line, map and idByName name the same HashMap, so the first put through
        // the local and all later puts through the field fill one table.
        HashMap<String, Integer> map = new HashMap<>();
        this.idByName = map;
        // Bare keys without a prefix take the 2300 block, 2301 to 2330, with no gaps. HashMap
        // compares String keys with equals, so lookups must match exactly: "video" gives 2310 and
        // "Video" misses.
        map.put("call_transfer", 2301);
        idByName.put("unattended_call_transfer", 2303);
        idByName.put("attended_call_transfer", 2302);
        idByName.put("conference", 2304);
        idByName.put("sip_tcp_tls", 2305);
        idByName.put("zrtp", 2306);
        idByName.put("srtp", 2307);
        idByName.put("presence", 2308);
        idByName.put("codec_wideband", 2309);
        idByName.put("video", 2310);
        idByName.put("video_conference_call", 2311);
        idByName.put("chat", 2312);
        idByName.put("auto_answer", 2313);
        idByName.put("limit_call_count", 2314);
        idByName.put("colors_customization", 2315);
        idByName.put("custom_colors", 2316);
        idByName.put("account_balance", 2317);
        idByName.put("account_call_rate", 2318);
        idByName.put("call_recording", 2319);
        // iax is put before sip although its id is one higher; insertion order has no effect on a
        // HashMap lookup, only the key and its value matter.
        idByName.put("iax", 2321);
        idByName.put("sip", 2320);
        idByName.put("msrp", 2322);
        idByName.put("msrp_file_transfer", 2323);
        idByName.put("provision", 2324);
        idByName.put("reprovision", 2325);
        idByName.put("direct_dialing", 2326);
        idByName.put("push_notifications", 2327);
        idByName.put("call_through", 2328);
        idByName.put("mwi", 2329);
        idByName.put("qos_dscp", 2330);
        // EnabledFeaturesIds keys take 1701 to 1733. A bare name and its prefixed counterpart are
        // separate keys with separate ids: "video" gives 2310 and
        // "EnabledFeaturesIds-enable_video" gives 1710.
        idByName.put("EnabledFeaturesIds-enable_call_transfer", 1701);
        idByName.put("EnabledFeaturesIds-enable_attended_call_transfer", 1702);
        idByName.put("EnabledFeaturesIds-enable_unattended_call_transfer", 1703);
        idByName.put("EnabledFeaturesIds-enable_conference_call", 1704);
        idByName.put("EnabledFeaturesIds-enable_tls", 1705);
        idByName.put("EnabledFeaturesIds-enable_zrtp", 1706);
        idByName.put("EnabledFeaturesIds-enable_srtp", 1707);
        idByName.put("EnabledFeaturesIds-enable_presence", 1708);
        idByName.put("EnabledFeaturesIds-enable_wideband_codecs", 1709);
        idByName.put("EnabledFeaturesIds-enable_video", 1710);
        idByName.put("EnabledFeaturesIds-enable_video_conference_call", 1711);
        idByName.put("EnabledFeaturesIds-enable_chat", 1712);
        idByName.put("EnabledFeaturesIds-enable_auto_answer", 1713);
        idByName.put("EnabledFeaturesIds-limit_call_count", 1714);
        idByName.put("EnabledFeaturesIds-enable_customization", 1715);
        idByName.put("EnabledFeaturesIds-enable_provisioning_balance", 1716);
        idByName.put("EnabledFeaturesIds-enable_provisioning_rate", 1717);
        idByName.put("EnabledFeaturesIds-enable_call_recording", 1718);
        idByName.put("EnabledFeaturesIds-enable_sip", 1719);
        idByName.put("EnabledFeaturesIds-enable_iax", 1720);
        idByName.put("EnabledFeaturesIds-enable_msrp", 1721);
        idByName.put("EnabledFeaturesIds-enable_msrp_file_transfer", 1722);
        idByName.put("EnabledFeaturesIds-enable_provisioning", 1723);
        idByName.put("EnabledFeaturesIds-enable_reprovisioning", 1724);
        idByName.put("EnabledFeaturesIds-enable_accept_unknown_calls", 1725);
        idByName.put("EnabledFeaturesIds-enable_change_colors_option", 1726);
        idByName.put("EnabledFeaturesIds-enable_push", 1727);
        idByName.put("EnabledFeaturesIds-enable_call_through", 1728);
        idByName.put("EnabledFeaturesIds-enable_mwi", 1729);
        idByName.put("EnabledFeaturesIds-enable_qos_dscp", 1730);
        idByName.put("EnabledFeaturesIds-enable_combo_subscription", 1731);
        // The block skips 1732, so 1733 follows 1731 and no key set here maps to 1732.
        idByName.put("EnabledFeaturesIds-enable_call_log_presence", 1733);
        // CompanyInfoValuesIds use 1002 and 1003; 1001 is not assigned here.
        idByName.put("CompanyInfoValuesIds-home_folder", 1002);
        idByName.put("CompanyInfoValuesIds-google_project_id", 1003);
        // ColorsIds fill 901 to 905 in order.
        idByName.put("ColorsIds-default_theme_id", 901);
        idByName.put("ColorsIds-config_primary_light", 902);
        idByName.put("ColorsIds-config_primary_dark", 903);
        idByName.put("ColorsIds-config_secondary_light", 904);
        idByName.put("ColorsIds-config_secondary_dark", 905);
        // DebugIds span 1301 to 1314 with no gaps, though not in numeric put order.
        idByName.put("DebugIds-send_debug_log_on_user_removal", 1301);
        idByName.put("DebugIds-send_debug_mail", 1302);
        idByName.put("DebugIds-enable_library_logger_to_file", 1303);
        idByName.put("DebugIds-debug_level", 1304);
        idByName.put("DebugIds-enable_log_to_file", 1305);
        idByName.put("DebugIds-allow_phrase_unlock_debug_mode", 1306);
        idByName.put("DebugIds-phrase_to_unlock_debug_mode", 1307);
        idByName.put("DebugIds-enable_detailed_errors", 1309);
        idByName.put("DebugIds-native_crash_email_destination_address", 1310);
        idByName.put("DebugIds-debug_email_destination_address", 1311);
        // 1308 is put after 1311, which changes nothing: the key is new, so no earlier entry is
        // replaced.
        idByName.put("DebugIds-debug_log_file_length_limit", 1308);
        idByName.put("DebugIds-use_google_analytics", 1312);
        idByName.put("DebugIds-flush_app_log_on_every_message", 1313);
        idByName.put("DebugIds-enable_crash_sound", 1314);
        // AccountIds take 101 to 106, the lowest ids in the table and still above the -1 that
        // findId returns on a miss.
        idByName.put("AccountIds-account_recorder_always_delete", 101);
        idByName.put("AccountIds-account_limit", 102);
        idByName.put("AccountIds-remove_account_editing", 103);
        idByName.put("AccountIds-enable_account_selection_dialog", 104);
        idByName.put("AccountIds-use_username_as_account_name", 105);
        idByName.put("AccountIds-use_username_as_authentication_user", 106);
        // PurchaseIds cover 2401 to 2409; 2409 is put third, between 2402 and 2403.
        idByName.put("PurchaseIds-purchase_type", 2401);
        idByName.put("PurchaseIds-available_in_app_products", 2402);
        idByName.put("PurchaseIds-visible_in_app_products", 2409);
        idByName.put("PurchaseIds-prepaid_limited_codec_unlock", 2403);
        idByName.put("PurchaseIds-prepaid_limited_customer_sid", 2404);
        idByName.put("PurchaseIds-in_app_billing_signature_base_64", 2405);
        idByName.put("PurchaseIds-allow_phrase_unlock_valnorel_gold", 2406);
        idByName.put("PurchaseIds-phrase_to_unlock_valnorel_gold", 2407);
        idByName.put("PurchaseIds-in_app_purchase_enabled", 2408);
        // CertIds cover 801 to 806; 804 is put before 803, again with no effect on lookups.
        idByName.put("CertIds-cert_limited_version", 801);
        idByName.put("CertIds-cert_certificate", 802);
        idByName.put("CertIds-cert_server_password", 804);
        idByName.put("CertIds-cert_server_username", 803);
        idByName.put("CertIds-cert_server_version", 805);
        idByName.put("CertIds-cert_server_check_interval", 806);
        // DialogsAndScreensIds skip 1603, so the block holds 1601, 1602 and 1604 to 1608.
        idByName.put("DialogsAndScreensIds-show_new_updates_dialog", 1601);
        idByName.put("DialogsAndScreensIds-show_audio_quality_dialog", 1602);
        idByName.put("DialogsAndScreensIds-show_rating_dialog", 1604);
        idByName.put("DialogsAndScreensIds-show_privacy_policy_screen", 1605);
        idByName.put("DialogsAndScreensIds-show_initial_login_screen", 1606);
        idByName.put("DialogsAndScreensIds-show_combo_ad_screen", 1607);
        idByName.put("DialogsAndScreensIds-show_contact_account_selection_view", 1608);
        // ExpirationIds take 1801 and 1802.
        idByName.put("ExpirationIds-time_limited_version", 1801);
        idByName.put("ExpirationIds-time_limited_version_expire_date", 1802);
        // FirstLaunchIds fill 1901 to 1903.
        idByName.put("FirstLaunchIds-start_first_launch_activity", 1901);
        idByName.put("FirstLaunchIds-start_first_launch_every_time", 1902);
        idByName.put("FirstLaunchIds-first_launch_on_app_start", 1903);
        // PreferencesIds start at 2203; 2201 and 2202 are not assigned by this constructor.
        idByName.put("PreferencesIds-redirect_to_premium_features_from_codec", 2203);
        idByName.put("PreferencesIds-use_default_label_for_premium_section", 2204);
        // QrIds fill 2501 to 2506 in order.
        idByName.put("QrIds-qr_url_scheme", 2501);
        idByName.put("QrIds-predefined_qr_customer_sid", 2502);
        idByName.put("QrIds-valnorel_test_qr_customer_sid", 2503);
        idByName.put("QrIds-qr_id_length", 2504);
        idByName.put("QrIds-check_qr_id_length", 2505);
        idByName.put("QrIds-show_qr_button_in_search_field", 2506);
        // DefaultValuesIds fill 1401 to 1410 in order.
        idByName.put("DefaultValuesIds-default_sample_rate", 1401);
        idByName.put("DefaultValuesIds-constant_subscribe_seconds", 1402);
        idByName.put("DefaultValuesIds-valnorel_provisioning_url", 1403);
        idByName.put("DefaultValuesIds-valnorel_provisioning_url_params", 1404);
        idByName.put("DefaultValuesIds-rtp_session_name", 1405);
        idByName.put("DefaultValuesIds-rtp_username", 1406);
        idByName.put("DefaultValuesIds-rule_phone_number_length", 1407);
        idByName.put("DefaultValuesIds-rule_phone_number_prefix", 1408);
        idByName.put("DefaultValuesIds-audio_driver_restart_delay_in_ms", 1409);
        idByName.put("DefaultValuesIds-call_through_base_url", 1410);
        // PhoneBehaviourIds fill 2101 to 2111 in order.
        idByName.put("PhoneBehaviourIds-enable_poll_events_service_start_on_screen_start", 2101);
        idByName.put("PhoneBehaviourIds-enable_poll_event_service_start_on_network_change", 2102);
        idByName.put("PhoneBehaviourIds-enable_reliable_provisional", 2103);
        idByName.put("PhoneBehaviourIds-enable_sip_header_dump", 2104);
        idByName.put("PhoneBehaviourIds-enable_reload_accounts_intent", 2105);
        idByName.put("PhoneBehaviourIds-enable_user_binding_param", 2106);
        idByName.put("PhoneBehaviourIds-enable_user_header_adding", 2107);
        idByName.put("PhoneBehaviourIds-enable_restart_audio_driver", 2108);
        idByName.put("PhoneBehaviourIds-enable_global_push_settings", 2109);
        idByName.put("PhoneBehaviourIds-enable_background_statistics", 2110);
        idByName.put("PhoneBehaviourIds-enable_private_ip_check_for_push", 2111);
        // AppBehaviourIds fill 401 to 410 in order.
        idByName.put("AppBehaviourIds-go_to_gsm", 401);
        idByName.put("AppBehaviourIds-use_global_ringtone", 402);
        idByName.put("AppBehaviourIds-write_in_call_logs", 403);
        idByName.put("AppBehaviourIds-recipient_limit", 404);
        idByName.put("AppBehaviourIds-read_call_log_permission", 405);
        idByName.put("AppBehaviourIds-use_default_currency_for_balance", 406);
        idByName.put("AppBehaviourIds-use_custom_font", 407);
        idByName.put("AppBehaviourIds-config_editor_field_order_primary", 408);
        idByName.put("AppBehaviourIds-use_phone_number_rule", 409);
        idByName.put("AppBehaviourIds-enable_anr_watchdog", 410);
        // UiBehaviourIds fill 2601 to 2608 in order.
        idByName.put("UiBehaviourIds-show_missed_calls_notification", 2601);
        idByName.put("UiBehaviourIds-show_incoming_call_send_message", 2602);
        idByName.put("UiBehaviourIds-enable_valnorel_widget", 2603);
        idByName.put("UiBehaviourIds-hide_in_chat_bar_options", 2604);
        idByName.put("UiBehaviourIds-hide_frequently_called_contacts", 2605);
        idByName.put("UiBehaviourIds-show_banner", 2606);
        idByName.put("UiBehaviourIds-show_clear_test_purchases_button", 2607);
        idByName.put("UiBehaviourIds-show_push_private_ip_check_toast", 2608);
        // AccountPrefDefaultsIds form the largest block, 201 to 244 with no gaps. Higher numbers
        // are put among lower ones, so the put order is not numeric.
        idByName.put("AccountPrefDefaultsIds-host_def_val", 201);
        idByName.put("AccountPrefDefaultsIds-authentication_user_default", 202);
        idByName.put("AccountPrefDefaultsIds-outbound_proxy_default", 203);
        idByName.put("AccountPrefDefaultsIds-caller_id_default", 204);
        idByName.put("AccountPrefDefaultsIds-voice_mail_extension_default", 205);
        idByName.put("AccountPrefDefaultsIds-ringtone_default", 206);
        idByName.put("AccountPrefDefaultsIds-enable_subscribe_presence_default", 207);
        // 241 is put between 207 and 208, and 244 and 243 below also appear early; lookups are
        // unaffected.
        idByName.put("AccountPrefDefaultsIds-enable_publish_presence_default", 241);
        idByName.put("AccountPrefDefaultsIds-enable_on_start_default", 208);
        idByName.put("AccountPrefDefaultsIds-enable_specific_codec_setup_default", 209);
        idByName.put("AccountPrefDefaultsIds-enable_zrtp_default", 210);
        idByName.put("AccountPrefDefaultsIds-enable_srtp_default", 211);
        idByName.put("AccountPrefDefaultsIds-enable_force_mediasec", 244);
        idByName.put("AccountPrefDefaultsIds-enable_strip_dial_characters_default", 212);
        idByName.put("AccountPrefDefaultsIds-characters_to_strip_default", 213);
        idByName.put("AccountPrefDefaultsIds-enable_number_rewriting_default", 214);
        idByName.put("AccountPrefDefaultsIds-number_rewriting_country_default", 215);
        idByName.put("AccountPrefDefaultsIds-number_rewriting_prefix_default", 216);
        idByName.put("AccountPrefDefaultsIds-number_rewriting_remove_country_code", 243);
        idByName.put("AccountPrefDefaultsIds-enable_user_preconditions_default", 217);
        idByName.put("AccountPrefDefaultsIds-enable_subscribe_for_register_default", 218);
        idByName.put("AccountPrefDefaultsIds-enable_video_fmtp_default", 219);
        idByName.put("AccountPrefDefaultsIds-registration_expiry_time_default", 220);
        idByName.put("AccountPrefDefaultsIds-registration_expiry_time_tcp_default", 221);
        idByName.put("AccountPrefDefaultsIds-keep_alive_time_out_default", 222);
        idByName.put("AccountPrefDefaultsIds-keep_alive_custom_interval_default", 223);
        idByName.put("AccountPrefDefaultsIds-enable_rtp_proxy_default", 224);
        idByName.put("AccountPrefDefaultsIds-enable_push_default", 225);
        idByName.put("AccountPrefDefaultsIds-transport_type_default", 226);
        idByName.put("AccountPrefDefaultsIds-enable_ipv6_default", 227);
        idByName.put("AccountPrefDefaultsIds-enable_stun_default", 228);
        idByName.put("AccountPrefDefaultsIds-stun_server_default", 229);
        idByName.put("AccountPrefDefaultsIds-stun_port_default", 230);
        idByName.put("AccountPrefDefaultsIds-stun_refresh_period_default", 231);
        idByName.put("AccountPrefDefaultsIds-enable_rport_for_signalling_default", 232);
        idByName.put("AccountPrefDefaultsIds-enable_rport_for_media_default", 233);
        // 238 to 240 are put after 233, while 234 to 237 come after them.
        idByName.put("AccountPrefDefaultsIds-stun_allow_on_private_address", 238);
        idByName.put("AccountPrefDefaultsIds-stun_allow_with_private_server", 239);
        idByName.put("AccountPrefDefaultsIds-stun_enable_dns_srv_requests", 240);
        idByName.put("AccountPrefDefaultsIds-dtmf_style_default", 234);
        idByName.put("AccountPrefDefaultsIds-mwi_subscription_default", 235);
        idByName.put("AccountPrefDefaultsIds-rtcp_feedback_default", 242);
        idByName.put("AccountPrefDefaultsIds-keep_alive_value_tcp_default", 236);
        // The last put in this block uses 237, but 238 to 244 are already taken above, so the next
        // unused id in the block is 245.
        idByName.put("AccountPrefDefaultsIds-keep_alive_value_udp_default", 237);
        // AudioPrefDefaultsIds fill 501 to 511 in order.
        idByName.put("AudioPrefDefaultsIds-enable_keypad_vibration", 501);
        idByName.put("AudioPrefDefaultsIds-enable_keypad_tones", 502);
        idByName.put("AudioPrefDefaultsIds-enable_echo_cancellation", 503);
        idByName.put("AudioPrefDefaultsIds-enable_automatic_gain_control", 504);
        idByName.put("AudioPrefDefaultsIds-enable_noise_suppression", 505);
        idByName.put("AudioPrefDefaultsIds-enable_call_vibration", 506);
        idByName.put("AudioPrefDefaultsIds-speaker_gain", 507);
        idByName.put("AudioPrefDefaultsIds-select_latency_reduction", 508);
        idByName.put("AudioPrefDefaultsIds-enable_proximity_sensor", 509);
        idByName.put("AudioPrefDefaultsIds-enable_resampler_reduce_cpu_usage", 510);
        idByName.put("AudioPrefDefaultsIds-select_audio_driver", 511);
        // VideoPrefDefaultsIds fill 2701 to 2705 in order.
        idByName.put("VideoPrefDefaultsIds-always_offer_video", 2701);
        idByName.put("VideoPrefDefaultsIds-automatically_enable_speaker_on_video_call", 2702);
        idByName.put("VideoPrefDefaultsIds-select_video_size", 2703);
        idByName.put("VideoPrefDefaultsIds-select_video_fps", 2704);
        idByName.put("VideoPrefDefaultsIds-video_bitrate", 2705);
        // ConnectivityPrefDefaultsIds cover 1101 to 1114. This enable_push key is distinct from
        // "EnabledFeaturesIds-enable_push", which maps to 1727.
        idByName.put("ConnectivityPrefDefaultsIds-enable_push", 1101);
        idByName.put("ConnectivityPrefDefaultsIds-proxy_protocols", 1102);
        idByName.put("ConnectivityPrefDefaultsIds-push_transport", 1103);
        idByName.put("ConnectivityPrefDefaultsIds-keep_alive_wifi", 1104);
        // 1106 is put before 1105; both keys are new, so neither put replaces the other.
        idByName.put("ConnectivityPrefDefaultsIds-run_in_background", 1106);
        idByName.put("ConnectivityPrefDefaultsIds-background_mode", 1105);
        idByName.put("ConnectivityPrefDefaultsIds-use_random_sip_port", 1107);
        idByName.put("ConnectivityPrefDefaultsIds-port_sip", 1108);
        idByName.put("ConnectivityPrefDefaultsIds-use_random_iax_port", 1109);
        idByName.put("ConnectivityPrefDefaultsIds-port_iax", 1110);
        idByName.put("ConnectivityPrefDefaultsIds-use_random_rtp_port", 1111);
        idByName.put("ConnectivityPrefDefaultsIds-port_rtp", 1112);
        idByName.put("ConnectivityPrefDefaultsIds-use_random_tls_port", 1113);
        idByName.put("ConnectivityPrefDefaultsIds-port_tls", 1114);
        // CallsPrefDefaultsIds cover 701 to 707, with 704 put before 703.
        idByName.put("CallsPrefDefaultsIds-auto_answer_incoming_calls", 701);
        idByName.put("CallsPrefDefaultsIds-instant_auto_answer", 702);
        idByName.put("CallsPrefDefaultsIds-answer_after", 704);
        idByName.put("CallsPrefDefaultsIds-keep_settings_after_restart", 703);
        // The prefix keeps this key apart from the bare "call_recording": this one gives 705 and
        // the bare one gives 2319.
        idByName.put("CallsPrefDefaultsIds-call_recording", 705);
        idByName.put("CallsPrefDefaultsIds-record_all_calls_in_mp3", 706);
        idByName.put("CallsPrefDefaultsIds-call_waiting", 707);
        // AdvancedPrefDefaultsIds skip 305 to 307, so 308 follows 304 in this block.
        idByName.put("AdvancedPrefDefaultsIds-strip_chars", 301);
        idByName.put("AdvancedPrefDefaultsIds-start_with_android", 302);
        idByName.put("AdvancedPrefDefaultsIds-use_google_analytics", 303);
        idByName.put("AdvancedPrefDefaultsIds-show_service_notification", 304);
        idByName.put("AdvancedPrefDefaultsIds-run_on_wifi", 308);
        idByName.put("AdvancedPrefDefaultsIds-run_on_two_g", 309);
        idByName.put("AdvancedPrefDefaultsIds-run_on_three_g", 310);
        idByName.put("AdvancedPrefDefaultsIds-run_on_four_g", 311);
        idByName.put("AdvancedPrefDefaultsIds-use_only_strong_ciphers", 312);
        idByName.put("AdvancedPrefDefaultsIds-security_protocol_suite", 313);
        // DiagnosticsPrefDefaultsIds take 1501 and 1502, and the ContactsPrefDefaultsIds below
        // take 1201 and 1202.
        idByName.put("DiagnosticsPrefDefaultsIds-enable_debug_log", 1501);
        idByName.put("DiagnosticsPrefDefaultsIds-enable_audio_high_thread_stats", 1502);
        idByName.put("ContactsPrefDefaultsIds-contacts_sort_order", 1201);
        idByName.put("ContactsPrefDefaultsIds-name_format", 1202);
        // This last prefix departs from the hundreds pattern: its ids start at 3000 and skip 3001,
        // giving 3000, 3002, 3003 and 3004.
        idByName.put("BanafoIds-enable_banafo_integration", 3000);
        idByName.put("BanafoIds-banafo_integration_service_scheme_and_authority", 3002);
        idByName.put("BanafoIds-banafo_integration_service_base_path", 3003);
        idByName.put("BanafoIds-banafo_integration_service_client_id", 3004);
    }

    /**
     * Returns the id for an exact key match, or -1 when the key is absent. Every id the
     * constructor puts is positive, so -1 cannot be mistaken for a real id. A null key also gives
     * -1, because HashMap.get accepts null and returns null when no null key is stored.
     */
    public int findId(String key) {
        Integer id = idByName.get(key);
        // The null check must come before unboxing, or a miss would throw NullPointerException.
        // For example, findId("mwi") gives 2329, while findId("mwi ") with a trailing space gives
        // -1.
        return id != null ? id : -1;
    }

    /**
     * Does the same lookup as findId, but a miss throws the unchecked MissingSettingException
     * instead of returning a sentinel. Callers therefore need no -1 check, and a miss cannot be
     * passed on as if it were an id.
     */
    public int requireId(String key) {
        Integer id = idByName.get(key);
        if (id == null) {
            // The message carries the key, so requireId("chat ") fails with "No entry for key -
            // chat " and requireId(null) fails with "No entry for key - null".
            throw new MissingSettingException("No entry for key - " + key);
        }
        // This line is reached only with a non-null Integer, which auto-unboxes to the int result.
        return id;
    }

    /**
     * Empties the map in place. The final field keeps pointing at it, and nothing in this class
     * refills it, so afterwards findId returns -1 and requireId throws for every key, including
     * ones that worked before.
     */
    public void destroy() {
        idByName.clear();
    }
}
