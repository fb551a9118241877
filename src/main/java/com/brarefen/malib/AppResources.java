/*
 * Gathers the library's resource identifiers into static int fields, with one nested holder class
 * per resource kind: drawables, layouts, view ids, arrays, strings, menus and a single xml entry.
 * Every field is set by reading the field of the same name from R.drawable, R.layout, R.id,
 * R.array, R.string, R.menu or R.xml. Nothing is computed here beyond that copy. The holders share
 * no state and need no call order, and each one is initialized on its own. If a resource is
 * renamed or deleted, its line here stops compiling, so the class doubles as a build-time list of
 * the resources reachable through it.
 */
package com.brarefen.malib;

/**
 * Resource IDs of the library, grouped by resource type.
 */
public final class AppResources {
    /**
     * Holds the R.drawable values. A field here is a compile-time constant only when the
     * R.drawable field it reads is a constant. Otherwise it is a plain static final: it is set
     * once when this nested class is first initialized, read at run time, and cannot be used as a
     * switch case label. When the fields are constants, classes compiled against them copy the
     * numbers into their own bytecode, so those callers must be rebuilt whenever the resource
     * table changes.
     */
    public static final class DrawableResources {
        /**
         * The five tab_icon_ entries are grouped by hand at the top. Field order in this class has
         * no effect on any value, because each number comes from R and not from its position here.
         */
        public  static final int tab_icon_home = R.drawable.tab_icon_home;
        public  static final int tab_icon_search = R.drawable.tab_icon_search;
        public  static final int tab_icon_hashtag = R.drawable.tab_icon_hashtag;
        public  static final int tab_icon_user = R.drawable.tab_icon_user;
        public static final int tab_icon_notification = R.drawable.tab_icon_notification;
        /**
         * Java field names here match the R names letter for letter, so a text search for a
         * resource name finds both the resource and this line. Renaming a field here leaves the
         * resource name as it is and breaks only the code that reads this field.
         */
        public static final int ic_animal = R.drawable.ic_animal;
        public static final int ic_conversation = R.drawable.ic_conversation;
        public static final int ic_user = R.drawable.ic_user;
        public static final int icon_authorize = R.drawable.icon_authorize;
        public static final int icon_comment = R.drawable.icon_comment;
        /**
         * icon_cw and icon_cw_filled are two separate fields reading two separate R entries.
         * Neither value is derived from the other, so code that moves between the plain and
         * _filled forms has to name both fields.
         */
        public static final int icon_cw = R.drawable.icon_cw;
        public static final int icon_cw_filled = R.drawable.icon_cw_filled;
        public static final int icon_delete = R.drawable.icon_delete;
        public static final int icon_emoji = R.drawable.icon_emoji;
        public static final int icon_follow = R.drawable.icon_follow;
        public static final int icon_following = R.drawable.icon_following;
        /**
         * The like pair follows the same plain and _filled pattern as the cw pair above. Each name
         * gives its own int, and swapping the suffix in a caller picks a different drawable.
         */
        public static final int icon_like = R.drawable.icon_like;
        public static final int icon_like_filled = R.drawable.icon_like_filled;
        public static final int icon_list_add = R.drawable.icon_list_add;
        public static final int icon_lock = R.drawable.icon_lock;
        public static final int icon_picture = R.drawable.icon_picture;
        public static final int icon_reject = R.drawable.icon_reject;
        /**
         * Size suffixes such as _32x32, _22x22 or _25 are only part of the name. The field holds
         * an int id, and any size belongs to the resource file, not to this number. For example,
         * icon_search_32x32 and tab_icon_search are two unrelated entries.
         */
        public static final int icon_search_32x32 = R.drawable.icon_search_32x32;
        public static final int icon_settings = R.drawable.icon_settings;
        /**
         * The share pair again comes as a plain and a _filled field. A third entry,
         * icon_share_32x32, appears further down, giving three distinct share-named ids in this
         * holder.
         */
        public static final int icon_share = R.drawable.icon_share;
        public static final int icon_share_filled = R.drawable.icon_share_filled;
        public static final int icon_space = R.drawable.icon_space;
        public static final int sslib_cell_checkmark_blank = R.drawable.sslib_cell_checkmark_blank;
        public static final int sslib_cell_checkmark_checked = R.drawable.sslib_cell_checkmark_checked;
        /**
         * icon_direct here and icon_direct_25 further down are different R.drawable fields.
         * Dropping or adding the suffix in a caller switches to another drawable without any
         * compiler warning, because both names exist.
         */
        public static final int icon_direct = R.drawable.icon_direct;
        public static final int icon_dots = R.drawable.icon_dots;
        public static final int icon_backspace = R.drawable.icon_backspace;
        public static final int icon_camera = R.drawable.icon_camera;
        public static final int icon_cell_delete = R.drawable.icon_cell_delete;
        public static final int icon_enter = R.drawable.icon_enter;
        public static final int icon_hashtag = R.drawable.icon_hashtag;
        public static final int icon_keyboard = R.drawable.icon_keyboard;
        public static final int icon_mention = R.drawable.icon_mention;

        /**
         * The seven mask entries form a hand-grouped block. The blank lines around this block and
         * around icon_public and icon_unlisted group lines for the reader only and change nothing
         * in the compiled class.
         */
        public static final int icon_play_button_mask_bg = R.drawable.icon_play_button_mask_bg;
        public static final int icon_play_button_mask_fg = R.drawable.icon_play_button_mask_fg;
        public static final int icon_play_button_mask_fg_text = R.drawable.icon_play_button_mask_fg_text;
        public static final int icon_post_button_mask_primary_bg = R.drawable.icon_post_button_mask_primary_bg;
        public static final int icon_post_button_mask_primary_text = R.drawable.icon_post_button_mask_primary_text;
        public static final int icon_post_button_mask_secondary_bg = R.drawable.icon_post_button_mask_secondary_bg;
        public static final int icon_post_button_mask_shadow = R.drawable.icon_post_button_mask_shadow;

        public static final int icon_public = R.drawable.icon_public;

        public static final int icon_unlisted = R.drawable.icon_unlisted;

