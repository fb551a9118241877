/*
 * Gathers the resource ids that sslib code reads into nested holders, one per resource group: view
 * ids, layouts, menus, drawables, colors and strings. Drawable ids are split over two holders,
 * DrawableResources and drawable, and both read R.drawable, so code that needs a drawable id must
 * name the holder that actually lists it. Every field is public static final, so no caller can
 * reassign an id at run time.
 */
package com.brarefen.sslib;

/**
 * Resource IDs used by the sslib classes, grouped by resource type. Each field copies the R field
 * of the same name.
 */
public final class ResourceIds {

    /**
     * View ids.
     */
    public static final class Id {
        /**
         * The four fields below read R.id. The view id com_brarefen_sslib_action_edit shares its
         * name with a string id in AlertStrings, but the two come from different R groups, so they
         * need not hold the same number.
         */
        public static final int action_search_field = R.id.action_search_field;
        public static final int com_brarefen_sslib_action_edit = R.id.com_brarefen_sslib_action_edit;
        public static final int ss_text_dialog_edittext = R.id.ss_text_dialog_edittext;
        public static final int toolbar = R.id.toolbar;
    }

    /**
     * Layout ids.
     */
    public static final class Layout {
        /**
         * Each of the three fields reads the R.layout entry of the same name, so renaming a layout
         * file means changing both the name and the reference here.
         */
        public static final int ss_media_view_activity = R.layout.ss_media_view_activity;
        public static final int ss_oauth_web_view_activity = R.layout.ss_oauth_web_view_activity;
        public static final int ss_text_dialog = R.layout.ss_text_dialog;
    }

    /**
     * Menu ids.
     */
    public static final class Menu {
        /**
         * This is the only menu id held here, read from R.menu.
         */
        public static final int ss_list_view_search_fragment = R.menu.ss_list_view_search_fragment;
    }

    /**
     * Drawable ids.
     */
    public static final class DrawableResources {
        /**
         * These fields read R.drawable, the same group that the holder named drawable below reads.
         * A new drawable id can go into either holder, but callers find it only in the holder they
         * name.
         */
        public static final int media_control_icon_pause = R.drawable.media_control_icon_pause;
        public static final int media_control_icon_play = R.drawable.media_control_icon_play;
        public static final int slider_thumb_ios7volume_24x24 = R.drawable.slider_thumb_ios7volume_24x24;
        public static final int sslib_cell_checkmark_blank = R.drawable.sslib_cell_checkmark_blank;
        public static final int sslib_cell_checkmark_checked = R.drawable.sslib_cell_checkmark_checked;
        public static final int sslib_listview_add_button = R.drawable.sslib_listview_add_button;
        public static final int sslib_listview_delete_button_red = R.drawable.sslib_listview_delete_button_red;
        public static final int sslib_listview_handle = R.drawable.sslib_listview_handle;
        public static final int sswebbrowser_btn_back = R.drawable.sswebbrowser_btn_back;
        public static final int sswebbrowser_btn_bg = R.drawable.sswebbrowser_btn_bg;
        public static final int sswebbrowser_btn_forward = R.drawable.sswebbrowser_btn_forward;
    }

    /**
     * Drawable ids of the image container and the segmented control.
     */
    public static final class drawable {
        /**
         * Unlike its siblings, this holder has a lower-case name. Its fields still read
         * R.drawable, just as DrawableResources does.
         */
        public static final int ssimagecontainer_icon_delete = R.drawable.ssimagecontainer_icon_delete;
        public static final int sssegmented_control_center_selected = R.drawable.sssegmented_control_center_selected;
        public static final int sssegmented_control_center_unselected = R.drawable.sssegmented_control_center_unselected;
        public static final int sssegmented_control_left_selected = R.drawable.sssegmented_control_left_selected;
        public static final int sssegmented_control_left_unselected = R.drawable.sssegmented_control_left_unselected;
        public static final int sssegmented_control_right_selected = R.drawable.sssegmented_control_right_selected;
        public static final int sssegmented_control_right_unselected = R.drawable.sssegmented_control_right_unselected;
    }

    /**
     * Color ids, resolved through ARGBColor.
     */
    public static final class ColorResources {
        /**
         * Each field is an R.color id, not a color value, so it has to be resolved before it can
         * be drawn with.
         */
        public static final int sslib_actionbar_primary_text_color = R.color.sslib_actionbar_primary_text_color;
        public static final int sslib_divider_color = R.color.sslib_divider_color;
        public static final int sslib_primary_color = R.color.sslib_primary_color;
        public static final int sslib_secondary_text_color = R.color.sslib_secondary_text_color;
    }

    /**
     * String ids of messages, button labels and relative times.
     */
    public static final class AlertStrings {
        /**
         * Despite the holder's name, these are plain R.string ids for labels, errors and short
         * relative times. com_brarefen_sslib_action_edit here is the string, not the view id of
         * the same name in Id.
         */
        public static final int action_signin = R.string.action_signin;
        public static final int com_brarefen_sslib_action_done = R.string.com_brarefen_sslib_action_done;
        public static final int com_brarefen_sslib_action_edit = R.string.com_brarefen_sslib_action_edit;
        public static final int com_brarefen_sslib_cancel = R.string.com_brarefen_sslib_cancel;
        public static final int com_brarefen_sslib_ok = R.string.com_brarefen_sslib_ok;
        public static final int error_cancelled = R.string.error_cancelled;
        public static final int error_unknown = R.string.error_unknown;
        public static final int n_days_ago_short = R.string.n_days_ago_short;
        public static final int n_hours_ago_short = R.string.n_hours_ago_short;
        public static final int n_mins_ago_short = R.string.n_mins_ago_short;
        public static final int now_short = R.string.now_short;
        public static final int sslib_message_auth_failure_error = R.string.sslib_message_auth_failure_error;
        public static final int sslib_message_network_error = R.string.sslib_message_network_error;
        public static final int sslib_message_no_internet_connection_error = R.string.sslib_message_no_internet_connection_error;
        public static final int sslib_message_parse_error = R.string.sslib_message_parse_error;
        public static final int sslib_message_server_error = R.string.sslib_message_server_error;
        public static final int sslib_message_timeout_error = R.string.sslib_message_timeout_error;
    }
}
