/*
 * Builds three lookup tables, each keyed by R.color resource ids, that describe the app's colour
 * scheme in code. buildColorValues maps each id to a string that is either a literal hex colour or
 * the decimal text of another R.color id, so entries chain through one another until they reach a
 * literal. buildColorStateLists fills a SparseArray of ColorStateList objects through
 * ColorStateListFactory, after a call to ColorResources2.getInstance(). buildColorIndexMap links a
 * small set of ids to the ids passed last in those factory calls. The class has no fields, and
 * each method builds and returns a new array on every call.
 */
package valnorel;

import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Only static builders live here. The link between them is the ids themselves: several string
 * values in buildColorValues name ids that appear only as the last argument of a
 * buildColorStateLists call, and buildColorIndexMap lists those same pairs as plain ints.
 */
public class ColorResources {
    /**
     * Stores one string per colour id, and never converts or resolves anything itself. A value
     * beginning with '#' is a hex literal. Any other value is Integer.toString of an R.color id,
     * which is made of decimal digits and so can never start with '#'. Because a reference stores
     * only the id's number, an entry may point at an id whose own put comes later in this method.
     * SparseArray.put replaces the value of a key that is already present, so where a key is put
     * twice, the last put is what the caller gets.
     */
    public static SparseArray<String> buildColorValues(){
        // A fresh array on each call, so editing the returned array cannot affect a later call.
        SparseArray<String> sparseArray = new SparseArray<>();

        //config colors
        sparseArray.put(R.color.config_primary_light                                    , "#3DC096");
        // The config_ literals are the roots that the primary and secondary palette entries below
        // point at, so changing one of these hex strings recolours every entry whose chain ends
        // here.
        sparseArray.put(R.color.config_primary_dark                                     , "#2b886a");
        sparseArray.put(R.color.config_secondary_dark                                   , "#404040");
        sparseArray.put(R.color.config_secondary_light                                  , "#646464");

        // These two literals are the other common chain roots: many background entries below end
        // at primary_background "#E6E6E6", and many text entries end at reverse_primary_background
        // "#ffffff".
        sparseArray.put(R.color.primary_background                                      , "#E6E6E6");
        sparseArray.put(R.color.reverse_primary_background                              , "#ffffff");

        // First reference entry. primary_light holds the id of config_primary_light rather than a
        // colour, and that entry holds "#3DC096", so primary_light resolves in one hop.
        sparseArray.put(R.color.primary_light                                           , Integer.toString(R.color.config_primary_light));
        sparseArray.put(R.color.primary_dark                                            , Integer.toString(R.color.config_primary_dark));
        // secondary_lightest and secondary_darkest are fixed literals, unlike secondary_light and
        // secondary_dark, which go through the config_ entries. Changing config_secondary_light
        // leaves them as they are.
        sparseArray.put(R.color.secondary_lightest                                      , "#dddddd");
        sparseArray.put(R.color.secondary_light                                         , Integer.toString(R.color.config_secondary_light));
        sparseArray.put(R.color.secondary_dark                                          , Integer.toString(R.color.config_secondary_dark));
        sparseArray.put(R.color.secondary_darkest                                       , "#151515");
        sparseArray.put(R.color.reverse_primary_light                                   , "#ffffff");
        sparseArray.put(R.color.accent                                                  , "#B366CC");
        sparseArray.put(R.color.user_ready                                              , "#a5c83c");
        sparseArray.put(R.color.user_registering                                        , "#ff8a00");
        // Eight hex digits put the alpha byte first, in the #AARRGGBB form Android colour strings
        // use. Here alpha is 0x00, so the colour is fully transparent whatever its RGB part.
        sparseArray.put(R.color.transparent                                             , "#00000000");
        sparseArray.put(R.color.contact_count_text_color                                , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.contact_tile_shadow_box_color                           , Integer.toString(R.color.config_secondary_dark));
        sparseArray.put(R.color.people_contact_tile_status_color                        , Integer.toString(R.color.secondary_lightest));
        sparseArray.put(R.color.list_item_data_color                                    , Integer.toString(R.color.secondary_lightest));
        // primary_color gets its own put much further down, but only its id number is stored here,
        // so the order does not matter. Traced: list_item_header_color → primary_color →
        // primary_light → config_primary_light → "#3DC096", three references and then a literal.
        sparseArray.put(R.color.list_item_header_color                                  , Integer.toString(R.color.primary_color));
        sparseArray.put(R.color.list_item_header_background_color                       , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.list_item_header_underline_color                        , Integer.toString(R.color.primary_color));
        sparseArray.put(R.color.quickcontact_list_divider                               , Integer.toString(R.color.secondary_lightest));
        sparseArray.put(R.color.quickcontact_list_background                            , Integer.toString(R.color.secondary_lightest));
        sparseArray.put(R.color.message_count_color                                     , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.message_count_color_unread                              , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.message_draft_color                                     , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.message_draft_color_unread                              , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.timestamp_color                                         , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.compose_message_background_color                        , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.account_name_bar_background_color                       , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.account_name_bar_text_color                             , Integer.toString(R.color.reverse_primary_light));
        // In the conversation list, the read and unread from colours share
        // reverse_primary_background. Date and subject switch to primary_light when unread.
        sparseArray.put(R.color.conversation_list_from                     , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.conversation_list_from_unread              , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.conversation_list_date                     , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.conversation_list_date_unread              , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.conversation_list_subject                  , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.conversation_list_subject_unread           , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.embedded_text_editor_color                              , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.recipients_editor_text_color                            , Integer.toString(R.color.reverse_primary_background));


        // Chip item text entries all go to secondary_light, which ends at "#646464". The chip
        // background uses the fixed secondary_darkest literal, so only the text follows
        // config_secondary_light.
        sparseArray.put(R.color.chip_recipient_item_background                          , Integer.toString(R.color.secondary_darkest));
        sparseArray.put(R.color.chip_recipient_item_title                               , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.chip_recipient_item_text1                               , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.chip_recipient_item_text2                               , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.recipient_chip_text                            , Integer.toString(R.color.reverse_primary_light));

        // Sent bubbles take primary_light and received bubbles take secondary_darkest. All the
        // message text and date colours point at reverse_primary_light, "#ffffff".
        sparseArray.put(R.color.message_send_background_color                           , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.message_send_button_background_color                    , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.compose_message_divider_color                           , Integer.toString(R.color.secondary_lightest));
        sparseArray.put(R.color.message_send_edittext_background_color                  , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.message_recv_background_color                           , Integer.toString(R.color.secondary_darkest));
        sparseArray.put(R.color.message_send_text_color                                 , Integer.toString(R.color.reverse_primary_light));
        sparseArray.put(R.color.message_recv_text_color                                 , Integer.toString(R.color.reverse_primary_light));
        sparseArray.put(R.color.message_item_send_date_color                            , Integer.toString(R.color.reverse_primary_light));



        // The scale's normal and highlight colours track config_secondary_dark and
        // config_primary_light through one intermediate entry each.
        sparseArray.put(R.color.valnorel_gold_scale_normal                , Integer.toString(R.color.secondary_dark));
        sparseArray.put(R.color.valnorel_gold_scale_highlight             , Integer.toString(R.color.primary_light));

        // Alpha 0x4B is 75 of 255, about 29 percent over black. The multiple-calls background a
        // few entries below uses the same 0x4B alpha.
        sparseArray.put(R.color.video_elements_backbround_transparency  , "#4B000000");
        sparseArray.put(R.color.dialer_integration_text_color           , "#7f7f7f");


        sparseArray.put(R.color.multiple_calls_item_fgcall_backbround   , "#4B33b5e5");
        // Six-digit literals carry no alpha and are opaque, so the leading ff in "#ff5252" is the
        // red channel, not an alpha byte. Buttons one and four share one literal, and two and
        // three share another.
        sparseArray.put(R.color.end_call_button_one                     , "#ff5252");
        sparseArray.put(R.color.end_call_button_two                     , "#ff0000");
        sparseArray.put(R.color.end_call_button_three                   , "#ff0000");
        sparseArray.put(R.color.end_call_button_four                    , "#ff5252");


        // Several later entries reach reverse_primary_light through this one, such as the
        // preference window title text and the login fragment button text.
        sparseArray.put(R.color.text_color_default_primary                              , Integer.toString(R.color.reverse_primary_light));
        sparseArray.put(R.color.action_bar_color                                        , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.toolbar_background_color                                        , Integer.toString(R.color.primary_light));
        // This is the target that the list item header and underline entries near the top point
        // at. It adds one hop before primary_light.
        sparseArray.put(R.color.primary_color                                           , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.white_text                                              , "#ffffff");
        sparseArray.put(R.color.red_700                                                 , "#D32F2F");
        sparseArray.put(R.color.reverse_text_color                        , "#FFFFFF");
        // Same literal as searchbox_hint_text_color, but the two are not linked, so each must be
        // edited on its own.
        sparseArray.put(R.color.action_bar_text_color               , "#737373");
        sparseArray.put(R.color.toolbar_text_color               , Integer.toString(R.color.reverse_primary_light));




        //TAB SELECTED COLOR
        sparseArray.put(R.color.tab_accent_color                                        , Integer.toString(R.color.primary_dark));
        // accent is a fixed literal, "#B366CC", not tied to any config_ entry.
        sparseArray.put(R.color.tab_selected_underline_color                            , Integer.toString(R.color.accent));
        sparseArray.put(R.color.tab_text_color_normal                                   , "#FFE0B2");
        // Points at an id whose put comes near the end of this method. That entry in turn points
        // at reverse_primary_light, so the chain ends at "#ffffff".
        sparseArray.put(R.color.tab_text_color_selected                                 , Integer.toString(R.color.view_pager_buttons_and_toolbar_background_common_color));

        //SEARCHBOX COLOR
        sparseArray.put(R.color.searchbox_text_color                                    , Integer.toString(R.color.secondary_dark));
        sparseArray.put(R.color.searchbox_hint_text_color                               , "#737373");
        // Two-step chain: searchbox_icon_tint → searchbox_hint_text_color → "#737373". Changing
        // the hint literal also changes the icon tint.
        sparseArray.put(R.color.searchbox_icon_tint                                     , Integer.toString(R.color.searchbox_hint_text_color));
        sparseArray.put(R.color.actionbar_icon_color                                    , "#ffffff");
        // Same target as the tab selected text, so the search box background and that text resolve
        // to one colour, "#ffffff", unless the shared entry changes.
        sparseArray.put(R.color.searchbox_background_color                              , Integer.toString(R.color.view_pager_buttons_and_toolbar_background_common_color));

        //ACTION BAR COLOR
        sparseArray.put(R.color.action_bar_bottom_background_color                      , Integer.toString(R.color.toolbar_background_color));
        sparseArray.put(R.color.action_bar_top_text_color                               , Integer.toString(R.color.secondary_light));

        //PROGRESSBAR COLORS
        sparseArray.put(R.color.progress_cyrcle_start                                   , Integer.toString(R.color.primary_dark));
        // The circle's end stop is a fixed white literal. The start and centre stops follow
        // primary_dark and primary_light.
        sparseArray.put(R.color.progress_cyrcle_end                                     , "#ffffff");
        sparseArray.put(R.color.progress_cyrcle_center                                  , Integer.toString(R.color.primary_light));


        sparseArray.put(R.color.favorites_fragment_background                           , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.all_contacts_fragment_background                        , Integer.toString(R.color.primary_background));

        //CHAT LIST FRAGMENT
        sparseArray.put(R.color.chat_list_empty_text                                    , Integer.toString(R.color.reverse_primary_background));


        // Ends in one hop at the white_text literal, "#ffffff".
        sparseArray.put(R.color.config_list_item_title                                  , Integer.toString(R.color.white_text));

        //PREFERENCE STATIC VALUES
        sparseArray.put(R.color.preference_background                                   , Integer.toString(R.color.primary_background));
        // The preference entries below mix palette references with two literals.
        // preference_text_disabled "#646464" equals config_secondary_light's value but is not
        // linked to it.
        sparseArray.put(R.color.preference_list_divider                                 , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.preference_category_background                          , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.preference_category_text                                , Integer.toString(R.color.accent));
        sparseArray.put(R.color.preference_dialog_title                                 , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.preference_text_disabled                                , "#646464");
        // preference_texts has no put in this method. It is the last id passed in one of the
        // buildColorStateLists calls, and buildColorIndexMap maps this same key to it, so this
        // string cannot be resolved from this array alone.
        sparseArray.put(R.color.preference_dialog_button_text                           , Integer.toString(R.color.preference_texts));
        sparseArray.put(R.color.preference_dialog_button_divider                        , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.preference_dialog_edittext                              , Integer.toString(R.color.secondary_light));
        // secondary_light_reverse and primary_light_reverse, like preference_texts, exist only as
        // last arguments of factory calls in buildColorStateLists. Each key that points at them
        // here is listed again in buildColorIndexMap.
        sparseArray.put(R.color.preference_dialog_list_text                             , Integer.toString(R.color.secondary_light_reverse));
        sparseArray.put(R.color.preference_checkbox_summary_checked_enabled             , Integer.toString(R.color.primary_light_reverse));
        sparseArray.put(R.color.preference_checkbox_summary_enabled                     , Integer.toString(R.color.secondary_light_reverse));
        sparseArray.put(R.color.preference_checkbox_summary_disabled                    , Integer.toString(R.color.secondary_light_reverse));
        // The bottom button's normal and pressed states swap the same two colours: the background
        // goes from primary_light to primary_background, and the text goes the other way.
        sparseArray.put(R.color.preference_bottom_button_background_normal              , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.preference_bottom_button_background_pressed             , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.preference_bottom_button_text_normal                    , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.preference_bottom_button_text_pressed                   , Integer.toString(R.color.primary_light));

        //TOUCH LIST VIEW DRAG AND DROP
        sparseArray.put(R.color.touch_listview_dragndrop_background                     , Integer.toString(R.color.secondary_lightest));

        //PREMIUM FEATURES STATIC VALUES
        sparseArray.put(R.color.premium_features_purchased                              , Integer.toString(R.color.primary_light));



        //DIALPAD COLOR
        sparseArray.put(R.color.background_dialpad                                      , Integer.toString(R.color.primary_light));


        // The action bar title and subtitle are fixed white literals, so they do not follow the
        // palette entries.
        sparseArray.put(R.color.action_bar_title_text_color                                 , "#FFFFFF");
        sparseArray.put(R.color.action_bar_subtitle_text_color                              , "#FFFFFF");
        sparseArray.put(R.color.conversation_list_divider                              , "#A6A6A6");



        //CALL LOG
        sparseArray.put(R.color.background_call_log_list_items      , Integer.toString(R.color.primary_background));
        // In the call log, the empty text, the day labels and the incoming and outgoing icons all
        // use primary_light. Only the missed-call icon differs.
        sparseArray.put(R.color.empty_list_text_color               , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.call_log_listview_footer_text_color , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.call_log_incoming_call_icon         , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.call_log_outgoing_call_icon         , Integer.toString(R.color.primary_light));
        // red_700 is the fixed literal "#D32F2F", so the missed-call icon does not change with the
        // config_ colours.
        sparseArray.put(R.color.call_log_missed_call_icon           , Integer.toString(R.color.red_700));
        sparseArray.put(R.color.call_log_expanded_background_color  , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.call_log_day_group_label_color      , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.call_log_item_name_text_color       , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.call_log_item_date_text_color       , Integer.toString(R.color.reverse_primary_background));

        sparseArray.put(R.color.call_log_item_ripple_color               , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.call_detail_primary_text_color          , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.call_detail_secondary_text_color        , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.action_bar_icon_color                   , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.call_detail_history_header_text_color   , Integer.toString(R.color.reverse_primary_background));
        // Traced: call_detail_history_full_ripple_color → call_log_item_ripple_color →
        // secondary_light → config_secondary_light → "#646464".
        sparseArray.put(R.color.call_detail_history_full_ripple_color   , Integer.toString(R.color.call_log_item_ripple_color));

        sparseArray.put(R.color.letter_tile_default_color               , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.letter_tile_font_color                  , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.floating_action_button_touch_tint       , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.floating_action_button_ripple_color     , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.call_log_icon_tint                      , Integer.toString(R.color.secondary_dark));
        // Goes through call_log_icon_tint, then secondary_dark, then config_secondary_dark, and
        // ends at "#404040". Retargeting call_log_icon_tint also moves this entry.
        sparseArray.put(R.color.call_log_list_item_primary_action_icon_tint , Integer.toString(R.color.call_log_icon_tint));

        sparseArray.put(R.color.call_log_action_divider                 , Integer.toString(R.color.secondary_light));
        // call_log_item_action_color is also the last argument of a factory call in
        // buildColorStateLists, so the same id is a key in both this array and the state-list
        // array.
        sparseArray.put(R.color.call_log_item_action_color              , Integer.toString(R.color.secondary_light));

        //INCALL
        sparseArray.put(R.color.incall_background_color                 , Integer.toString(R.color.primary_light));
        // Routed through incall_background_color, so changing that one entry recolours the banner
        // as well.
        sparseArray.put(R.color.incall_call_banner_background_color     , Integer.toString(R.color.incall_background_color));
        sparseArray.put(R.color.incall_call_banner_subtext_color        , Integer.toString(R.color.reverse_primary_light));
        // The secondary banner background is a fixed near-white literal. The secondary banner text
        // still follows secondary_dark.
        sparseArray.put(R.color.incall_banner_secondary_background_color, "#f0f0f0");
        sparseArray.put(R.color.secondary_call_info_divider_highlight_color, Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.incall_banner_secondary_text_color      , Integer.toString(R.color.secondary_dark));
        sparseArray.put(R.color.end_call_touch_feedback_tint            , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.end_call_button_ripple_color            , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.incall_notification_color               , Integer.toString(R.color.primary_light));
        // Focus and checked-button colours both use primary_dark, which resolves through
        // config_primary_dark to "#2b886a".
        sparseArray.put(R.color.focus_color                             , Integer.toString(R.color.primary_dark));
        sparseArray.put(R.color.button_checked_color                    , Integer.toString(R.color.primary_dark));
        sparseArray.put(R.color.incall_accent_color                     , Integer.toString(R.color.white_text));
        // Disabled and default buttons both resolve to "#ffffff". These two ids are also the
        // inputs of the selectable_icon_tint call in buildColorStateLists.
        sparseArray.put(R.color.button_disabled_color                   , Integer.toString(R.color.reverse_primary_light));
        sparseArray.put(R.color.button_default_color                    , Integer.toString(R.color.reverse_primary_light));
        sparseArray.put(R.color.checkable_icon_tint_normal              , Integer.toString(R.color.white_text));
        sparseArray.put(R.color.checkable_icon_tint_pressed             , Integer.toString(R.color.primary_light));


        sparseArray.put(R.color.popup_menu_color                        , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.statusbar_background_color              , Integer.toString(R.color.primary_light));


        //GLOWPAD VIEW
        //tints
        sparseArray.put(R.color.glowpad_incoming_widget_tint            , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.glowpad_incoming_widget_background_tint , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.glowpad_call_widget_normal_tint         , Integer.toString(R.color.primary_background));
        sparseArray.put(R.color.glowpad_widget_active_color             , Integer.toString(R.color.primary_background));
        //background colors
        sparseArray.put(R.color.glowpad_background_color                , "#b3000000");
        sparseArray.put(R.color.glowpad_outer_ring_color                , "#26ffffff");

        sparseArray.put(R.color.glowpad_end_call_widget_normal_tint     , "#ff1744");
        sparseArray.put(R.color.glowpad_text_widget_normal_tint         , "#cccccc");
        sparseArray.put(R.color.glowpad_text_widget_ring_color          , "#ffffff");

        //DIALPAD FRAGMENT
        sparseArray.put(R.color.dialpad_key_number_color              , Integer.toString(R.color.reverse_color_with_reverse_primary_light));
        sparseArray.put(R.color.dialpad_key_letters_color             , Integer.toString(R.color.reverse_color_with_reverse_primary_light));
        sparseArray.put(R.color.dialpad_digits_text_color             , Integer.toString(R.color.reverse_primary_light));


        sparseArray.put(R.color.navigation_view_text_color            , Integer.toString(R.color.primary_background));
        // A fixed black literal, unlike the navigation text colour, which follows
        // primary_background.
        sparseArray.put(R.color.navigation_header_background_color    , "#000000");

        //voip provider activity color
        sparseArray.put(R.color.voip_providers_setup_dialog_title_background, Integer.toString(R.color.primary_light));
        // Three of the VoIP provider dialog entries point at preference_texts, the same state-list
        // id as the preference dialog button text, and each is repeated in buildColorIndexMap.
        sparseArray.put(R.color.voip_providers_setup_dialog_background      , Integer.toString(R.color.preference_texts));
        sparseArray.put(R.color.voip_providers_setup_dialog_country_name    , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.voip_providers_setup_dialog_select_country  , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.voip_providers_setup_dialog_ask_provider    , Integer.toString(R.color.preference_texts));
        sparseArray.put(R.color.voip_providers_serch_text_hint              , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.voip_providers_serch_text                   , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.voip_providers_divaider_color               , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.voip_provider_country_adapter_text          , Integer.toString(R.color.preference_texts));



        //PREFERENCE ACTIVITY
        sparseArray.put(R.color.preference_background_onpressed_state                   , Integer.toString(R.color.primary_light));
        // The preference title bar pairs primary_light for the background with primary_background
        // for the text.
        sparseArray.put(R.color.preference_title_background_color                       , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.preference_title_text_color                             , Integer.toString(R.color.primary_background));

        //appbar background color
        sparseArray.put(R.color.appbar_background_color                                 , Integer.toString(R.color.primary_light));

        // A forward reference to the shared view pager and toolbar entry, which ends at "#ffffff".
        sparseArray.put(R.color.toolbar_search_field_background                         , Integer.toString(R.color.view_pager_buttons_and_toolbar_background_common_color));

        //drawer navigation icon tint
        sparseArray.put(R.color.drawer_navigation_icon_color                            , Integer.toString(R.color.secondary_dark));

        //Preference Activity Title
        sparseArray.put(R.color.preference_window_title_background_color                , Integer.toString(R.color.primary_light));
        // Traced: preference_window_title_text_color → text_color_default_primary →
        // reverse_primary_light → "#ffffff".
        sparseArray.put(R.color.preference_window_title_text_color                      , Integer.toString(R.color.text_color_default_primary));

        //drawer item on pressed state color
        sparseArray.put(R.color.drawer_item_on_pressed_state_background_color                , Integer.toString(R.color.primary_light));

        // Several entries above already hold this key's id. Retargeting it here changes the tab
        // selected text, the search box background and the toolbar search field all at once.
        sparseArray.put(R.color.view_pager_buttons_and_toolbar_background_common_color                , Integer.toString(R.color.reverse_primary_light));

        sparseArray.put(R.color.dialpad_key_background_onpressedstate                , Integer.toString(R.color.reverse_primary_light));


        //CHAT LIST ITEM VIEWPAGER ON PRESSED STATE
        sparseArray.put(R.color.viewpager_item_background_onpressed_state                , Integer.toString(R.color.primary_light));

        sparseArray.put(R.color.favorites_empty_text_color                             , Integer.toString(R.color.reverse_primary_background));

        sparseArray.put(R.color.image_placeholder                                       , Integer.toString(R.color.primary_light));

        //contact list separator text color
        sparseArray.put(R.color.section_header_text_color                               , Integer.toString(R.color.secondary_light));

        //contact tile contact name text color
        sparseArray.put(R.color.contact_tile_name_color                               , Integer.toString(R.color.white_text));

        //actionbar background
        sparseArray.put(R.color.actionbar_background_color                              , Integer.toString(R.color.primary_light));

        // The remove text uses reverse_primary_light, and its highlighted form switches to
        // secondary_light.
        sparseArray.put(R.color.remove_text_color                                    , Integer.toString(R.color.reverse_primary_light));

        // Alpha 0xa0 is 160 of 255, about 63 percent white.
        sparseArray.put(R.color.ripple_material_dark_local                              , "#a0ffffff");

        sparseArray.put(R.color.remove_highlighted_text_color                           , Integer.toString(R.color.secondary_light));

        //call list background color
        sparseArray.put(R.color.background_call_listview_item_background_ligth          , "#F5F5F5");
        // The light and dark item backgrounds are fixed literals. The item text follows
        // secondary_dark.
        sparseArray.put(R.color.background_call_listview_item_background_dark           , "#E8E8E8");
        sparseArray.put(R.color.background_call_listview_item_text_color                , Integer.toString(R.color.secondary_dark));
        sparseArray.put(R.color.contact_all_list_background_color                       , Integer.toString(R.color.primary_background));

        //dialer results background color
        sparseArray.put(R.color.background_dialer_results                               , Integer.toString(R.color.primary_background));

        //recipient chip background color
        sparseArray.put(R.color.conversation_recipient_chip_background_color            , Integer.toString(R.color.primary_light));

        //call list fragment
        sparseArray.put(R.color.call_list_background_color                              , Integer.toString(R.color.primary_background));

        // The call list manager's name, secondary text and icon all share
        // reverse_primary_background.
        sparseArray.put(R.color.call_list_manager_caller_name_text_color                              , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.call_list_manager_secondary_text_color                              , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.call_list_manager_icon_color                              , Integer.toString(R.color.reverse_primary_background));

        // The transfer variants point straight at config_secondary_light, skipping
        // secondary_light. They match secondary_light only while that entry keeps pointing at the
        // same config_ id.
        sparseArray.put(R.color.transfer_call_list_manager_caller_name_text_color                              , Integer.toString(R.color.config_secondary_light));
        sparseArray.put(R.color.transfer_call_list_manager_secondary_text_color                              , Integer.toString(R.color.config_secondary_light));
        sparseArray.put(R.color.transfer_call_list_manager_icon_color                              , Integer.toString(R.color.config_secondary_light));

        //EXPANDED LIST COLOR
        sparseArray.put(R.color.ripple_light                                            , "#40000000");


        // dialer background color
        sparseArray.put(R.color.background_dialer_white                                       , Integer.toString(R.color.primary_background));

        //call card fragment color
        sparseArray.put(R.color.call_card_fragment_background_color                          , "#000000");

        //disable button text color
        sparseArray.put(R.color.disable_button_text_color                                    , Integer.toString(R.color.secondary_light));

        //enable button text color
        sparseArray.put(R.color.dialog_buttons_text_color                                    , Integer.toString(R.color.primary_light));

        // The QR icon tint follows secondary_dark and so ends at config_secondary_dark's
        // "#404040".
        sparseArray.put(R.color.qr_icon_tint                                                 , Integer.toString(R.color.secondary_dark));

        //balance rate color
        sparseArray.put(R.color.balance_rate_color                                      , "#a5c83c");

        //seek bar progress drawable color
        sparseArray.put(R.color.seek_bar_progress_drawable_color                        , Integer.toString(R.color.secondary_darkest));

        //color picker preference
        sparseArray.put(R.color.color_picker_pref_title_text_color                      , Integer.toString(R.color.color_picker_pref_texts));
        // color_picker_pref_texts is another id that gets no put here. It is the last argument of
        // a factory call in buildColorStateLists, and this key and the title text key are both
        // mapped to it in buildColorIndexMap.
        sparseArray.put(R.color.color_picker_pref_summary_text_color                    , Integer.toString(R.color.color_picker_pref_texts));

        sparseArray.put(R.color.color_picker_item_background_color                      , "#ffffff");
        sparseArray.put(R.color.color_picker_background_color                           , "#ECECEC");

        //setup components color
        sparseArray.put(R.color.black                                                   , "#000000");
        // The setup buttons mostly take primary_light, which is one hop from config_primary_light.
        sparseArray.put(R.color.signup_button_color                                     , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.button_agree_and_continue_color                         , Integer.toString(R.color.primary_light));
        // Points at config_primary_light directly rather than through primary_light. It resolves
        // to the same "#3DC096" today.
        sparseArray.put(R.color.create_account_button_color                             , Integer.toString(R.color.config_primary_light));
        sparseArray.put(R.color.next_button_text_color                                  , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.show_more_button_color                                  , Integer.toString(R.color.primary_light));
        // The login and get-configuration buttons use accent, the fixed "#B366CC", not the primary
        // palette.
        sparseArray.put(R.color.login_button_color                                      , Integer.toString(R.color.accent));
        sparseArray.put(R.color.get_configuration_button_color                          , Integer.toString(R.color.accent));
        sparseArray.put(R.color.login_fragment_buttons_text_color                       , Integer.toString(R.color.text_color_default_primary));
        sparseArray.put(R.color.login_with_qr_button_text_color                         , Integer.toString(R.color.config_primary_light));
        sparseArray.put(R.color.text_hint_color                                         , Integer.toString(R.color.config_primary_light));
        sparseArray.put(R.color.edit_text_state_focused_color                           , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.edit_text_state_default_color                           , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.edit_text_cursor_color                                  , Integer.toString(R.color.primary_light));
        // These two ids are also the inputs of the next_button_states call in
        // buildColorStateLists, so changing them changes that state list's colours too.
        sparseArray.put(R.color.hostname_next_enabled                                   , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.hostname_next_disabled                                  , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.detection_fragment_finish_enabled                       , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.detection_fragment_skip_enabled                         , Integer.toString(R.color.primary_light));
        // Both keys were put earlier with the same references. Since put replaces, these later
        // puts are what the returned array holds, and editing only the earlier lines would have no
        // effect.
        sparseArray.put(R.color.dialog_buttons_text_color                               , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.disable_button_text_color                               , Integer.toString(R.color.secondary_light));
        sparseArray.put(R.color.optional_parameters_fragment_check_box_color            , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.progress_bar_start_color                                , Integer.toString(R.color.primary_dark));
        sparseArray.put(R.color.progress_bar_center_color                               , Integer.toString(R.color.primary_dark));
        sparseArray.put(R.color.progress_bar_end_color                                  , Integer.toString(R.color.primary_light));
        // The disabled edit text uses a fixed grey literal rather than a palette reference.
        sparseArray.put(R.color.disabled_edit_text                                      , "#cecece");

        // premium features - purchased product get card
        sparseArray.put(R.color.purchased_product_color                                  , Integer.toString(R.color.reverse_primary_background));
        sparseArray.put(R.color.purchased_product_stroke_color                           , Integer.toString(R.color.reverse_primary_background));
        // This literal is the first colour passed to the two config_premium_features factory calls
        // in buildColorStateLists.
        sparseArray.put(R.color.premium_features_color                                   , "#f47920");

        // The hostname keys are put a second time with the same values. The last put is the one
        // kept, so any change must be made here.
        sparseArray.put(R.color.hostname_next_enabled                                   , Integer.toString(R.color.primary_light));
        sparseArray.put(R.color.hostname_next_disabled                                  , Integer.toString(R.color.secondary_light));
        // The returned array still contains unresolved references. Following an id string to its
        // literal, or into the state-list array, is left to the caller.
        return sparseArray;
    }