        /**
         * From here to the end of the holder, the fields appear sorted by name, unlike the
         * hand-grouped block above. Keeping that order makes duplicates easy to spot, and Java
         * rejects a second field with the same name in one class at compile time, so a repeated
         * resource name cannot slip in silently.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = R.drawable.abc_ab_share_pack_mtrl_alpha;
        public static final int abc_action_bar_item_background_material = R.drawable.abc_action_bar_item_background_material;
        public static final int abc_btn_borderless_material = R.drawable.abc_btn_borderless_material;
        public static final int abc_btn_check_material = R.drawable.abc_btn_check_material;
        public static final int abc_btn_check_to_on_mtrl_000 = R.drawable.abc_btn_check_to_on_mtrl_000;
        public static final int abc_btn_check_to_on_mtrl_015 = R.drawable.abc_btn_check_to_on_mtrl_015;
        public static final int abc_btn_colored_material = R.drawable.abc_btn_colored_material;
        public static final int abc_btn_default_mtrl_shape = R.drawable.abc_btn_default_mtrl_shape;
        public static final int abc_btn_radio_material = R.drawable.abc_btn_radio_material;
        public static final int abc_btn_radio_to_on_mtrl_000 = R.drawable.abc_btn_radio_to_on_mtrl_000;
        public static final int abc_btn_radio_to_on_mtrl_015 = R.drawable.abc_btn_radio_to_on_mtrl_015;
        public static final int abc_btn_switch_to_on_mtrl_00001 = R.drawable.abc_btn_switch_to_on_mtrl_00001;
        public static final int abc_btn_switch_to_on_mtrl_00012 = R.drawable.abc_btn_switch_to_on_mtrl_00012;
        public static final int abc_cab_background_internal_bg = R.drawable.abc_cab_background_internal_bg;
        public static final int abc_cab_background_top_material = R.drawable.abc_cab_background_top_material;
        public static final int abc_cab_background_top_mtrl_alpha = R.drawable.abc_cab_background_top_mtrl_alpha;
        public static final int abc_control_background_material = R.drawable.abc_control_background_material;
        public static final int abc_dialog_material_background = R.drawable.abc_dialog_material_background;
        public static final int abc_edit_text_material = R.drawable.abc_edit_text_material;
        public static final int abc_ic_ab_back_material = R.drawable.abc_ic_ab_back_material;
        public static final int abc_ic_arrow_drop_right_black_24dp = R.drawable.abc_ic_arrow_drop_right_black_24dp;
        public static final int abc_ic_clear_material = R.drawable.abc_ic_clear_material;
        public static final int abc_ic_commit_search_api_mtrl_alpha = R.drawable.abc_ic_commit_search_api_mtrl_alpha;
        public static final int abc_ic_go_search_api_material = R.drawable.abc_ic_go_search_api_material;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = R.drawable.abc_ic_menu_copy_mtrl_am_alpha;
        public static final int abc_ic_menu_cut_mtrl_alpha = R.drawable.abc_ic_menu_cut_mtrl_alpha;
        public static final int abc_ic_menu_overflow_material = R.drawable.abc_ic_menu_overflow_material;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = R.drawable.abc_ic_menu_paste_mtrl_am_alpha;
        public static final int abc_ic_menu_selectall_mtrl_alpha = R.drawable.abc_ic_menu_selectall_mtrl_alpha;
        public static final int abc_ic_menu_share_mtrl_alpha = R.drawable.abc_ic_menu_share_mtrl_alpha;
        public static final int abc_ic_search_api_material = R.drawable.abc_ic_search_api_material;
        public static final int abc_ic_star_black_16dp = R.drawable.abc_ic_star_black_16dp;
        public static final int abc_ic_star_black_36dp = R.drawable.abc_ic_star_black_36dp;
        public static final int abc_ic_star_black_48dp = R.drawable.abc_ic_star_black_48dp;
        public static final int abc_ic_star_half_black_16dp = R.drawable.abc_ic_star_half_black_16dp;
        public static final int abc_ic_star_half_black_36dp = R.drawable.abc_ic_star_half_black_36dp;
        public static final int abc_ic_star_half_black_48dp = R.drawable.abc_ic_star_half_black_48dp;
        public static final int abc_ic_voice_search_api_material = R.drawable.abc_ic_voice_search_api_material;
        public static final int abc_item_background_holo_dark = R.drawable.abc_item_background_holo_dark;
        public static final int abc_item_background_holo_light = R.drawable.abc_item_background_holo_light;
        public static final int abc_list_divider_mtrl_alpha = R.drawable.abc_list_divider_mtrl_alpha;
        public static final int abc_list_focused_holo = R.drawable.abc_list_focused_holo;
        public static final int abc_list_longpressed_holo = R.drawable.abc_list_longpressed_holo;
        public static final int abc_list_pressed_holo_dark = R.drawable.abc_list_pressed_holo_dark;
        public static final int abc_list_pressed_holo_light = R.drawable.abc_list_pressed_holo_light;
        public static final int abc_list_selector_background_transition_holo_dark = R.drawable.abc_list_selector_background_transition_holo_dark;
        public static final int abc_list_selector_background_transition_holo_light = R.drawable.abc_list_selector_background_transition_holo_light;
        public static final int abc_list_selector_disabled_holo_dark = R.drawable.abc_list_selector_disabled_holo_dark;
        public static final int abc_list_selector_disabled_holo_light = R.drawable.abc_list_selector_disabled_holo_light;
        public static final int abc_list_selector_holo_dark = R.drawable.abc_list_selector_holo_dark;
        public static final int abc_list_selector_holo_light = R.drawable.abc_list_selector_holo_light;
        public static final int abc_menu_hardkey_panel_mtrl_mult = R.drawable.abc_menu_hardkey_panel_mtrl_mult;
        public static final int abc_popup_background_mtrl_mult = R.drawable.abc_popup_background_mtrl_mult;
        public static final int abc_ratingbar_indicator_material = R.drawable.abc_ratingbar_indicator_material;
        public static final int abc_ratingbar_material = R.drawable.abc_ratingbar_material;
        public static final int abc_ratingbar_small_material = R.drawable.abc_ratingbar_small_material;
        public static final int abc_scrubber_control_off_mtrl_alpha = R.drawable.abc_scrubber_control_off_mtrl_alpha;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = R.drawable.abc_scrubber_control_to_pressed_mtrl_000;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = R.drawable.abc_scrubber_control_to_pressed_mtrl_005;
        public static final int abc_scrubber_primary_mtrl_alpha = R.drawable.abc_scrubber_primary_mtrl_alpha;
        public static final int abc_scrubber_track_mtrl_alpha = R.drawable.abc_scrubber_track_mtrl_alpha;
        public static final int abc_seekbar_thumb_material = R.drawable.abc_seekbar_thumb_material;
        public static final int abc_seekbar_tick_mark_material = R.drawable.abc_seekbar_tick_mark_material;
        public static final int abc_seekbar_track_material = R.drawable.abc_seekbar_track_material;
        public static final int abc_spinner_mtrl_am_alpha = R.drawable.abc_spinner_mtrl_am_alpha;
        public static final int abc_spinner_textfield_background_material = R.drawable.abc_spinner_textfield_background_material;
        public static final int abc_switch_thumb_material = R.drawable.abc_switch_thumb_material;
        public static final int abc_switch_track_mtrl_alpha = R.drawable.abc_switch_track_mtrl_alpha;
        public static final int abc_tab_indicator_material = R.drawable.abc_tab_indicator_material;
        public static final int abc_tab_indicator_mtrl_alpha = R.drawable.abc_tab_indicator_mtrl_alpha;
        public static final int abc_text_cursor_material = R.drawable.abc_text_cursor_material;
        public static final int abc_text_select_handle_left_mtrl_dark = R.drawable.abc_text_select_handle_left_mtrl_dark;
        public static final int abc_text_select_handle_left_mtrl_light = R.drawable.abc_text_select_handle_left_mtrl_light;
        public static final int abc_text_select_handle_middle_mtrl_dark = R.drawable.abc_text_select_handle_middle_mtrl_dark;
        public static final int abc_text_select_handle_middle_mtrl_light = R.drawable.abc_text_select_handle_middle_mtrl_light;
        public static final int abc_text_select_handle_right_mtrl_dark = R.drawable.abc_text_select_handle_right_mtrl_dark;
        public static final int abc_text_select_handle_right_mtrl_light = R.drawable.abc_text_select_handle_right_mtrl_light;
        public static final int abc_textfield_activated_mtrl_alpha = R.drawable.abc_textfield_activated_mtrl_alpha;
        public static final int abc_textfield_default_mtrl_alpha = R.drawable.abc_textfield_default_mtrl_alpha;
        public static final int abc_textfield_search_activated_mtrl_alpha = R.drawable.abc_textfield_search_activated_mtrl_alpha;
        public static final int abc_textfield_search_default_mtrl_alpha = R.drawable.abc_textfield_search_default_mtrl_alpha;
        public static final int abc_textfield_search_material = R.drawable.abc_textfield_search_material;
        public static final int abc_vector_test = R.drawable.abc_vector_test;
        /**
         * avd_hide_password and avd_show_password are two ids. Nothing in this class links them,
         * so a caller that moves between them must read each field itself.
         */
        public static final int avd_hide_password = R.drawable.avd_hide_password;
        public static final int avd_show_password = R.drawable.avd_show_password;
        /**
         * The common_ entries come in dark and light forms with _focused, _normal and
         * _normal_background suffixes. Each suffix is its own R field. No code here picks a
         * variant by state, so that choice lies with whoever reads these fields.
         */
        public static final int common_full_open_on_phone = R.drawable.common_full_open_on_phone;
        public static final int common_google_signin_btn_icon_dark = R.drawable.common_google_signin_btn_icon_dark;
        public static final int common_google_signin_btn_icon_dark_focused = R.drawable.common_google_signin_btn_icon_dark_focused;
        public static final int common_google_signin_btn_icon_dark_normal = R.drawable.common_google_signin_btn_icon_dark_normal;
        public static final int common_google_signin_btn_icon_dark_normal_background = R.drawable.common_google_signin_btn_icon_dark_normal_background;
        public static final int common_google_signin_btn_icon_disabled = R.drawable.common_google_signin_btn_icon_disabled;
        public static final int common_google_signin_btn_icon_light = R.drawable.common_google_signin_btn_icon_light;
        public static final int common_google_signin_btn_icon_light_focused = R.drawable.common_google_signin_btn_icon_light_focused;
        public static final int common_google_signin_btn_icon_light_normal = R.drawable.common_google_signin_btn_icon_light_normal;
        public static final int common_google_signin_btn_icon_light_normal_background = R.drawable.common_google_signin_btn_icon_light_normal_background;
        public static final int common_google_signin_btn_text_dark = R.drawable.common_google_signin_btn_text_dark;
        public static final int common_google_signin_btn_text_dark_focused = R.drawable.common_google_signin_btn_text_dark_focused;
        public static final int common_google_signin_btn_text_dark_normal = R.drawable.common_google_signin_btn_text_dark_normal;
        public static final int common_google_signin_btn_text_dark_normal_background = R.drawable.common_google_signin_btn_text_dark_normal_background;
        public static final int common_google_signin_btn_text_disabled = R.drawable.common_google_signin_btn_text_disabled;
        public static final int common_google_signin_btn_text_light = R.drawable.common_google_signin_btn_text_light;
        public static final int common_google_signin_btn_text_light_focused = R.drawable.common_google_signin_btn_text_light_focused;
        public static final int common_google_signin_btn_text_light_normal = R.drawable.common_google_signin_btn_text_light_normal;
        public static final int common_google_signin_btn_text_light_normal_background = R.drawable.common_google_signin_btn_text_light_normal_background;
        /**
         * The design_ drawables sit in sorted place after avd_ and common_. Their names do not
         * collide with the design_ layouts in LayoutResources, but a shared prefix across holders
         * links no values.
         */
        public static final int design_bottom_navigation_item_background = R.drawable.design_bottom_navigation_item_background;
        public static final int design_fab_background = R.drawable.design_fab_background;
        public static final int design_ic_visibility = R.drawable.design_ic_visibility;
        public static final int design_ic_visibility_off = R.drawable.design_ic_visibility_off;
        public static final int design_password_eye = R.drawable.design_password_eye;
        public static final int design_snackbar_background = R.drawable.design_snackbar_background;
        public static final int ef14_00032 = R.drawable.ef14_00032;
        public static final int googleg_disabled_color_18 = R.drawable.googleg_disabled_color_18;
        public static final int googleg_standard_color_18 = R.drawable.googleg_standard_color_18;
        public static final int ic_arrow_down_24dp = R.drawable.ic_arrow_down_24dp;
        public static final int icon_bookmark_32x32 = R.drawable.icon_bookmark_32x32;
        public static final int icon_direct_25 = R.drawable.icon_direct_25;
        public static final int icon_history_32x32 = R.drawable.icon_history_32x32;
        public static final int icon_list = R.drawable.icon_list;
        public static final int icon_private_25 = R.drawable.icon_private_25;
        public static final int icon_settings_32x32 = R.drawable.icon_settings_32x32;
        public static final int icon_share_32x32 = R.drawable.icon_share_32x32;
        public static final int icon_users = R.drawable.icon_users;
        public static final int item_icon_folder_22x22 = R.drawable.item_icon_folder_22x22;
        public static final int item_icon_star_22x22 = R.drawable.item_icon_star_22x22;
        public static final int logo = R.drawable.logo;
        public static final int media_control_icon_pause = R.drawable.media_control_icon_pause;
        public static final int media_control_icon_play = R.drawable.media_control_icon_play;
        public static final int navigation_empty_icon = R.drawable.navigation_empty_icon;
        public static final int nend_ad_full_board_action_button = R.drawable.nend_ad_full_board_action_button;
        public static final int nend_ad_full_board_close = R.drawable.nend_ad_full_board_close;
        public static final int nend_ad_full_board_info = R.drawable.nend_ad_full_board_info;
        public static final int nend_ad_native_video_cta = R.drawable.nend_ad_native_video_cta;
        public static final int nend_ad_native_video_information = R.drawable.nend_ad_native_video_information;
        public static final int nend_ad_native_video_replay = R.drawable.nend_ad_native_video_replay;
        public static final int nend_ad_native_video_replay_cta = R.drawable.nend_ad_native_video_replay_cta;
        public static final int nend_ad_star_filled = R.drawable.nend_ad_star_filled;
        public static final int nend_ad_star_half = R.drawable.nend_ad_star_half;
        public static final int nend_ad_star_none = R.drawable.nend_ad_star_none;
        public static final int nend_ad_video_close = R.drawable.nend_ad_video_close;
        public static final int nend_ad_video_cta = R.drawable.nend_ad_video_cta;
        public static final int nend_ad_video_mask = R.drawable.nend_ad_video_mask;
        public static final int nend_ad_video_mute_off = R.drawable.nend_ad_video_mute_off;
        public static final int nend_ad_video_mute_on = R.drawable.nend_ad_video_mute_on;
        public static final int nend_ad_video_toggle_volume = R.drawable.nend_ad_video_toggle_volume;
        /**
         * Drawables here, layouts in LayoutResources and ids in IdResources all carry
         * notification_ prefixes. Each holder reads its own R kind, so notification_bg here and
         * IdResources.notification_background are unrelated numbers despite the similar names.
         */
        public static final int notification_action_background = R.drawable.notification_action_background;
        public static final int notification_bg = R.drawable.notification_bg;
        public static final int notification_bg_low = R.drawable.notification_bg_low;
        public static final int notification_bg_low_normal = R.drawable.notification_bg_low_normal;
        public static final int notification_bg_low_pressed = R.drawable.notification_bg_low_pressed;
        public static final int notification_bg_normal = R.drawable.notification_bg_normal;
        public static final int notification_bg_normal_pressed = R.drawable.notification_bg_normal_pressed;
        public static final int notification_icon_background = R.drawable.notification_icon_background;
        public static final int notification_template_icon_bg = R.drawable.notification_template_icon_bg;
        public static final int notification_template_icon_low_bg = R.drawable.notification_template_icon_low_bg;
        public static final int notification_tile_bg = R.drawable.notification_tile_bg;
        public static final int notify_panel_notification_icon_bg = R.drawable.notify_panel_notification_icon_bg;
        public static final int preference_list_divider_material = R.drawable.preference_list_divider_material;
        public static final int progress_dot = R.drawable.progress_dot;
        /**
         * There is one field per corner, four in all. No field here combines them, so a caller
         * that needs all four corners must read each field.
         */
        public static final int rounded_corner_bottom_left = R.drawable.rounded_corner_bottom_left;
        public static final int rounded_corner_bottom_right = R.drawable.rounded_corner_bottom_right;
        public static final int rounded_corner_top_left = R.drawable.rounded_corner_top_left;
        public static final int rounded_corner_top_right = R.drawable.rounded_corner_top_right;
        public static final int slider_thumb_ios7volume_24x24 = R.drawable.slider_thumb_ios7volume_24x24;
        public static final int ssbutton_bg_white = R.drawable.ssbutton_bg_white;
        public static final int ssimagecontainer_icon_delete = R.drawable.ssimagecontainer_icon_delete;
        public static final int sslib_button_share = R.drawable.sslib_button_share;
        public static final int sslib_listview_add_button = R.drawable.sslib_listview_add_button;
        public static final int sslib_listview_delete_button_red = R.drawable.sslib_listview_delete_button_red;
        public static final int sslib_listview_handle = R.drawable.sslib_listview_handle;
        /**
         * Three positions (left, center, right) times two states (selected, unselected) give these
         * six fields. A caller picks one by both position and state, and no lookup here does that
         * for it.
         */
        public static final int sssegmented_control_center_selected = R.drawable.sssegmented_control_center_selected;
        public static final int sssegmented_control_center_unselected = R.drawable.sssegmented_control_center_unselected;
        public static final int sssegmented_control_left_selected = R.drawable.sssegmented_control_left_selected;
        public static final int sssegmented_control_left_unselected = R.drawable.sssegmented_control_left_unselected;
        public static final int sssegmented_control_right_selected = R.drawable.sssegmented_control_right_selected;
        public static final int sssegmented_control_right_unselected = R.drawable.sssegmented_control_right_unselected;
        /**
         * Three sswebbrowser_ entries cover back, background and forward. Like every field in this
         * holder, each reads the R.drawable field whose name it repeats.
         */
        public static final int sswebbrowser_btn_back = R.drawable.sswebbrowser_btn_back;
        public static final int sswebbrowser_btn_bg = R.drawable.sswebbrowser_btn_bg;
        public static final int sswebbrowser_btn_forward = R.drawable.sswebbrowser_btn_forward;
        public static final int tooltip_frame_dark = R.drawable.tooltip_frame_dark;
        public static final int tooltip_frame_light = R.drawable.tooltip_frame_light;
    }

    /**
     * Holds the R.layout values. Like the other holders, it has no methods or instance state, and
     * its class initialization is separate. Reading a layout field therefore never triggers
     * initialization of DrawableResources or StringResources, and the reverse also holds.
     */
    public static final class LayoutResources {
        /**
         * activities
         */
        public static final int activity_welcome = R.layout.activity_welcome;
        /**
         * The Javadoc heading above binds only to activity_welcome. The fields from here to
         * edit_tab_settings_activity have no doc comment of their own, even though they continue
         * the same block up to the blank line.
         */
        public static final int edit_profile_activity = R.layout.edit_profile_activity;
        public static final int hashtagposts_activity = R.layout.hashtagposts_activity;
        public static final int icon_selector_activity = R.layout.icon_selector_activity;
        public static final int image_viewer = R.layout.image_viewer;
        public static final int instance_activity = R.layout.instance_activity;
        public static final int list_user_selector_activity = R.layout.list_user_selector_activity;
        public static final int list_users_activity = R.layout.list_users_activity;
        public static final int lists_activity = R.layout.lists_activity;
        public static final int main_activity = R.layout.main_activity;
        public static final int post_activity = R.layout.post_activity;
        public static final int post_form_activity = R.layout.post_form_activity;
        public static final int posts_activity = R.layout.posts_activity;
        public static final int search_hashtags_activity = R.layout.search_hashtags_activity;
        public static final int search_instance_activity = R.layout.search_instance_activity;
        public static final int search_status_activity = R.layout.search_status_activity;
        public static final int search_user_activity = R.layout.search_user_activity;
        public static final int settings_activity = R.layout.settings_activity;
        public static final int signin_activity = R.layout.signin_activity;
        public static final int start_activity = R.layout.start_activity;
        public static final int tab_settings_activity = R.layout.tab_settings_activity;
        public static final int user_activity = R.layout.user_activity;
        public static final int users_activity = R.layout.users_activity;
        public static final int web_browser_activity = R.layout.web_browser_activity;
        /**
         * These two tab settings layouts sit after web_browser_activity rather than in name order.
         * Their position has no effect on their values.
         */
        public static final int create_tab_settings_activity = R.layout.create_tab_settings_activity;
        public static final int edit_tab_settings_activity = R.layout.edit_tab_settings_activity;

