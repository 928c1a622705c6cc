/*
 * Maps string names to fixed int values. Each is a compile-time constant, so Java copies the value
 * into every class that reads it, and a changed value takes effect there only after recompiling.
 * Names run alphabetically and each value is larger than the one before, so no two constants share
 * a value.
 */
package app.res;

/**
 * Contains string resources.
 */
public final class Strings {
  /**
   * The first 40 constants, through accept, rise by exactly one: 2131689472 up to 2131689511.
   */
  public static final int abc_action_bar_home_description = 2131689472;
  public static final int abc_action_bar_up_description = 2131689473;
  public static final int abc_action_menu_overflow_description = 2131689474;
  public static final int abc_action_mode_done = 2131689475;
  public static final int abc_activity_chooser_view_see_all = 2131689476;
  public static final int abc_activitychooserview_choose_application = 2131689477;
  public static final int abc_capital_off = 2131689478;
  public static final int abc_capital_on = 2131689479;
  /**
   * The twelve font family names sit inside that run as consecutive values, 2131689480 to
   * 2131689491.
   */
  public static final int abc_font_family_body_1_material = 2131689480;
  public static final int abc_font_family_body_2_material = 2131689481;
  public static final int abc_font_family_button_material = 2131689482;
  public static final int abc_font_family_caption_material = 2131689483;
  public static final int abc_font_family_display_1_material = 2131689484;
  public static final int abc_font_family_display_2_material = 2131689485;
  public static final int abc_font_family_display_3_material = 2131689486;
  public static final int abc_font_family_display_4_material = 2131689487;
  public static final int abc_font_family_headline_material = 2131689488;
  public static final int abc_font_family_menu_material = 2131689489;
  public static final int abc_font_family_subhead_material = 2131689490;
  public static final int abc_font_family_title_material = 2131689491;
  public static final int abc_menu_alt_shortcut_label = 2131689492;
  public static final int abc_menu_ctrl_shortcut_label = 2131689493;
  public static final int abc_menu_delete_shortcut_label = 2131689494;
  public static final int abc_menu_enter_shortcut_label = 2131689495;
  public static final int abc_menu_function_shortcut_label = 2131689496;
  public static final int abc_menu_meta_shortcut_label = 2131689497;
  public static final int abc_menu_shift_shortcut_label = 2131689498;
  public static final int abc_menu_space_shortcut_label = 2131689499;
  public static final int abc_menu_sym_shortcut_label = 2131689500;
  public static final int abc_prepend_shortcut_label = 2131689501;
  public static final int abc_search_hint = 2131689502;
  public static final int abc_searchview_description_clear = 2131689503;
  public static final int abc_searchview_description_query = 2131689504;
  public static final int abc_searchview_description_search = 2131689505;
  public static final int abc_searchview_description_submit = 2131689506;
  public static final int abc_searchview_description_voice = 2131689507;
  public static final int abc_shareactionprovider_share_with = 2131689508;
  public static final int abc_shareactionprovider_share_with_application = 2131689509;
  public static final int abc_toolbar_collapse_description = 2131689510;
  public static final int accept = 2131689511;
  /**
   * The run breaks here: accept is 2131689511 and app_name is 2131689514, a step of 3, so not
   * every value between two neighbours is named in this class.
   */
  public static final int app_name = 2131689514;
  public static final int appbar_scrolling_view_behavior = 2131689516;
  public static final int apply = 2131689517;
  public static final int back = 2131689518;
  public static final int bottom_sheet_behavior = 2131689520;
  public static final int cancel = 2131689524;
  public static final int character_counter_content_description = 2131689525;
  public static final int character_counter_pattern = 2131689526;
  /**
   * Steps vary further on: character_counter_pattern is 2131689526 and cookie_consent is
   * 2131689547, a jump of 21. A value therefore cannot be worked out from a constant's position.
   */
  public static final int cookie_consent = 2131689547;
  public static final int cookie_consent_title = 2131689548;
  public static final int done = 2131689560;
  public static final int download = 2131689561;
  public static final int email_feedback_subject = 2131689562;
  public static final int error_during_loading_check_connection = 2131689565;
  public static final int exit = 2131689571;
  public static final int fab_transformation_scrim_behavior = 2131689572;
  public static final int fab_transformation_sheet_behavior = 2131689573;
  public static final int full_crop = 2131689582;
  public static final int grant_access = 2131689589;
  public static final int help = 2131689590;
  public static final int hide_bottom_view_on_scroll_behavior = 2131689591;
  public static final int images_subject_to_copyright = 2131689594;
  public static final int more_details = 2131689604;
  public static final int mtrl_chip_close_icon_content_description = 2131689609;
  public static final int next = 2131689614;
  public static final int ok = 2131689618;
  /**
   * From here through path_password_strike_through the values rise by one again, 2131689621 to
   * 2131689625.
   */
  public static final int password_toggle_content_description = 2131689621;
  public static final int path_password_eye = 2131689622;
  public static final int path_password_eye_mask_strike_through = 2131689623;
  public static final int path_password_eye_mask_visible = 2131689624;
  public static final int path_password_strike_through = 2131689625;
  public static final int preview = 2131689631;
  public static final int previous = 2131689632;
  public static final int privacy_policy = 2131689633;
  public static final int rate_my_app_summary = 2131689637;
  public static final int rate_my_app_title = 2131689638;
  public static final int refuse = 2131689642;
  public static final int search_menu_title = 2131689653;
  public static final int send_email = 2131689654;
  public static final int settings_gt = 2131689655;
  public static final int skip = 2131689658;
  public static final int status_bar_notification_info_overflow = 2131689659;
  /**
   * The largest value, 2131689660, is still 15,793,987 below Integer.MAX_VALUE (2147483647), so
   * every constant fits in an int.
   */
  public static final int support = 2131689660;
}