    /**
     * Every call below passes the new array first, then two or three colour ids, and ends with the
     * id under which that state list is meant to be filed. Several of those final ids are exactly
     * the ones that buildColorValues stores as references without giving them entries of their
     * own.
     */
    public static SparseArray<ColorStateList> buildColorStateLists(){
        SparseArray<ColorStateList> sparseArray = new SparseArray<>();

        // The returned instance is discarded, so this line runs only for the effect of
        // getInstance, and it runs before any factory call.
        ColorResources2.getInstance();

        // config_arrow_color and config_icon_color further down get the same two input ids,
        // secondary_dark and reverse_primary_light, under different final ids.
        ColorStateListFactory.addColorStateList(sparseArray, R.color.secondary_dark, R.color.reverse_primary_light, R.color.config_arrow_color);

        ColorStateListFactory.addColorStateList(sparseArray, R.color.reverse_primary_light, R.color.primary_light, R.color.delete_button_color);
        // The final id here is the one the dialpad key number and letter entries in
        // buildColorValues point at.
        ColorStateListFactory.addColorStateList(sparseArray, R.color.reverse_primary_light, R.color.primary_light, R.color.reverse_color_with_reverse_primary_light); //dialpad text color

        // The WithDisabled variant takes the enabled colour first and the disabled colour second.
        // Here both inputs end at "#ffffff" through reverse_primary_light.
        ColorStateListFactory.addColorStateListWithDisabled(sparseArray, R.color.button_default_color, R.color.button_disabled_color, R.color.selectable_icon_tint);
        ColorStateListFactory.addColorStateListWithDisabled(sparseArray, R.color.accent, R.color.secondary_light, R.color.enabled_disabled_accent_color);
        // primary_light_reverse is the target of the checked-and-enabled checkbox summary entry in
        // buildColorValues.
        ColorStateListFactory.addColorStateList(sparseArray, R.color.primary_light, R.color.reverse_text_color, R.color.primary_light_reverse);
        // secondary_light_reverse is the target of the preference dialog list text and of both
        // checkbox summary entries.
        ColorStateListFactory.addColorStateList(sparseArray, R.color.reverse_primary_background, R.color.reverse_primary_light, R.color.secondary_light_reverse);
        ColorStateListFactory.addColorStateList(sparseArray, R.color.red_700, R.color.reverse_primary_light, R.color.red_700_with_reverse);
        ColorStateListFactory.addColorStateList(sparseArray, R.color.user_registering, R.color.reverse_primary_light, R.color.user_registering_with_reverse);
        ColorStateListFactory.addColorStateList(sparseArray, R.color.secondary_light, R.color.reverse_primary_light, R.color.user_not_registered_with_reverse);
        ColorStateListFactory.addColorStateList(sparseArray, R.color.user_ready, R.color.reverse_primary_light, R.color.user_ready_with_reverse);

        // This form takes three colour ids before the final one. preference_texts is the target of
        // the preference dialog button text and of three VoIP provider entries.
        ColorStateListFactory.addColorStateList(sparseArray, R.color.preference_text_disabled, R.color.reverse_primary_light, R.color.reverse_primary_background, R.color.preference_texts);
        // Like the call above, this takes three colour ids. color_picker_pref_texts is the target
        // of the colour picker title and summary entries, and black is passed twice.
        ColorStateListFactory.addColorStateList(sparseArray, R.color.black, R.color.white_text, R.color.black, R.color.color_picker_pref_texts);
        // Built from hostname_next_enabled (primary_light) and hostname_next_disabled
        // (secondary_light). buildColorIndexMap maps both of those ids to next_button_states.
        ColorStateListFactory.addColorStateListWithDisabled(sparseArray, R.color.hostname_next_enabled, R.color.hostname_next_disabled, R.color.next_button_states);

        // A WithDisabled call with three colour ids, where reverse_primary_light is passed twice,
        // ahead of tabs_icons_tint.
        ColorStateListFactory.addColorStateListWithDisabled(sparseArray, R.color.primary_light, R.color.reverse_primary_light, R.color.reverse_primary_light, R.color.tabs_icons_tint);

        // The text and icon lists for premium features get identical inputs under two separate
        // ids, so each can be changed without touching the other.
        ColorStateListFactory.addColorStateList(sparseArray, R.color.premium_features_color, R.color.reverse_primary_light, R.color.config_premium_features_text_color);
        ColorStateListFactory.addColorStateList(sparseArray, R.color.premium_features_color, R.color.reverse_primary_light, R.color.config_premium_features_icon_color);

        ColorStateListFactory.addColorStateList(sparseArray, R.color.secondary_dark, R.color.reverse_primary_light, R.color.config_icon_color);

        //premium
        ColorStateListFactory.addColorStateList(sparseArray, R.color.accent, R.color.reverse_primary_light, R.color.color_premium_features_lock);

        //call log
        ColorStateListFactory.addColorStateList(sparseArray, R.color.reverse_primary_background, R.color.secondary_dark, R.color.call_log_primary_action_button_color);
        // The final id is also a key in buildColorValues, where it holds a reference to
        // secondary_light.
        ColorStateListFactory.addColorStateList(sparseArray, R.color.reverse_primary_background, R.color.secondary_dark, R.color.call_log_item_action_color);

        ColorStateListFactory.addColorStateList(sparseArray, R.color.accent, R.color.reverse_primary_light, R.color.ic_account_locked);
        // The array holds one entry per call only if the factory adds under the final id, and no
        // id is passed last more than once in this method.
        return sparseArray;
    }