        /**
         * The block from here is sorted by name. Note that design_menu_item_action_area here reads
         * R.layout, while IdResources.design_menu_item_action_area reads R.id, so the two are
         * different numbers and must be reached through their own holder class.
         */
        public static final int abc_action_bar_title_item = R.layout.abc_action_bar_title_item;
        public static final int abc_action_bar_up_container = R.layout.abc_action_bar_up_container;
        public static final int abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
        public static final int abc_action_menu_layout = R.layout.abc_action_menu_layout;
        public static final int abc_action_mode_bar = R.layout.abc_action_mode_bar;
        public static final int abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;
        public static final int abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
        public static final int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
        public static final int abc_alert_dialog_button_bar_material = R.layout.abc_alert_dialog_button_bar_material;
        public static final int abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
        public static final int abc_alert_dialog_title_material = R.layout.abc_alert_dialog_title_material;
        public static final int abc_dialog_title_material = R.layout.abc_dialog_title_material;
        public static final int abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;
        public static final int abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
        public static final int abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
        public static final int abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
        public static final int abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;
        public static final int abc_popup_menu_header_item_layout = R.layout.abc_popup_menu_header_item_layout;
        public static final int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
        public static final int abc_screen_content_include = R.layout.abc_screen_content_include;
        public static final int abc_screen_simple = R.layout.abc_screen_simple;
        public static final int abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;
        public static final int abc_screen_toolbar = R.layout.abc_screen_toolbar;
        public static final int abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
        public static final int abc_search_view = R.layout.abc_search_view;
        public static final int abc_select_dialog_material = R.layout.abc_select_dialog_material;
        public static final int abc_tooltip = R.layout.abc_tooltip;
        /**
         * The two fullscreen playing layouts differ only by the land and port parts of their
         * names. They are separate entries, so a caller that depends on orientation chooses
         * between them itself.
         */
        public static final int activity_native_land_video_fullscreen_playing = R.layout.activity_native_land_video_fullscreen_playing;
        public static final int activity_native_port_video_fullscreen_playing = R.layout.activity_native_port_video_fullscreen_playing;
        public static final int activity_nend_ad_full_board = R.layout.activity_nend_ad_full_board;
        public static final int design_bottom_navigation_item = R.layout.design_bottom_navigation_item;
        public static final int design_bottom_sheet_dialog = R.layout.design_bottom_sheet_dialog;
        public static final int design_layout_snackbar = R.layout.design_layout_snackbar;
        public static final int design_layout_snackbar_include = R.layout.design_layout_snackbar_include;
        public static final int design_layout_tab_icon = R.layout.design_layout_tab_icon;
        public static final int design_layout_tab_text = R.layout.design_layout_tab_text;
        public static final int design_menu_item_action_area = R.layout.design_menu_item_action_area;
        public static final int design_navigation_item = R.layout.design_navigation_item;
        public static final int design_navigation_item_header = R.layout.design_navigation_item_header;
        public static final int design_navigation_item_separator = R.layout.design_navigation_item_separator;
        public static final int design_navigation_item_subheader = R.layout.design_navigation_item_subheader;
        public static final int design_navigation_menu = R.layout.design_navigation_menu;
        public static final int design_navigation_menu_item = R.layout.design_navigation_menu_item;
        public static final int design_text_input_password_icon = R.layout.design_text_input_password_icon;
        public static final int expand_button = R.layout.expand_button;
        public static final int media_frame_actions = R.layout.media_frame_actions;
        public static final int media_replay_cta_land = R.layout.media_replay_cta_land;
        public static final int media_replay_cta_port = R.layout.media_replay_cta_port;
        public static final int notification_action = R.layout.notification_action;
        public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
        public static final int notification_media_action = R.layout.notification_media_action;
        public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
        public static final int notification_template_big_media = R.layout.notification_template_big_media;
        public static final int notification_template_big_media_custom = R.layout.notification_template_big_media_custom;
        public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
        public static final int notification_template_big_media_narrow_custom = R.layout.notification_template_big_media_narrow_custom;
        public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
        public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
        public static final int notification_template_lines_media = R.layout.notification_template_lines_media;
        public static final int notification_template_media = R.layout.notification_template_media;
        public static final int notification_template_media_custom = R.layout.notification_template_media_custom;
        public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
        public static final int notification_template_part_time = R.layout.notification_template_part_time;
        /**
         * The preference_ layouts include pairs such as preference_widget_seekbar and
         * preference_widget_seekbar_material, and preference_widget_switch and
         * preference_widget_switch_compat. Each member of a pair is its own field, so code must
         * name the exact form it wants.
         */
        public static final int preference = R.layout.preference;
        public static final int preference_category = R.layout.preference_category;
        public static final int preference_category_material = R.layout.preference_category_material;
        public static final int preference_dialog_edittext = R.layout.preference_dialog_edittext;
        public static final int preference_dropdown = R.layout.preference_dropdown;
        public static final int preference_dropdown_material = R.layout.preference_dropdown_material;
        public static final int preference_information = R.layout.preference_information;
        public static final int preference_information_material = R.layout.preference_information_material;
        public static final int preference_list_fragment = R.layout.preference_list_fragment;
        public static final int preference_material = R.layout.preference_material;
        public static final int preference_recyclerview = R.layout.preference_recyclerview;
        public static final int preference_widget_checkbox = R.layout.preference_widget_checkbox;
        public static final int preference_widget_seekbar = R.layout.preference_widget_seekbar;
        public static final int preference_widget_seekbar_material = R.layout.preference_widget_seekbar_material;
        public static final int preference_widget_switch = R.layout.preference_widget_switch;
        public static final int preference_widget_switch_compat = R.layout.preference_widget_switch_compat;
        /**
         * search_activity ends in _activity yet sits in this sorted list, outside the activities
         * block. Where a field sits in the class has no effect on its value or visibility.
         */
        public static final int search_activity = R.layout.search_activity;
        public static final int select_dialog_item_material = R.layout.select_dialog_item_material;
        public static final int select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
        public static final int select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;
        /**
         * The five ss_ layouts share a prefix with several ids in IdResources, such as
         * ss_list_view_cell_icon. The shared prefix does not tie their values together.
         */
        public static final int ss_list_view_cell = R.layout.ss_list_view_cell;
        public static final int ss_media_view_activity = R.layout.ss_media_view_activity;
        public static final int ss_oauth_web_view_activity = R.layout.ss_oauth_web_view_activity;
        public static final int ss_text_dialog = R.layout.ss_text_dialog;
        public static final int ss_web_browser_fragment = R.layout.ss_web_browser_fragment;
        public static final int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
        public static final int view_native_media = R.layout.view_native_media;
    }


    /**
     * Holds the R.id values. Many fields carry short, generic names such as left, top, none or
     * text, and some names also exist in other holders: action_settings and action_delete appear
     * in StringResources as well. Writing IdResources.action_settings in full avoids a mix-up.
     * Importing the members of two holders on demand makes such a shared simple name ambiguous,
     * which Java reports as an error at the point of use.
     */
    public static final class IdResources {
        /**
         * EditProfileFragment
         */
        public static final int MAEditProfileFragment_container = R.id.MAEditProfileFragment_container;

        /**
         * IconSelectorFragment
         */
        public static final int MAIconSelectorFragment = R.id.MAIconSelectorFragment;


        /**
         * PostFormFragment
         */
        public static final int MAPostFormFragment_container = R.id.MAPostFormFragment_container;

        /**
         * SignInFragment
         */
        public static final int MASignInFragment = R.id.MASignInFragment;

        /**
         * For MAWelcomeFragment
         */
        public static final int MAWelcomeFragment = R.id.MAWelcomeFragment;

        /**
         * This field has no doc heading of its own. The heading above belongs to MAWelcomeFragment
         * alone, and the next heading names SSMediaViewFragment.
         */
        public static final int NendAdFullBoardPortraitCardConstraint = R.id.NendAdFullBoardPortraitCardConstraint;
        /**
         * SSMediaViewFragment
         */
        public static final int SSMediaViewFragment = R.id.SSMediaViewFragment;

        /**
         * SSOAuthWebViewFragment
         */
        public static final int SSOAuthWebViewFragment = R.id.SSOAuthWebViewFragment;

        /**
         * The eight fields from bottom_navigation_view to container are grouped by hand, apart
         * from the sorted list below. Names such as pager, toolbar and container each map to one
         * R.id field, so every layout using the same id name shares this single value.
         */
        public static final int bottom_navigation_view = R.id.bottom_navigation_view;
        public static final int bottom_tab_fragment_content = R.id.bottom_tab_fragment_content;
        public static final int pager = R.id.pager;
        public static final int backgroundView = R.id.backgroundView;
        public static final int toolbar = R.id.toolbar;
        public static final int action_menu = R.id.action_menu;
        public static final int dismissView = R.id.dismissView;
        public static final int container = R.id.container;

        /**
         * From CardViewFrame the list is sorted by character code. CardViewFrame comes before
         * action0 because upper-case C (0x43) sorts before lower-case a (0x61), and alertTitle
         * follows adjust_width because l sorts after d.
         */
        public static final int CardViewFrame = R.id.CardViewFrame;
        public static final int action0 = R.id.action0;
        public static final int action_bar = R.id.action_bar;
        public static final int action_bar_activity_content = R.id.action_bar_activity_content;
        public static final int action_bar_container = R.id.action_bar_container;
        public static final int action_bar_root = R.id.action_bar_root;
        public static final int action_bar_spinner = R.id.action_bar_spinner;
        public static final int action_bar_subtitle = R.id.action_bar_subtitle;
        public static final int action_bar_title = R.id.action_bar_title;
        public static final int action_container = R.id.action_container;
        public static final int action_context_bar = R.id.action_context_bar;
        public static final int action_delete = R.id.action_delete;
        public static final int action_divider = R.id.action_divider;
        public static final int action_image = R.id.action_image;
        public static final int action_menu_divider = R.id.action_menu_divider;
        public static final int action_menu_presenter = R.id.action_menu_presenter;
        public static final int action_mode_bar = R.id.action_mode_bar;
        public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
        public static final int action_mode_close_button = R.id.action_mode_close_button;
        public static final int action_search_field = R.id.action_search_field;
        public static final int action_settings = R.id.action_settings;
        public static final int action_text = R.id.action_text;
        public static final int actions = R.id.actions;
        public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
        public static final int add = R.id.add;
        public static final int adjust_height = R.id.adjust_height;
        public static final int adjust_width = R.id.adjust_width;
        public static final int alertTitle = R.id.alertTitle;
        public static final int async = R.id.async;
        public static final int auto = R.id.auto;
        /**
         * barrier, baseline, beginning, blocking and bottom are separate ids with plain-word
         * names. A field with a plain word as its name is still only an int read from R.id, not a
         * flag or mode.
         */
        public static final int barrier = R.id.barrier;
        public static final int baseline = R.id.baseline;
        public static final int beginning = R.id.beginning;
        public static final int blocking = R.id.blocking;
        public static final int bottom = R.id.bottom;
        public static final int buttonPanel = R.id.buttonPanel;
        public static final int cancel_action = R.id.cancel_action;
        public static final int center = R.id.center;
        public static final int centerCrop = R.id.centerCrop;
        public static final int centerInside = R.id.centerInside;
        public static final int chains = R.id.chains;
        public static final int checkbox = R.id.checkbox;
        public static final int chronometer = R.id.chronometer;
        public static final int column = R.id.column;
        public static final int column_reverse = R.id.column_reverse;
        /**
         * StringResources.com_brarefen_sslib_action_edit shares this name. The view id and the
         * label string are separate resources.
         */
        public static final int com_brarefen_sslib_action_edit = R.id.com_brarefen_sslib_action_edit;
        public static final int content = R.id.content;
        public static final int contentPanel = R.id.contentPanel;
        public static final int coordinator = R.id.coordinator;
        public static final int custom = R.id.custom;
        public static final int customPanel = R.id.customPanel;
        public static final int dark = R.id.dark;
        public static final int decor_content_parent = R.id.decor_content_parent;
        public static final int default_activity_button = R.id.default_activity_button;
        public static final int description_media_view_button_cta = R.id.description_media_view_button_cta;
        public static final int description_media_view_button_replay = R.id.description_media_view_button_replay;
        public static final int design_bottom_sheet = R.id.design_bottom_sheet;
        public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
        public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
        public static final int design_menu_item_text = R.id.design_menu_item_text;
        public static final int design_navigation_view = R.id.design_navigation_view;
        public static final int dimensions = R.id.dimensions;
        public static final int dimenstion_ratio_media_view_replay_cta_port = R.id.dimenstion_ratio_media_view_replay_cta_port;
        public static final int direct = R.id.direct;
        public static final int edit_query = R.id.edit_query;
        public static final int end = R.id.end;
        public static final int end_padder = R.id.end_padder;
        public static final int expand_activities_button = R.id.expand_activities_button;
        public static final int expanded_menu = R.id.expanded_menu;
        public static final int fill = R.id.fill;
        public static final int fitBottomStart = R.id.fitBottomStart;
        public static final int fitCenter = R.id.fitCenter;
        public static final int fitEnd = R.id.fitEnd;
        public static final int fitStart = R.id.fitStart;
        public static final int fitXY = R.id.fitXY;
        public static final int fixed = R.id.fixed;
        public static final int flex_end = R.id.flex_end;
        public static final int flex_start = R.id.flex_start;
        public static final int focusCrop = R.id.focusCrop;
        public static final int forever = R.id.forever;
        public static final int ghost_view = R.id.ghost_view;
        public static final int gone = R.id.gone;
        /**
         * The guide_ entries, from here to guide_right_native_video_fullscreen_card_cta, are
         * seventeen separate view ids with a common prefix. Nothing in this class groups them, so
         * code that handles several must list each field.
         */
        public static final int guide_CardViewFrame_bottom = R.id.guide_CardViewFrame_bottom;
        public static final int guide_CardViewFrame_top = R.id.guide_CardViewFrame_top;
        public static final int guide_height_nend_full_board_ad_image = R.id.guide_height_nend_full_board_ad_image;
        public static final int guide_left_native_video_fullscreen_card_cta = R.id.guide_left_native_video_fullscreen_card_cta;
        public static final int guide_logo_and_promo_bottom = R.id.guide_logo_and_promo_bottom;
        public static final int guide_logo_and_promo_left = R.id.guide_logo_and_promo_left;
        public static final int guide_logo_and_promo_top = R.id.guide_logo_and_promo_top;
        public static final int guide_marginTop_4percent = R.id.guide_marginTop_4percent;
        public static final int guide_media_view_replay_area_bottom = R.id.guide_media_view_replay_area_bottom;
        /**
         * Six guide_media_view_replay_area_ ids cover bottom, center_left, center_right, left,
         * right and top. They are sorted by name, not by layout position, so top comes last here.
         */
        public static final int guide_media_view_replay_area_center_left = R.id.guide_media_view_replay_area_center_left;
        public static final int guide_media_view_replay_area_center_right = R.id.guide_media_view_replay_area_center_right;
        public static final int guide_media_view_replay_area_left = R.id.guide_media_view_replay_area_left;
        public static final int guide_media_view_replay_area_right = R.id.guide_media_view_replay_area_right;
        public static final int guide_media_view_replay_area_top = R.id.guide_media_view_replay_area_top;
        public static final int guide_nend_full_board_ad_action_button_bottom = R.id.guide_nend_full_board_ad_action_button_bottom;
        public static final int guide_nend_full_board_ad_content_bottom = R.id.guide_nend_full_board_ad_content_bottom;
        public static final int guide_right_native_video_fullscreen_card_cta = R.id.guide_right_native_video_fullscreen_card_cta;
        public static final int home = R.id.home;
        public static final int horizontal = R.id.horizontal;
        public static final int icon = R.id.icon;
        public static final int icon_frame = R.id.icon_frame;
        public static final int icon_group = R.id.icon_group;
        public static final int icon_only = R.id.icon_only;
        public static final int image = R.id.image;
        public static final int info = R.id.info;
        public static final int invisible = R.id.invisible;
        public static final int italic = R.id.italic;
        public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
        public static final int largeLabel = R.id.largeLabel;
        public static final int left = R.id.left;
        public static final int light = R.id.light;
        public static final int line1 = R.id.line1;
        public static final int line3 = R.id.line3;
        public static final int list = R.id.list;
        public static final int listMode = R.id.listMode;
        public static final int list_item = R.id.list_item;
        public static final int ltr = R.id.ltr;
        public static final int masked = R.id.masked;
        public static final int media_actions = R.id.media_actions;
        public static final int media_view_button_cta = R.id.media_view_button_cta;
        public static final int media_view_button_replay = R.id.media_view_button_replay;
        public static final int media_view_replay_cta_land = R.id.media_view_replay_cta_land;
        public static final int media_view_replay_cta_port = R.id.media_view_replay_cta_port;
        public static final int message = R.id.message;
        public static final int middle = R.id.middle;
        public static final int mini = R.id.mini;
        public static final int multiply = R.id.multiply;
        public static final int native_media_row_action_area = R.id.native_media_row_action_area;
        public static final int native_media_row_replay_area = R.id.native_media_row_replay_area;
        public static final int native_media_row_videoview = R.id.native_media_row_videoview;
        public static final int native_video_fullscreen_action_area = R.id.native_video_fullscreen_action_area;
        public static final int native_video_fullscreen_action_cta = R.id.native_video_fullscreen_action_cta;
        public static final int native_video_fullscreen_action_optout = R.id.native_video_fullscreen_action_optout;
        public static final int native_video_fullscreen_action_toggle_volume = R.id.native_video_fullscreen_action_toggle_volume;
        /**
         * The card fields are listed by name. star001 to star005 come before title, and title
         * comes before native_video_fullscreen_close, so field order here does not follow any
         * screen order.
         */
        public static final int native_video_fullscreen_card = R.id.native_video_fullscreen_card;
        public static final int native_video_fullscreen_card_advertiser = R.id.native_video_fullscreen_card_advertiser;
        public static final int native_video_fullscreen_card_cta = R.id.native_video_fullscreen_card_cta;
        public static final int native_video_fullscreen_card_description = R.id.native_video_fullscreen_card_description;
        public static final int native_video_fullscreen_card_image = R.id.native_video_fullscreen_card_image;
        public static final int native_video_fullscreen_card_rating_count = R.id.native_video_fullscreen_card_rating_count;
        /**
         * star001 to star005 are five separate ids. Java cannot index fields by number, so code
         * that fills a row of five must either name each field or build its own int array, keeping
         * the order 001, 002, 003, 004, 005.
         */
        public static final int native_video_fullscreen_card_star001 = R.id.native_video_fullscreen_card_star001;
        public static final int native_video_fullscreen_card_star002 = R.id.native_video_fullscreen_card_star002;
        public static final int native_video_fullscreen_card_star003 = R.id.native_video_fullscreen_card_star003;
        public static final int native_video_fullscreen_card_star004 = R.id.native_video_fullscreen_card_star004;
        public static final int native_video_fullscreen_card_star005 = R.id.native_video_fullscreen_card_star005;
        public static final int native_video_fullscreen_card_title = R.id.native_video_fullscreen_card_title;
        public static final int native_video_fullscreen_close = R.id.native_video_fullscreen_close;
        public static final int native_video_fullscreen_replay_area = R.id.native_video_fullscreen_replay_area;
        public static final int native_video_fullscreen_videoview = R.id.native_video_fullscreen_videoview;
        /**
         * navigation_header_container sorts between navigation_dashboard and navigation_home by
         * name. The four other navigation_ ids and MenuResources.navigation are distinct values
         * despite the shared word.
         */
        public static final int navigation_dashboard = R.id.navigation_dashboard;
        public static final int navigation_header_container = R.id.navigation_header_container;
        public static final int navigation_home = R.id.navigation_home;
        public static final int navigation_mypage = R.id.navigation_mypage;
        public static final int navigation_notifications = R.id.navigation_notifications;
        public static final int nend_full_board_ad_action_button = R.id.nend_full_board_ad_action_button;
        public static final int nend_full_board_ad_card = R.id.nend_full_board_ad_card;
        public static final int nend_full_board_ad_close_button = R.id.nend_full_board_ad_close_button;
        public static final int nend_full_board_ad_content = R.id.nend_full_board_ad_content;
        public static final int nend_full_board_ad_image = R.id.nend_full_board_ad_image;
        public static final int nend_full_board_ad_information_button = R.id.nend_full_board_ad_information_button;
        public static final int nend_full_board_ad_information_margin_spacer = R.id.nend_full_board_ad_information_margin_spacer;
        public static final int nend_full_board_ad_logo = R.id.nend_full_board_ad_logo;
        public static final int nend_full_board_ad_margin_spacer = R.id.nend_full_board_ad_margin_spacer;
        public static final int nend_full_board_ad_promotion = R.id.nend_full_board_ad_promotion;
        /**
         * none and normal are plain-word id names like the others. Their values come from R.id,
         * and nothing here gives them any meaning beyond that.
         */
        public static final int none = R.id.none;
        public static final int normal = R.id.normal;
        public static final int notification_background = R.id.notification_background;
        public static final int notification_main_column = R.id.notification_main_column;
        public static final int notification_main_column_container = R.id.notification_main_column_container;
        public static final int nowrap = R.id.nowrap;
        public static final int packed = R.id.packed;
        public static final int parallax = R.id.parallax;
        public static final int parent = R.id.parent;
        public static final int parentPanel = R.id.parentPanel;
        public static final int parent_matrix = R.id.parent_matrix;
        public static final int percent = R.id.percent;
        public static final int pin = R.id.pin;
        public static final int progress_circular = R.id.progress_circular;
        public static final int progress_horizontal = R.id.progress_horizontal;
        public static final int radio = R.id.radio;
        public static final int rectangle_media_view_replay_cta_land = R.id.rectangle_media_view_replay_cta_land;
        public static final int rectangle_media_view_replay_cta_port = R.id.rectangle_media_view_replay_cta_port;
        public static final int right = R.id.right;
        public static final int right_icon = R.id.right_icon;
        public static final int right_side = R.id.right_side;
        public static final int row = R.id.row;
        public static final int row_reverse = R.id.row_reverse;
        public static final int rtl = R.id.rtl;
        /**
         * The three save_ ids and the five transition_ ids further down are ordinary R.id copies.
         * Each is as likely to be read by code outside this class as any other field, so removing
         * one needs a search for its callers first.
         */
        public static final int save_image_matrix = R.id.save_image_matrix;
        public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
        public static final int save_scale_type = R.id.save_scale_type;
        public static final int screen = R.id.screen;
        public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
        public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
        public static final int scrollView = R.id.scrollView;
        public static final int scrollable = R.id.scrollable;
        public static final int search_badge = R.id.search_badge;
        public static final int search_bar = R.id.search_bar;
        public static final int search_button = R.id.search_button;
        public static final int search_close_btn = R.id.search_close_btn;
        public static final int search_edit_frame = R.id.search_edit_frame;
        public static final int search_go_btn = R.id.search_go_btn;
        public static final int search_mag_icon = R.id.search_mag_icon;
        public static final int search_plate = R.id.search_plate;
        public static final int search_src_text = R.id.search_src_text;
        public static final int search_voice_btn = R.id.search_voice_btn;
        public static final int seekbar = R.id.seekbar;
        public static final int seekbar_value = R.id.seekbar_value;
        public static final int select_dialog_listview = R.id.select_dialog_listview;
        public static final int shortcut = R.id.shortcut;
        public static final int smallLabel = R.id.smallLabel;
        public static final int snackbar_action = R.id.snackbar_action;
        public static final int snackbar_text = R.id.snackbar_text;
        public static final int space_around = R.id.space_around;
        public static final int space_between = R.id.space_between;
        public static final int space_rectangle_media_view_replay_cta = R.id.space_rectangle_media_view_replay_cta;
        public static final int spacer = R.id.spacer;
        public static final int spinner = R.id.spinner;
        public static final int split_action_bar = R.id.split_action_bar;
        public static final int spread = R.id.spread;
        public static final int spread_inside = R.id.spread_inside;
        public static final int src_atop = R.id.src_atop;
        public static final int src_in = R.id.src_in;
        public static final int src_over = R.id.src_over;
        /**
         * ss_list_view_cell_icon and ss_list_view_cell_text share a prefix with
         * LayoutResources.ss_list_view_cell, but they read R.id, not R.layout, so their numbers
         * are unrelated to the layout's.
         */
        public static final int ss_list_view_cell_icon = R.id.ss_list_view_cell_icon;
        public static final int ss_list_view_cell_text = R.id.ss_list_view_cell_text;
        /**
         * ss_text_dialog_edittext reads R.id, while LayoutResources.ss_text_dialog reads R.layout.
         * The matching prefix does not make one value derivable from the other.
         */
        public static final int ss_text_dialog_edittext = R.id.ss_text_dialog_edittext;
        /**
         * Four ss_web_view ids follow: the view, content, progress bar and tool view. Each is its
         * own field, so code that reaches them does four separate reads.
         */
        public static final int ss_web_view = R.id.ss_web_view;
        public static final int ss_web_view_content = R.id.ss_web_view_content;
        public static final int ss_web_view_progress_bar = R.id.ss_web_view_progress_bar;
        public static final int ss_web_view_tool_view = R.id.ss_web_view_tool_view;
        public static final int standard = R.id.standard;
        public static final int start = R.id.start;
        public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
        public static final int stretch = R.id.stretch;
        public static final int submenuarrow = R.id.submenuarrow;
        public static final int submit_area = R.id.submit_area;
        /**
         * switchWidget keeps the camelCase of its R name. The field name has to match R exactly,
         * whatever case style the resource uses.
         */
        public static final int switchWidget = R.id.switchWidget;
        public static final int tabMode = R.id.tabMode;
        public static final int tag_transition_group = R.id.tag_transition_group;
        public static final int text = R.id.text;
        public static final int text2 = R.id.text2;
        public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
        public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
        public static final int text_input_password_toggle = R.id.text_input_password_toggle;
        public static final int textinput_counter = R.id.textinput_counter;
        public static final int textinput_error = R.id.textinput_error;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
        public static final int title_template = R.id.title_template;
        public static final int top = R.id.top;
        public static final int topPanel = R.id.topPanel;
        public static final int touch_outside = R.id.touch_outside;
        /**
         * The five transition_ ids are sorted by name. They are ordinary fields, and their order
         * has no effect on the values.
         */
        public static final int transition_current_scene = R.id.transition_current_scene;
        public static final int transition_layout_save = R.id.transition_layout_save;
        public static final int transition_position = R.id.transition_position;
        public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
        public static final int transition_transform = R.id.transition_transform;
        public static final int uniform = R.id.uniform;
        public static final int up = R.id.up;
        public static final int vertical = R.id.vertical;
        public static final int view_offset_helper = R.id.view_offset_helper;
        public static final int visible = R.id.visible;
        public static final int wide = R.id.wide;
        public static final int wrap = R.id.wrap;
        public static final int wrap_content = R.id.wrap_content;
        public static final int wrap_reverse = R.id.wrap_reverse;
    }