    /**
     * Maps each key to a related state-list id, as ints rather than strings. For every key except
     * the two hostname ids, the mapped id equals the reference that buildColorValues stores for
     * that key. Every entry in buildColorValues that points at preference_texts,
     * primary_light_reverse, secondary_light_reverse, reverse_color_with_reverse_primary_light or
     * color_picker_pref_texts appears here.
     */
    public static SparseIntArray buildColorIndexMap(){
        SparseIntArray sparseArray = new SparseIntArray();
        // The target ids mapped to here have no puts of their own in buildColorValues, so this map
        // is the direct route from these keys to a state-list id.
        sparseArray.put(R.color.preference_dialog_button_text                           , R.color.preference_texts);
        sparseArray.put(R.color.preference_checkbox_summary_checked_enabled             , R.color.primary_light_reverse);
        sparseArray.put(R.color.voip_providers_setup_dialog_background                  , R.color.preference_texts);
        sparseArray.put(R.color.voip_providers_setup_dialog_ask_provider                , R.color.preference_texts);
        sparseArray.put(R.color.voip_provider_country_adapter_text                      , R.color.preference_texts);
        sparseArray.put(R.color.dialpad_key_number_color                                , R.color.reverse_color_with_reverse_primary_light);
        sparseArray.put(R.color.dialpad_key_letters_color                               , R.color.reverse_color_with_reverse_primary_light);
        sparseArray.put(R.color.preference_dialog_list_text                             , R.color.secondary_light_reverse);
        sparseArray.put(R.color.preference_checkbox_summary_enabled                     , R.color.secondary_light_reverse);
        sparseArray.put(R.color.preference_checkbox_summary_disabled                    , R.color.secondary_light_reverse);

        sparseArray.put(R.color.color_picker_pref_title_text_color                      , R.color.color_picker_pref_texts);
        sparseArray.put(R.color.color_picker_pref_summary_text_color                    , R.color.color_picker_pref_texts);

        // Unlike the other entries, these do not mirror buildColorValues, which points the
        // hostname ids at primary_light and secondary_light. Here both map to next_button_states,
        // the list whose inputs are these two ids.
        sparseArray.put(R.color.hostname_next_enabled                                   , R.color.next_button_states);
        sparseArray.put(R.color.hostname_next_disabled                                  , R.color.next_button_states);

        // Twelve keys mirror buildColorValues and the last two link to next_button_states,
        // fourteen in all.
        return sparseArray;

    }
}