    /**
     * Holds the R.array values: thirteen fields, making six label and value pairs plus
     * empty_array. Four pairs use a Labels and Values suffix, and two (pref_country,
     * pref_resolution) use an entries and values suffix. When code reads a pair by position, both
     * arrays must keep the same length and order in the resource files, because nothing here
     * checks that.
     */
    public static final class ArrayResources {
    /**
     * PrivacyLevelLabels and PrivacyLevelValues are two separate ints. Index 2 of one array and
     * index 2 of the other make a matched pair only if both arrays list their items in the same
     * order.
     */
    public static final int PrivacyLevelLabels = R.array.PrivacyLevelLabels;
    public static final int PrivacyLevelValues = R.array.PrivacyLevelValues;
        public static final int ThemeNameLabels = R.array.ThemeNameLabels;
        public static final int ThemeNameValues = R.array.ThemeNameValues;
        /**
         * FontSizeLabels and FontSizeValues are array ids. The fifteen font_size_ string ids in
         * StringResources are separate fields, and no code here links the two sets.
         */
        public static final int FontSizeLabels = R.array.FontSizeLabels;
        public static final int FontSizeValues = R.array.FontSizeValues;
        public static final int PushNotificationLabels = R.array.PushNotificationLabels;
        public static final int PushNotificationValues = R.array.PushNotificationValues;
        public static final int empty_array = R.array.empty_array;
        /**
         * The pref_ pairs use an entries and values suffix instead of Labels and Values. The
         * naming differs from the pairs above, but the same position rule applies whenever a pair
         * is read together.
         */
        public static final int pref_country_entries = R.array.pref_country_entries;
        public static final int pref_country_values = R.array.pref_country_values;
        public static final int pref_resolution_entries = R.array.pref_resolution_entries;
        public static final int pref_resolution_values = R.array.pref_resolution_values;

    }

    /**
     * Holds the R.string values and is the largest holder here. A string field holds an id, not
     * text. Callers pass it to a resource lookup to get the text, so the int stays the same while
     * the text it leads to can vary with the device's language settings.
     */
    public static final class StringResources {
        /**
         * The seven MEDIA_ERROR_ fields keep upper-case names because the R names they read are
         * upper case. Java allows either case, but each field name must match R's exactly for its
         * line to compile.
         */
        public static final int MEDIA_ERROR_IO = R.string.MEDIA_ERROR_IO;
        public static final int MEDIA_ERROR_MALFORMED = R.string.MEDIA_ERROR_MALFORMED;
        public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = R.string.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
        public static final int MEDIA_ERROR_SERVER_DIED = R.string.MEDIA_ERROR_SERVER_DIED;
        public static final int MEDIA_ERROR_TIMED_OUT = R.string.MEDIA_ERROR_TIMED_OUT;
        public static final int MEDIA_ERROR_UNKNOWN = R.string.MEDIA_ERROR_UNKNOWN;
        public static final int MEDIA_ERROR_UNSUPPORTED = R.string.MEDIA_ERROR_UNSUPPORTED;
        /**
         * The abc_ strings appear sorted by name. Their values, like every value here, come
         * straight from R.string, and this holder adds no text of its own.
         */
        public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public static final int abc_action_mode_done = R.string.abc_action_mode_done;
        public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public static final int abc_capital_off = R.string.abc_capital_off;
        public static final int abc_capital_on = R.string.abc_capital_on;
        /**
         * There are twelve abc_font_family_ entries, from body_1 to title. Each is a separate
         * string id, so changing which one a caller reads changes the string it gets.
         */
        public static final int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
        public static final int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
        public static final int abc_font_family_button_material = R.string.abc_font_family_button_material;
        public static final int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
        public static final int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
        public static final int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
        public static final int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
        public static final int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
        public static final int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
        public static final int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
        public static final int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
        public static final int abc_font_family_title_material = R.string.abc_font_family_title_material;
        public static final int abc_search_hint = R.string.abc_search_hint;
        public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
        public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
        public static final int about_upgrade = R.string.about_upgrade;
        /**
         * action_delete and action_settings in this block are string ids. IdResources has fields
         * with the same names that hold R.id values, and since both are ints, a swapped holder
         * name still compiles.
         */
        public static final int action_add_bookmark = R.string.action_add_bookmark;
        public static final int action_add_to_playlist = R.string.action_add_to_playlist;
        public static final int action_bookmarks = R.string.action_bookmarks;
        public static final int action_change_country = R.string.action_change_country;
        public static final int action_clear_history = R.string.action_clear_history;
        public static final int action_copy_url = R.string.action_copy_url;
        public static final int action_delete = R.string.action_delete;
        public static final int action_faq = R.string.action_faq;
        public static final int action_filter = R.string.action_filter;
        public static final int action_follow_requests = R.string.action_follow_requests;
        public static final int action_help = R.string.action_help;
        public static final int action_history = R.string.action_history;
        public static final int action_new_channel = R.string.action_new_channel;
        public static final int action_new_playlist = R.string.action_new_playlist;
        public static final int action_nowplaying = R.string.action_nowplaying;
        public static final int action_open_in = R.string.action_open_in;
        public static final int action_search = R.string.action_search;
        public static final int action_settings = R.string.action_settings;
        public static final int action_share = R.string.action_share;
        public static final int action_signin = R.string.action_signin;
        public static final int action_signout = R.string.action_signout;
        public static final int action_support = R.string.action_support;
        public static final int action_upgrade = R.string.action_upgrade;
        /**
         * Ten actionmenu_label_ strings run from block to view_instance. They are separate from
         * the action_ and alert_ strings, so editing the text of one leaves the others unchanged.
         */
        public static final int actionmenu_label_block = R.string.actionmenu_label_block;
        public static final int actionmenu_label_copy_text = R.string.actionmenu_label_copy_text;
        public static final int actionmenu_label_copy_url = R.string.actionmenu_label_copy_url;
        public static final int actionmenu_label_delete = R.string.actionmenu_label_delete;
        public static final int actionmenu_label_mute = R.string.actionmenu_label_mute;
        public static final int actionmenu_label_open_in_browser = R.string.actionmenu_label_open_in_browser;
        public static final int actionmenu_label_report = R.string.actionmenu_label_report;
        public static final int actionmenu_label_send_message = R.string.actionmenu_label_send_message;
        public static final int actionmenu_label_translate = R.string.actionmenu_label_translate;
        public static final int actionmenu_label_view_instance = R.string.actionmenu_label_view_instance;
        public static final int adding_videos_to_a_playlist_is_limited = R.string.adding_videos_to_a_playlist_is_limited;
        /**
         * The alert_ strings mix titles, messages and button labels under one prefix. Each is a
         * separate field, and nothing here groups a title with its message or buttons.
         */
        public static final int alert_are_you_sure_you_want_to_delete_this_item = R.string.alert_are_you_sure_you_want_to_delete_this_item;
        public static final int alert_button_block_user = R.string.alert_button_block_user;
        public static final int alert_button_delete_post = R.string.alert_button_delete_post;
        public static final int alert_button_mute_user = R.string.alert_button_mute_user;
        public static final int alert_button_sign_out = R.string.alert_button_sign_out;
        public static final int alert_cancel_button = R.string.alert_cancel_button;
        public static final int alert_message_block_user = R.string.alert_message_block_user;
        public static final int alert_message_delete_post = R.string.alert_message_delete_post;
        public static final int alert_message_mute_user = R.string.alert_message_mute_user;
        public static final int alert_message_sign_out = R.string.alert_message_sign_out;
        public static final int alert_no_button = R.string.alert_no_button;
        public static final int alert_ok_button = R.string.alert_ok_button;
        public static final int alert_title_block_user = R.string.alert_title_block_user;
        public static final int alert_title_mute_user = R.string.alert_title_mute_user;
        public static final int alert_title_sign_out = R.string.alert_title_sign_out;
        public static final int alert_to_clearing_history = R.string.alert_to_clearing_history;
        public static final int alert_to_deleting_item = R.string.alert_to_deleting_item;
        public static final int alert_yes_button = R.string.alert_yes_button;
        public static final int app_name = R.string.app_name;
        public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
        public static final int application_not_licensed = R.string.application_not_licensed;
        public static final int application_not_licensed_message = R.string.application_not_licensed_message;
        public static final int authentication = R.string.authentication;
        public static final int bookmark_folder_favorites = R.string.bookmark_folder_favorites;
        public static final int bookmark_folder_name = R.string.bookmark_folder_name;
        public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
        public static final int button_cancel = R.string.button_cancel;
        public static final int button_change_country = R.string.button_change_country;
        public static final int button_clear_history = R.string.button_clear_history;
        public static final int button_create = R.string.button_create;
        public static final int button_create_channel_with_the_keyword = R.string.button_create_channel_with_the_keyword;
        public static final int button_delete = R.string.button_delete;
        public static final int button_post = R.string.button_post;
        public static final int button_reset = R.string.button_reset;
        public static final int button_reset_channels_order = R.string.button_reset_channels_order;
        public static final int button_save = R.string.button_save;
        public static final int button_save_keyword = R.string.button_save_keyword;
        public static final int button_search_artists = R.string.button_search_artists;
        public static final int button_search_artists_and_songs = R.string.button_search_artists_and_songs;
        public static final int button_select_destination = R.string.button_select_destination;
        public static final int button_shuffle = R.string.button_shuffle;
        public static final int character_counter_pattern = R.string.character_counter_pattern;
        public static final int checkbox_private = R.string.checkbox_private;
        /**
         * The four com_brarefen_sslib_ string fields spell the package path with underscores.
         * Their names still have to match R exactly, and com_brarefen_sslib_action_edit also
         * exists as a view id in IdResources.
         */
        public static final int com_brarefen_sslib_action_done = R.string.com_brarefen_sslib_action_done;
        public static final int com_brarefen_sslib_action_edit = R.string.com_brarefen_sslib_action_edit;
        public static final int com_brarefen_sslib_cancel = R.string.com_brarefen_sslib_cancel;
        public static final int com_brarefen_sslib_ok = R.string.com_brarefen_sslib_ok;
        public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
        public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
        public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
        public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
        public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
        public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
        public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;
        public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
        public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
        public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
        public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
        public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
        public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
        public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
        public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
        public static final int common_open_on_phone = R.string.common_open_on_phone;
        public static final int common_signin_button_text = R.string.common_signin_button_text;
        public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
        public static final int confirmation_dialog_before_boosting_boost_button_label = R.string.confirmation_dialog_before_boosting_boost_button_label;
        public static final int confirmation_dialog_before_boosting_titlle = R.string.confirmation_dialog_before_boosting_titlle;
        public static final int confirmation_of_completion_posting_message = R.string.confirmation_of_completion_posting_message;
        public static final int continuous_playback_is_limited = R.string.continuous_playback_is_limited;
        /**
         * The six edit_profile_ strings are labels and messages for one screen by name alone. No
         * code here ties them to LayoutResources.edit_profile_activity.
         */
        public static final int edit_profile_cover_image_label = R.string.edit_profile_cover_image_label;
        public static final int edit_profile_display_name_label = R.string.edit_profile_display_name_label;
        public static final int edit_profile_profile_description_label = R.string.edit_profile_profile_description_label;
        public static final int edit_profile_profile_image_label = R.string.edit_profile_profile_image_label;
        public static final int edit_profile_save_button_label = R.string.edit_profile_save_button_label;
        public static final int edit_profile_saved_profile_message = R.string.edit_profile_saved_profile_message;
        public static final int emojis_no_emojis_label = R.string.emojis_no_emojis_label;
        public static final int enter_instance_name = R.string.enter_instance_name;
        public static final int error_cancelled = R.string.error_cancelled;
        public static final int error_could_not_add_video_to_playlist = R.string.error_could_not_add_video_to_playlist;
        public static final int error_could_not_create_playlist = R.string.error_could_not_create_playlist;
        public static final int error_could_not_delete_playlist = R.string.error_could_not_delete_playlist;
        public static final int error_could_not_delete_video = R.string.error_could_not_delete_video;
        public static final int error_could_not_find_line = R.string.error_could_not_find_line;
        public static final int error_could_not_post_the_message = R.string.error_could_not_post_the_message;
        public static final int error_failed_to_get_video = R.string.error_failed_to_get_video;
        public static final int error_failed_to_sign_in = R.string.error_failed_to_sign_in;
        public static final int error_google_play_service_is_unavailable = R.string.error_google_play_service_is_unavailable;
        public static final int error_invalid_playlist_name = R.string.error_invalid_playlist_name;
        public static final int error_title = R.string.error_title;
        public static final int error_unknown = R.string.error_unknown;
        public static final int expand_button_title = R.string.expand_button_title;
        public static final int facebook = R.string.facebook;
        public static final int fcm_fallback_notification_channel_label = R.string.fcm_fallback_notification_channel_label;
        public static final int follow_button_add_to_home_label = R.string.follow_button_add_to_home_label;
        public static final int follow_button_added_to_home_label = R.string.follow_button_added_to_home_label;
        public static final int follow_button_follow_label = R.string.follow_button_follow_label;
        public static final int follow_button_following_label = R.string.follow_button_following_label;
        public static final int follow_button_requested_label = R.string.follow_button_requested_label;
        /**
         * The fifteen font_size_ labels are sorted as text, so font_size_100_label comes before
         * font_size_50_label because the character 1 sorts before 5. Their names run from 50 to
         * 200, with the 50 to 95 group last; this order has no effect on which value each field
         * holds.
         */
        public static final int font_size_100_label = R.string.font_size_100_label;
        public static final int font_size_110_label = R.string.font_size_110_label;
        public static final int font_size_120_label = R.string.font_size_120_label;
        public static final int font_size_130_label = R.string.font_size_130_label;
        public static final int font_size_140_label = R.string.font_size_140_label;
        public static final int font_size_150_label = R.string.font_size_150_label;
        public static final int font_size_175_label = R.string.font_size_175_label;
        public static final int font_size_200_label = R.string.font_size_200_label;
        public static final int font_size_50_label = R.string.font_size_50_label;
        public static final int font_size_60_label = R.string.font_size_60_label;
        public static final int font_size_70_label = R.string.font_size_70_label;
        public static final int font_size_80_label = R.string.font_size_80_label;
        public static final int font_size_85_label = R.string.font_size_85_label;
        public static final int font_size_90_label = R.string.font_size_90_label;
        public static final int font_size_95_label = R.string.font_size_95_label;
        public static final int hashtag_posts_follow_button_title_follow = R.string.hashtag_posts_follow_button_title_follow;
        public static final int hashtag_posts_follow_button_title_following = R.string.hashtag_posts_follow_button_title_following;
        public static final int hashtags_no_hashtags_label = R.string.hashtags_no_hashtags_label;
        public static final int hashtags_search_button_title = R.string.hashtags_search_button_title;
        public static final int hashtags_search_for_hashtags_hint = R.string.hashtags_search_for_hashtags_hint;
        public static final int hint_folder_name = R.string.hint_folder_name;
        public static final int hint_instance_name = R.string.hint_instance_name;
        public static final int hint_keyword_for_channel = R.string.hint_keyword_for_channel;
        /**
         * The home_ strings cover an account selector title and four timeline titles. Each is a
         * separate id, so renaming one resource breaks only its own line here.
         */
        public static final int home_account_selector_title = R.string.home_account_selector_title;
        public static final int home_timeline_federation_title = R.string.home_timeline_federation_title;
        public static final int home_timeline_home_title = R.string.home_timeline_home_title;
        public static final int home_timeline_local_title = R.string.home_timeline_local_title;
        public static final int home_timeline_trends_title = R.string.home_timeline_trends_title;
        public static final int icon_selector_camera_button_label = R.string.icon_selector_camera_button_label;
        public static final int icon_selector_footer_message = R.string.icon_selector_footer_message;
        public static final int icon_selector_icon_gacha = R.string.icon_selector_icon_gacha;
        public static final int icon_selector_photo_button_label = R.string.icon_selector_photo_button_label;
        public static final int icon_selector_title = R.string.icon_selector_title;
        public static final int instance_more_button_label = R.string.instance_more_button_label;
        public static final int instance_n_posts = R.string.instance_n_posts;
        public static final int instance_n_users = R.string.instance_n_users;
        public static final int instance_signin_button_label = R.string.instance_signin_button_label;
        public static final int instance_signup_button_label = R.string.instance_signup_button_label;
        public static final int instance_view_instance_button_label = R.string.instance_view_instance_button_label;
        public static final int line = R.string.line;
        public static final int list_cell_edit_button_title = R.string.list_cell_edit_button_title;
        public static final int list_is_empty = R.string.list_is_empty;
        public static final int list_user_selector_title = R.string.list_user_selector_title;
        public static final int list_users_add_user_button = R.string.list_users_add_user_button;
        public static final int list_users_users_in_X = R.string.list_users_users_in_X;
        public static final int lists_add_list_button = R.string.lists_add_list_button;
        public static final int lists_add_to_list_title = R.string.lists_add_to_list_title;
        public static final int lists_error_lists_are_unavailable = R.string.lists_error_lists_are_unavailable;
        public static final int mentions_no_mentions_label = R.string.mentions_no_mentions_label;
        public static final int message_are_you_sure_you_want_to_reset_the_order_of_channels = R.string.message_are_you_sure_you_want_to_reset_the_order_of_channels;
        public static final int message_articles_in_selected_countries_are_shown_in_the_app = R.string.message_articles_in_selected_countries_are_shown_in_the_app;
        public static final int message_blocked_user = R.string.message_blocked_user;
        public static final int message_created_the_channel = R.string.message_created_the_channel;
        public static final int message_deleted_channel = R.string.message_deleted_channel;
        public static final int message_deleted_post = R.string.message_deleted_post;
        public static final int message_deleting_channel = R.string.message_deleting_channel;
        public static final int message_enter_a_keyword = R.string.message_enter_a_keyword;
        public static final int message_muted_user = R.string.message_muted_user;
        public static final int message_new_channel = R.string.message_new_channel;
        public static final int message_no_articles = R.string.message_no_articles;
        public static final int message_no_bookmarks = R.string.message_no_bookmarks;
        public static final int message_no_history = R.string.message_no_history;
        public static final int message_please_enable_at_least_three_channels = R.string.message_please_enable_at_least_three_channels;
        public static final int message_please_enter_a_folder_name_at_least_one_character = R.string.message_please_enter_a_folder_name_at_least_one_character;
        public static final int message_please_enter_a_keyword_at_least_one_character = R.string.message_please_enter_a_keyword_at_least_one_character;
        public static final int message_please_enter_a_keyword_less_than_n_characters = R.string.message_please_enter_a_keyword_less_than_n_characters;
        public static final int message_please_enter_a_keyword_less_than_x_characters = R.string.message_please_enter_a_keyword_less_than_x_characters;
        public static final int message_please_enter_a_title_at_least_one_character = R.string.message_please_enter_a_title_at_least_one_character;
        public static final int message_please_enter_a_title_less_than_x_characters = R.string.message_please_enter_a_title_less_than_x_characters;
        public static final int message_please_enter_a_title_without_invalid_characters = R.string.message_please_enter_a_title_without_invalid_characters;
        public static final int message_please_keep_at_leaset_one_country_enabled = R.string.message_please_keep_at_leaset_one_country_enabled;
        public static final int message_resets_the_channels_order_to_the_default_settings = R.string.message_resets_the_channels_order_to_the_default_settings;
        public static final int message_select_a_folder = R.string.message_select_a_folder;
        public static final int message_the_bookmark_has_been_added = R.string.message_the_bookmark_has_been_added;
        public static final int message_the_same_folder_already_exists = R.string.message_the_same_folder_already_exists;
        public static final int message_the_same_keyword_already_exists = R.string.message_the_same_keyword_already_exists;
        public static final int message_the_url_has_been_copied_to_clipboard = R.string.message_the_url_has_been_copied_to_clipboard;
        public static final int message_this_folder_is_not_allowed_to_be_renamed = R.string.message_this_folder_is_not_allowed_to_be_renamed;
        public static final int message_you_can_add_multiple_keyword_up_to_x_words_to_each_channel = R.string.message_you_can_add_multiple_keyword_up_to_x_words_to_each_channel;
        public static final int message_you_can_add_up_to_n_keywords = R.string.message_you_can_add_up_to_n_keywords;
        public static final int message_you_can_create_a_channel = R.string.message_you_can_create_a_channel;
        public static final int message_you_can_customize_what_articles_are_included = R.string.message_you_can_customize_what_articles_are_included;
        public static final int message_you_need_to_select_at_least_one_channlel = R.string.message_you_need_to_select_at_least_one_channlel;
        public static final int more_from = R.string.more_from;
        public static final int music_tubee_description = R.string.music_tubee_description;
        public static final int n_days_ago = R.string.n_days_ago;
        public static final int n_days_ago_short = R.string.n_days_ago_short;
        public static final int n_hours_ago_short = R.string.n_hours_ago_short;
        public static final int n_mins_ago_short = R.string.n_mins_ago_short;
        public static final int native_video_replay = R.string.native_video_replay;
        public static final int nend_full_board_ad_action_button_text = R.string.nend_full_board_ad_action_button_text;
        public static final int new_bookmark_folder = R.string.new_bookmark_folder;
        public static final int new_playlist_title = R.string.new_playlist_title;
        /**
         * The notification_ (singular) and notifications_ (plural) prefixes mark different fields.
         * notification_boosted_label and notifications_boosts_title are not aliases, and each
         * reads its own R.string entry.
         */
        public static final int notification_boosted_label = R.string.notification_boosted_label;
        public static final int notification_commented_label = R.string.notification_commented_label;
        public static final int notification_favourited_label = R.string.notification_favourited_label;
        public static final int notification_followed_label = R.string.notification_followed_label;
        public static final int notification_mentionsed_label = R.string.notification_mentionsed_label;
        public static final int notifications_all_title = R.string.notifications_all_title;
        public static final int notifications_boosts_title = R.string.notifications_boosts_title;
        public static final int notifications_favourites_title = R.string.notifications_favourites_title;
        public static final int notifications_follows_title = R.string.notifications_follows_title;
        public static final int notifications_mentions_title = R.string.notifications_mentions_title;
        public static final int notifications_no_notifications_message = R.string.notifications_no_notifications_message;
        public static final int now_short = R.string.now_short;
        public static final int open_youtube = R.string.open_youtube;
        public static final int password_toggle_content_description = R.string.password_toggle_content_description;
        public static final int path_password_eye = R.string.path_password_eye;
        public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
        public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
        public static final int path_password_strike_through = R.string.path_password_strike_through;
        public static final int playlist_name = R.string.playlist_name;
        public static final int playlist_video_count = R.string.playlist_video_count;
        public static final int please_wait = R.string.please_wait;
        public static final int post_coverview_tap_to_show_label = R.string.post_coverview_tap_to_show_label;
        public static final int post_form_error_an_error_occured_when_uploading_image_at_n = R.string.post_form_error_an_error_occured_when_uploading_image_at_n;
        public static final int post_form_sending_message = R.string.post_form_sending_message;
        public static final int post_hide_button_title = R.string.post_hide_button_title;
        public static final int post_post_title = R.string.post_post_title;
        public static final int post_show_more_button_title = R.string.post_show_more_button_title;
        /**
         * There is one field for each of the four visibility labels: direct, private, public and
         * unlisted. Nothing in this class maps them to the drawables or array entries with similar
         * names, so any such pairing is done by the code that reads them.
         */
        public static final int post_visibility_direct_label = R.string.post_visibility_direct_label;
        public static final int post_visibility_private_label = R.string.post_visibility_private_label;
        public static final int post_visibility_public_label = R.string.post_visibility_public_label;
        public static final int post_visibility_unlisted_label = R.string.post_visibility_unlisted_label;
        public static final int post_x_boosted = R.string.post_x_boosted;
        public static final int post_x_replied = R.string.post_x_replied;
        public static final int postform_content_edittext_hint = R.string.postform_content_edittext_hint;
        public static final int postform_cw_edittext_hint = R.string.postform_cw_edittext_hint;
        public static final int postform_nsfw_button_title = R.string.postform_nsfw_button_title;
        public static final int postform_reply_label = R.string.postform_reply_label;
        public static final int postform_reset_icon_button_title = R.string.postform_reset_icon_button_title;
        public static final int postform_todays_icon_button_label = R.string.postform_todays_icon_button_label;
        public static final int postform_todays_icon_tag = R.string.postform_todays_icon_tag;
        public static final int postform_visibility_selector_title = R.string.postform_visibility_selector_title;
        public static final int posts_no_posts_message = R.string.posts_no_posts_message;
        public static final int posts_require_signin_message = R.string.posts_require_signin_message;
        /**
         * The pref_ strings fill the longest run in this holder, covering plain pref_ names,
         * pref_row_title_, pref_section_title_ and pref_summary_ entries. They sort together only
         * because of their prefix.
         */
        public static final int pref_about = R.string.pref_about;
        public static final int pref_account = R.string.pref_account;
        public static final int pref_add_channel = R.string.pref_add_channel;
        public static final int pref_add_keyword = R.string.pref_add_keyword;
        public static final int pref_channels = R.string.pref_channels;
        public static final int pref_copyright = R.string.pref_copyright;
        public static final int pref_country = R.string.pref_country;
        public static final int pref_country_default = R.string.pref_country_default;
        public static final int pref_debug = R.string.pref_debug;
        public static final int pref_delete_channel = R.string.pref_delete_channel;
        public static final int pref_facebook_page = R.string.pref_facebook_page;
        public static final int pref_free_upgrade = R.string.pref_free_upgrade;
        public static final int pref_frequently_asked_questions = R.string.pref_frequently_asked_questions;
        public static final int pref_help = R.string.pref_help;
        public static final int pref_increase_max_continuous_play_count = R.string.pref_increase_max_continuous_play_count;
        public static final int pref_increase_max_video_count_in_playlist = R.string.pref_increase_max_video_count_in_playlist;
        public static final int pref_japan = R.string.pref_japan;
        public static final int pref_keywords = R.string.pref_keywords;
        public static final int pref_other = R.string.pref_other;
        public static final int pref_paid_upgrade = R.string.pref_paid_upgrade;
        public static final int pref_preferred_video_resolution = R.string.pref_preferred_video_resolution;
        public static final int pref_purchase_a_paid_upgrade = R.string.pref_purchase_a_paid_upgrade;
        public static final int pref_rate_this_app = R.string.pref_rate_this_app;
        public static final int pref_resolution_wifi = R.string.pref_resolution_wifi;
        public static final int pref_resolution_wwan = R.string.pref_resolution_wwan;
        /**
         * The pref_row_title_ entries are sorted by name and sit between pref_resolution_wwan and
         * pref_section_title_. Adding a new row title keeps the list easy to scan if it goes in
         * name order, though the compiled result is the same anywhere.
         */
        public static final int pref_row_disable_content_warning = R.string.pref_row_disable_content_warning;
        public static final int pref_row_title_add_account = R.string.pref_row_title_add_account;
        public static final int pref_row_title_auto_video_play = R.string.pref_row_title_auto_video_play;
        public static final int pref_row_title_blocked_users = R.string.pref_row_title_blocked_users;
        public static final int pref_row_title_cache_information = R.string.pref_row_title_cache_information;
        public static final int pref_row_title_default_privacy_level = R.string.pref_row_title_default_privacy_level;
        public static final int pref_row_title_edit_profile = R.string.pref_row_title_edit_profile;
        public static final int pref_row_title_edit_timelines = R.string.pref_row_title_edit_timelines;
        public static final int pref_row_title_faq = R.string.pref_row_title_faq;
        public static final int pref_row_title_font_size = R.string.pref_row_title_font_size;
        public static final int pref_row_title_instance_information = R.string.pref_row_title_instance_information;
        public static final int pref_row_title_muted_users = R.string.pref_row_title_muted_users;
        public static final int pref_row_title_official_account = R.string.pref_row_title_official_account;
        public static final int pref_row_title_privacy_policy = R.string.pref_row_title_privacy_policy;
        public static final int pref_row_title_push_notification = R.string.pref_row_title_push_notification;
        public static final int pref_row_title_sign_out = R.string.pref_row_title_sign_out;
        public static final int pref_row_title_streaming = R.string.pref_row_title_streaming;
        public static final int pref_row_title_terms_of_service = R.string.pref_row_title_terms_of_service;
        public static final int pref_row_title_theme = R.string.pref_row_title_theme;
        public static final int pref_row_title_video_quality = R.string.pref_row_title_video_quality;
        public static final int pref_row_title_voice_timeline = R.string.pref_row_title_voice_timeline;
        /**
         * Four pref_section_title_ strings name settings sections. They are separate from the
         * pref_row_title_ fields, and nothing here nests rows under sections.
         */
        public static final int pref_section_title_account_settings = R.string.pref_section_title_account_settings;
        public static final int pref_section_title_app_settings = R.string.pref_section_title_app_settings;
        public static final int pref_section_title_multi_accounts = R.string.pref_section_title_multi_accounts;
        public static final int pref_section_title_other_information = R.string.pref_section_title_other_information;
        public static final int pref_show_dialog_before_boosting = R.string.pref_show_dialog_before_boosting;
        /**
         * Each pref_summary_ field is its own id. A summary and the pref_ title with the matching
         * suffix are linked only by name, not by any code in this class.
         */
        public static final int pref_summary_add_channel = R.string.pref_summary_add_channel;
        public static final int pref_summary_add_keyword = R.string.pref_summary_add_keyword;
        public static final int pref_summary_channels = R.string.pref_summary_channels;
        public static final int pref_summary_country = R.string.pref_summary_country;
        public static final int pref_summary_delete_channel = R.string.pref_summary_delete_channel;
        public static final int pref_summary_edit_timelines = R.string.pref_summary_edit_timelines;
        public static final int pref_summary_increasing_max_continuous_play_count = R.string.pref_summary_increasing_max_continuous_play_count;
        public static final int pref_summary_increasing_max_video_count_in_playlist = R.string.pref_summary_increasing_max_video_count_in_playlist;
        public static final int pref_summary_other = R.string.pref_summary_other;
        public static final int pref_summary_purchase_a_paid_upgrade = R.string.pref_summary_purchase_a_paid_upgrade;
        public static final int pref_summary_show_dialog_before_boosting = R.string.pref_summary_show_dialog_before_boosting;
        public static final int pref_summary_streaming = R.string.pref_summary_streaming;
        public static final int pref_summary_upgrade = R.string.pref_summary_upgrade;
        public static final int pref_summary_voice_timeline = R.string.pref_summary_voice_timeline;
        public static final int pref_support = R.string.pref_support;
        public static final int pref_tell_your_friends = R.string.pref_tell_your_friends;
        public static final int pref_unitedstates = R.string.pref_unitedstates;
        public static final int pref_upgrade = R.string.pref_upgrade;
        public static final int pref_version = R.string.pref_version;
        /**
         * The four push_notification_ labels are string ids. ArrayResources.PushNotificationLabels
         * is an array id, and the two are separate resources with separate numbers.
         */
        public static final int push_notification_boost_label = R.string.push_notification_boost_label;
        public static final int push_notification_favourite_label = R.string.push_notification_favourite_label;
        public static final int push_notification_follow_label = R.string.push_notification_follow_label;
        public static final int push_notification_mention_label = R.string.push_notification_mention_label;
        /**
         * Three sets of rate strings exist: rate_app_, rate_dialog_ and sslib_rate_. Each field is
         * its own id, so editing the text behind one set leaves the others unchanged.
         */
        public static final int rate_app_dialog_message = R.string.rate_app_dialog_message;
        public static final int rate_app_dialog_title = R.string.rate_app_dialog_title;
        public static final int rate_app_never = R.string.rate_app_never;
        public static final int rate_app_not_now = R.string.rate_app_not_now;
        public static final int rate_app_rate_it = R.string.rate_app_rate_it;
        public static final int rate_dialog_cancel = R.string.rate_dialog_cancel;
        public static final int rate_dialog_message = R.string.rate_dialog_message;
        public static final int rate_dialog_no = R.string.rate_dialog_no;
        public static final int rate_dialog_ok = R.string.rate_dialog_ok;
        public static final int rate_dialog_title = R.string.rate_dialog_title;
        public static final int recommend_the_app = R.string.recommend_the_app;
        public static final int recommend_the_app_name = R.string.recommend_the_app_name;
        public static final int related_videos = R.string.related_videos;
        public static final int s1 = R.string.s1;
        public static final int s2 = R.string.s2;
        public static final int s3 = R.string.s3;
        public static final int s4 = R.string.s4;
        public static final int s5 = R.string.s5;
        public static final int s6 = R.string.s6;
        public static final int s7 = R.string.s7;
        public static final int saved_keyword = R.string.saved_keyword;
        public static final int search_artists_hint = R.string.search_artists_hint;
        public static final int search_hint = R.string.search_hint;
        public static final int search_home_item_search_for_instances = R.string.search_home_item_search_for_instances;
        public static final int search_home_item_search_for_toots = R.string.search_home_item_search_for_toots;
        public static final int search_home_item_search_for_users = R.string.search_home_item_search_for_users;
        public static final int search_menu_title = R.string.search_menu_title;
        public static final int search_no_results_label = R.string.search_no_results_label;
        public static final int search_search_for_instances_hint = R.string.search_search_for_instances_hint;
        public static final int search_search_for_status_hint = R.string.search_search_for_status_hint;
        public static final int search_search_for_users_hint = R.string.search_search_for_users_hint;
        public static final int search_status_create_timeline_with_s = R.string.search_status_create_timeline_with_s;
        public static final int section_channel_name = R.string.section_channel_name;
        public static final int section_keywords = R.string.section_keywords;
        public static final int send_email = R.string.send_email;
        public static final int settings_alert_button_clear_cache = R.string.settings_alert_button_clear_cache;
        public static final int settings_alert_message_clear_cache = R.string.settings_alert_message_clear_cache;
        public static final int settings_alert_title_cache_clear = R.string.settings_alert_title_cache_clear;
        public static final int settings_message_cache_cleared = R.string.settings_message_cache_cleared;
        public static final int sharing_article_message = R.string.sharing_article_message;
        public static final int sharing_video_message = R.string.sharing_video_message;
        public static final int sign_into_youtube_with_your_google_account = R.string.sign_into_youtube_with_your_google_account;
        public static final int signin_failed_to_get_user_profile_error = R.string.signin_failed_to_get_user_profile_error;
        public static final int signin_instance_connection_error = R.string.signin_instance_connection_error;
        public static final int signin_instance_label = R.string.signin_instance_label;
        public static final int signin_instance_name_hint = R.string.signin_instance_name_hint;
        public static final int signin_next_button_label = R.string.signin_next_button_label;
        /**
         * The six sslib_message_ strings carry error-type names: auth failure, network, no
         * internet, parse, server and timeout. They are separate ids, and this class does not
         * choose among them.
         */
        public static final int sslib_message_auth_failure_error = R.string.sslib_message_auth_failure_error;
        public static final int sslib_message_network_error = R.string.sslib_message_network_error;
        public static final int sslib_message_no_internet_connection_error = R.string.sslib_message_no_internet_connection_error;
        public static final int sslib_message_parse_error = R.string.sslib_message_parse_error;
        public static final int sslib_message_server_error = R.string.sslib_message_server_error;
        public static final int sslib_message_timeout_error = R.string.sslib_message_timeout_error;
        public static final int sslib_rate_cancel = R.string.sslib_rate_cancel;
        public static final int sslib_rate_no = R.string.sslib_rate_no;
        public static final int sslib_rate_ok = R.string.sslib_rate_ok;
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
        public static final int succeeded_in_adding_a_video = R.string.succeeded_in_adding_a_video;
        public static final int succeeded_in_creating_a_playlist = R.string.succeeded_in_creating_a_playlist;
        public static final int succeeded_in_deleting_a_playlist = R.string.succeeded_in_deleting_a_playlist;
        public static final int succeeded_in_deleting_a_playlist_item = R.string.succeeded_in_deleting_a_playlist_item;
        public static final int summary_collapsed_preference_list = R.string.summary_collapsed_preference_list;
        /**
         * There are eleven tab_ strings, from tab_article to tab_top100, sorted by name. The
         * title_ strings further down are a separate set, so tab_home and title_home are two
         * different ids.
         */
        public static final int tab_article = R.string.tab_article;
        public static final int tab_artists = R.string.tab_artists;
        public static final int tab_hashtags = R.string.tab_hashtags;
        public static final int tab_history = R.string.tab_history;
        public static final int tab_home = R.string.tab_home;
        public static final int tab_mypage = R.string.tab_mypage;
        public static final int tab_notification = R.string.tab_notification;
        public static final int tab_playlists = R.string.tab_playlists;
        public static final int tab_related = R.string.tab_related;
        public static final int tab_search = R.string.tab_search;
        public static final int tab_top100 = R.string.tab_top100;
        public static final int theme_name_label_mastodon = R.string.theme_name_label_mastodon;
        public static final int theme_name_label_tootdon = R.string.theme_name_label_tootdon;
        /**
         * timeline_settings_ (singular) and timelines_settings_ (plural) are two separate sets.
         * For example, timeline_settings_message_created_the_timeline and
         * timelines_settings_add_timeline_message_created_the_timeline are two ids, so a text
         * change must go to whichever one the caller reads.
         */
        public static final int timeline_settings_add_keyword_button_label = R.string.timeline_settings_add_keyword_button_label;
        public static final int timeline_settings_add_keyword_dialog_hint = R.string.timeline_settings_add_keyword_dialog_hint;
        public static final int timeline_settings_add_keyword_dialog_message = R.string.timeline_settings_add_keyword_dialog_message;
        public static final int timeline_settings_add_keyword_dialog_title = R.string.timeline_settings_add_keyword_dialog_title;
        public static final int timeline_settings_add_keyword_message_please_enter_a_keyword_at_least_one_character = R.string.timeline_settings_add_keyword_message_please_enter_a_keyword_at_least_one_character;
        public static final int timeline_settings_add_keyword_message_please_enter_a_keyword_less_than_x_characters = R.string.timeline_settings_add_keyword_message_please_enter_a_keyword_less_than_x_characters;
        public static final int timeline_settings_add_keyword_message_please_enter_a_keyword_without_invalid_characters = R.string.timeline_settings_add_keyword_message_please_enter_a_keyword_without_invalid_characters;
        public static final int timeline_settings_create_list_title = R.string.timeline_settings_create_list_title;
        public static final int timeline_settings_create_timeline_title = R.string.timeline_settings_create_timeline_title;
        public static final int timeline_settings_delete_timeline_button_label = R.string.timeline_settings_delete_timeline_button_label;
        public static final int timeline_settings_edit_timeline_title = R.string.timeline_settings_edit_timeline_title;
        public static final int timeline_settings_error_invalid_characters_X = R.string.timeline_settings_error_invalid_characters_X;
        public static final int timeline_settings_error_name_is_empty = R.string.timeline_settings_error_name_is_empty;
        public static final int timeline_settings_error_name_is_too_long = R.string.timeline_settings_error_name_is_too_long;
        public static final int timeline_settings_error_name_is_too_short = R.string.timeline_settings_error_name_is_too_short;
        public static final int timeline_settings_hashtag_label = R.string.timeline_settings_hashtag_label;
        public static final int timeline_settings_instance_label = R.string.timeline_settings_instance_label;
        public static final int timeline_settings_keywords_section_label = R.string.timeline_settings_keywords_section_label;
        public static final int timeline_settings_list_name_hint = R.string.timeline_settings_list_name_hint;
        public static final int timeline_settings_list_name_section_label = R.string.timeline_settings_list_name_section_label;
        public static final int timeline_settings_manage_users_button_label = R.string.timeline_settings_manage_users_button_label;
        public static final int timeline_settings_manage_users_description = R.string.timeline_settings_manage_users_description;
        public static final int timeline_settings_message_created_the_list = R.string.timeline_settings_message_created_the_list;
        public static final int timeline_settings_message_created_the_timeline = R.string.timeline_settings_message_created_the_timeline;
        public static final int timeline_settings_message_please_enter_a_keyword_less_than_n_characters = R.string.timeline_settings_message_please_enter_a_keyword_less_than_n_characters;
        public static final int timeline_settings_message_requires_one_keyword = R.string.timeline_settings_message_requires_one_keyword;
        public static final int timeline_settings_message_the_same_keyword_already_exists = R.string.timeline_settings_message_the_same_keyword_already_exists;
        public static final int timeline_settings_message_you_can_add_multiple_keyword_up_to_x_words_to_each_channel = R.string.timeline_settings_message_you_can_add_multiple_keyword_up_to_x_words_to_each_channel;
        public static final int timeline_settings_message_you_can_add_up_to_n_keywords = R.string.timeline_settings_message_you_can_add_up_to_n_keywords;
        public static final int timeline_settings_timeline_name_hint = R.string.timeline_settings_timeline_name_hint;
        public static final int timeline_settings_timeline_name_section_label = R.string.timeline_settings_timeline_name_section_label;
        /**
         * The timelines_settings_ block runs to timelines_settings_voice_timeline_label. Its order
         * follows the names, so the _title and _title_deleting_timeline fields sit near the end.
         */
        public static final int timelines_settings_add_list_button_description = R.string.timelines_settings_add_list_button_description;
        public static final int timelines_settings_add_list_button_label = R.string.timelines_settings_add_list_button_label;
        public static final int timelines_settings_add_timeline_button_label = R.string.timelines_settings_add_timeline_button_label;
        public static final int timelines_settings_add_timeline_dialog_hint = R.string.timelines_settings_add_timeline_dialog_hint;
        public static final int timelines_settings_add_timeline_dialog_message = R.string.timelines_settings_add_timeline_dialog_message;
        public static final int timelines_settings_add_timeline_dialog_title = R.string.timelines_settings_add_timeline_dialog_title;
        public static final int timelines_settings_add_timeline_message_created_the_timeline = R.string.timelines_settings_add_timeline_message_created_the_timeline;
        public static final int timelines_settings_add_timeline_message_please_enter_a_keyword_at_least_one_character = R.string.timelines_settings_add_timeline_message_please_enter_a_keyword_at_least_one_character;
        public static final int timelines_settings_add_timeline_message_please_enter_a_keyword_less_than_x_characters = R.string.timelines_settings_add_timeline_message_please_enter_a_keyword_less_than_x_characters;
        public static final int timelines_settings_cell_hashtag = R.string.timelines_settings_cell_hashtag;
        public static final int timelines_settings_cell_instance = R.string.timelines_settings_cell_instance;
        public static final int timelines_settings_cell_list = R.string.timelines_settings_cell_list;
        public static final int timelines_settings_cell_search = R.string.timelines_settings_cell_search;
        public static final int timelines_settings_delete_button_label = R.string.timelines_settings_delete_button_label;
        public static final int timelines_settings_message_deleted_timeline = R.string.timelines_settings_message_deleted_timeline;
        public static final int timelines_settings_message_deleting_timeline = R.string.timelines_settings_message_deleting_timeline;
        public static final int timelines_settings_message_please_enable_at_least_three_timelines = R.string.timelines_settings_message_please_enable_at_least_three_timelines;
        public static final int timelines_settings_message_read_aloud_the_toots_of_the_timeline_being_streamed = R.string.timelines_settings_message_read_aloud_the_toots_of_the_timeline_being_streamed;
        public static final int timelines_settings_message_you_can_create_a_timeline = R.string.timelines_settings_message_you_can_create_a_timeline;
        public static final int timelines_settings_timelines_description = R.string.timelines_settings_timelines_description;
        public static final int timelines_settings_timelines_section_label = R.string.timelines_settings_timelines_section_label;
        public static final int timelines_settings_title = R.string.timelines_settings_title;
        public static final int timelines_settings_title_deleting_timeline = R.string.timelines_settings_title_deleting_timeline;
        public static final int timelines_settings_voice_timeline_label = R.string.timelines_settings_voice_timeline_label;
        /**
         * The title_ strings are sorted by name. title_home, title_mypage, title_notifications and
         * title_search have tab_ counterparts with similar names, but each is a distinct field.
         */
        public static final int title_add_keyword = R.string.title_add_keyword;
        public static final int title_channels_to_include_in_the_top = R.string.title_channels_to_include_in_the_top;
        public static final int title_create_channel = R.string.title_create_channel;
        public static final int title_deleting_channel = R.string.title_deleting_channel;
        public static final int title_edit_channel = R.string.title_edit_channel;
        public static final int title_home = R.string.title_home;
        public static final int title_mypage = R.string.title_mypage;
        public static final int title_notifications = R.string.title_notifications;
        public static final int title_popular_keywords = R.string.title_popular_keywords;
        public static final int title_rename = R.string.title_rename;
        public static final int title_reset_channels_order = R.string.title_reset_channels_order;
        public static final int title_search = R.string.title_search;
        /**
         * today and yesterday are far apart in this class only because of name sorting. Nothing
         * here links them.
         */
        public static final int today = R.string.today;
        public static final int twitter = R.string.twitter;
        public static final int unlocked_increasing_max_continuous_play_count = R.string.unlocked_increasing_max_continuous_play_count;
        public static final int unlocked_increasing_max_video_count_in_playlist = R.string.unlocked_increasing_max_video_count_in_playlist;
        public static final int upgraded = R.string.upgraded;
        /**
         * The user_profile_ strings cover labels and three count strings: followers, follows and
         * posts. Each count string is an id like any other, read through a resource lookup.
         */
        public static final int user_cell_message_unblocked_user = R.string.user_cell_message_unblocked_user;
        public static final int user_profile_edit_profile_button_label = R.string.user_profile_edit_profile_button_label;
        public static final int user_profile_favourites_tab_title = R.string.user_profile_favourites_tab_title;
        public static final int user_profile_followed_by_label = R.string.user_profile_followed_by_label;
        public static final int user_profile_following_each_other_label = R.string.user_profile_following_each_other_label;
        public static final int user_profile_media_tab_title = R.string.user_profile_media_tab_title;
        public static final int user_profile_n_followers = R.string.user_profile_n_followers;
        public static final int user_profile_n_follows = R.string.user_profile_n_follows;
        public static final int user_profile_n_posts = R.string.user_profile_n_posts;
        public static final int user_profile_posts_tab_title = R.string.user_profile_posts_tab_title;
        /**
         * There are seven users_ titles (blocks, boosts, favourites, follow_requests, followers,
         * follows, mutes) and seven users_no_ messages below them. The pairing by topic exists
         * only in the names, not in any code here.
         */
        public static final int users_blocks_title = R.string.users_blocks_title;
        public static final int users_boosts_title = R.string.users_boosts_title;
        public static final int users_favourites_title = R.string.users_favourites_title;
        public static final int users_follow_requests_title = R.string.users_follow_requests_title;
        public static final int users_followers_title = R.string.users_followers_title;
        public static final int users_follows_title = R.string.users_follows_title;
        public static final int users_mutes_title = R.string.users_mutes_title;
        public static final int users_no_blocked_users_message = R.string.users_no_blocked_users_message;
        public static final int users_no_boosted_users_message = R.string.users_no_boosted_users_message;
        public static final int users_no_favourited_users_message = R.string.users_no_favourited_users_message;
        public static final int users_no_follow_requests_message = R.string.users_no_follow_requests_message;
        public static final int users_no_followers_message = R.string.users_no_followers_message;
        public static final int users_no_followings_message = R.string.users_no_followings_message;
        public static final int users_no_muted_users_message = R.string.users_no_muted_users_message;
        public static final int v7_preference_off = R.string.v7_preference_off;
        public static final int v7_preference_on = R.string.v7_preference_on;
        /**
         * The six welcome_ strings come last before the final few entries. Like the rest of this
         * holder, each field is copied from R.string and is not used within this class.
         */
        public static final int welcome_error_instance_name_is_empty = R.string.welcome_error_instance_name_is_empty;
        public static final int welcome_footer_text = R.string.welcome_footer_text;
        public static final int welcome_privacy_policy_label = R.string.welcome_privacy_policy_label;
        public static final int welcome_select_instance_button_label = R.string.welcome_select_instance_button_label;
        public static final int welcome_sign_in_button_label = R.string.welcome_sign_in_button_label;
        public static final int welcome_tos_label = R.string.welcome_tos_label;
        public static final int yesterday = R.string.yesterday;
        public static final int you_have_already_unlocked_this_upgrade = R.string.you_have_already_unlocked_this_upgrade;
        public static final int youtube_channel = R.string.youtube_channel;
        public static final int youtube_channel_required = R.string.youtube_channel_required;
        public static final int youtube_channel_required_second = R.string.youtube_channel_required_second;


    }


    /**
     * Holds the R.menu values, five fields in all. The menu id navigation is distinct from the
     * navigation_ view ids in IdResources, even though the names partly overlap.
     */
    public static final class MenuResources {
        public static final int mypage_menu = R.menu.mypage_menu;

        public static final int navigation = R.menu.navigation;

        public static final int web_browser_menu = R.menu.web_browser_menu;

        /**
         * search_fragment and ss_list_view_search_fragment are two menu resources. The blank lines
         * above group lines for the reader only and have no effect on the values.
         */
        public static final int search_fragment = R.menu.search_fragment;
        public static final int ss_list_view_search_fragment = R.menu.ss_list_view_search_fragment;
    }

    /**
     * Holds the single R.xml value. A holder with one field still has its own class
     * initialization, which runs the first time preferences is read if that field is not a
     * constant.
     */
    public static final class XmlResources {
        public static final int preferences = R.xml.preferences;
    }
}
