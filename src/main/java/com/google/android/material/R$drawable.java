/*
 * Gives each drawable resource name a public static int holding the ID that Android calls such as
 * Resources.getDrawable take. The 181 fields are declared first with no initial value. The single
 * static block then assigns every one of them, in the same order, when the JVM initializes the
 * class on its first use. Because the fields are not final, they are not compile-time constants,
 * so other classes read each value from this class at run time instead of carrying their own copy.
 */
package com.google.android.material;

/**
 * It is final and has only a private constructor, so it can be neither subclassed nor instantiated
 * from outside. Every use goes through a static field by name, for example
 * R$drawable.mtrl_ic_error.
 */
public final class R$drawable {
  /**
   * Like every field here, it holds 0, the int default, until the static block assigns it. A read
   * from another class first triggers class initialization, so callers outside see 2131230760
   * rather than 0.
   */
  public static int abc_ab_share_pack_mtrl_alpha;
  
  public static int abc_action_bar_item_background_material;
  
  public static int abc_btn_borderless_material;
  
  public static int abc_btn_check_material;
  
  public static int abc_btn_check_material_anim;
  
  public static int abc_btn_check_to_on_mtrl_000;
  
  public static int abc_btn_check_to_on_mtrl_015;
  
  public static int abc_btn_colored_material;
  
  public static int abc_btn_default_mtrl_shape;
  
  public static int abc_btn_radio_material;
  
  public static int abc_btn_radio_material_anim;
  
  public static int abc_btn_radio_to_on_mtrl_000;
  
  public static int abc_btn_radio_to_on_mtrl_015;
  
  public static int abc_btn_switch_to_on_mtrl_00001;
  
  public static int abc_btn_switch_to_on_mtrl_00012;
  
  public static int abc_cab_background_internal_bg;
  
  public static int abc_cab_background_top_material;
  
  public static int abc_cab_background_top_mtrl_alpha;
  
  public static int abc_control_background_material;
  
  public static int abc_dialog_material_background;
  
  public static int abc_edit_text_material;
  
  public static int abc_ic_ab_back_material;
  
  public static int abc_ic_arrow_drop_right_black_24dp;
  
  public static int abc_ic_clear_material;
  
  public static int abc_ic_commit_search_api_mtrl_alpha;
  
  public static int abc_ic_go_search_api_material;
  
  public static int abc_ic_menu_copy_mtrl_am_alpha;
  
  public static int abc_ic_menu_cut_mtrl_alpha;
  
  public static int abc_ic_menu_overflow_material;
  
  public static int abc_ic_menu_paste_mtrl_am_alpha;
  
  public static int abc_ic_menu_selectall_mtrl_alpha;
  
  public static int abc_ic_menu_share_mtrl_alpha;
  
  public static int abc_ic_search_api_material;
  
  public static int abc_ic_voice_search_api_material;
  
  public static int abc_item_background_holo_dark;
  
  public static int abc_item_background_holo_light;
  
  public static int abc_list_divider_material;
  
  public static int abc_list_divider_mtrl_alpha;
  
  public static int abc_list_focused_holo;
  
  public static int abc_list_longpressed_holo;
  
  public static int abc_list_pressed_holo_dark;
  
  public static int abc_list_pressed_holo_light;
  
  public static int abc_list_selector_background_transition_holo_dark;
  
  public static int abc_list_selector_background_transition_holo_light;
  
  public static int abc_list_selector_disabled_holo_dark;
  
  public static int abc_list_selector_disabled_holo_light;
  
  public static int abc_list_selector_holo_dark;
  
  public static int abc_list_selector_holo_light;
  
  public static int abc_menu_hardkey_panel_mtrl_mult;
  
  public static int abc_popup_background_mtrl_mult;
  
  public static int abc_ratingbar_indicator_material;
  
  public static int abc_ratingbar_material;
  
  public static int abc_ratingbar_small_material;
  
  public static int abc_scrubber_control_off_mtrl_alpha;
  
  public static int abc_scrubber_control_to_pressed_mtrl_000;
  
  public static int abc_scrubber_control_to_pressed_mtrl_005;
  
  public static int abc_scrubber_primary_mtrl_alpha;
  
  public static int abc_scrubber_track_mtrl_alpha;
  
  public static int abc_seekbar_thumb_material;
  
  public static int abc_seekbar_tick_mark_material;
  
  public static int abc_seekbar_track_material;
  
  public static int abc_spinner_mtrl_am_alpha;
  
  public static int abc_spinner_textfield_background_material;
  
  public static int abc_star_black_48dp;
  
  public static int abc_star_half_black_48dp;
  
  public static int abc_switch_thumb_material;
  
  public static int abc_switch_track_mtrl_alpha;
  
  public static int abc_tab_indicator_material;
  
  public static int abc_tab_indicator_mtrl_alpha;
  
  public static int abc_text_cursor_material;
  
  public static int abc_text_select_handle_left_mtrl;
  
  public static int abc_text_select_handle_middle_mtrl;
  
  public static int abc_text_select_handle_right_mtrl;
  
  public static int abc_textfield_activated_mtrl_alpha;
  
  public static int abc_textfield_default_mtrl_alpha;
  
  public static int abc_textfield_search_activated_mtrl_alpha;
  
  public static int abc_textfield_search_default_mtrl_alpha;
  
  public static int abc_textfield_search_material;
  
  /**
   * Closes the abc_ block, whose 79 fields hold the 79 consecutive IDs 2131230760 through
   * 2131230838; this field takes the last of them.
   */
  public static int abc_vector_test;
  
  /**
   * From here the IDs stop being consecutive. This field gets 2131230841, three above
   * abc_vector_test, so 2131230839 and 2131230840 belong to no field in this class. Code must not
   * derive one ID from another by adding offsets.
   */
  public static int avd_hide_password;
  
  public static int avd_show_password;
  
  /**
   * The eight btn_ fields take the consecutive IDs 2131230846 to 2131230853, which starts four
   * above avd_show_password's 2131230842.
   */
  public static int btn_checkbox_checked_mtrl;
  
  public static int btn_checkbox_checked_to_unchecked_mtrl_animation;
  
  public static int btn_checkbox_unchecked_mtrl;
  
  public static int btn_checkbox_unchecked_to_checked_mtrl_animation;
  
  public static int btn_radio_off_mtrl;
  
  public static int btn_radio_off_to_on_mtrl_animation;
  
  public static int btn_radio_on_mtrl;
  
  public static int btn_radio_on_to_off_mtrl_animation;
  
  /**
   * The five design_ fields hold 2131230876 to 2131230880, twenty-three above the last btn_ value
   * of 2131230853.
   */
  public static int design_fab_background;
  
  public static int design_ic_visibility;
  
  public static int design_ic_visibility_off;
  
  public static int design_password_eye;
  
  public static int design_snackbar_background;
  
  /**
   * The twelve ic_ fields form the only multi-field group here whose IDs are not one unbroken run.
   * They hold 2131230892, then 2131230897 and 2131230898, then 2131230908 to 2131230911, then
   * 2131230918 to 2131230921, and finally 2131230934 for ic_search_black_24.
   */
  public static int ic_arrow_back_black_24;
  
  public static int ic_clear_black_24;
  
  public static int ic_clock_black_24dp;
  
  public static int ic_keyboard_black_24dp;
  
  public static int ic_m3_chip_check;
  
  public static int ic_m3_chip_checked_circle;
  
  public static int ic_m3_chip_close;
  
  public static int ic_mtrl_checked_circle;
  
  public static int ic_mtrl_chip_checked_black;
  
  public static int ic_mtrl_chip_checked_circle;
  
  public static int ic_mtrl_chip_close_circle;
  
  public static int ic_search_black_24;
  
  /**
   * The twelve m3_ fields run from 2131230950 to 2131230961 with no skipped value. The material_
   * and mtrl_ blocks that follow continue the same run without a break, through
   * navigation_empty_icon at 2131231009.
   */
  public static int m3_appbar_background;
  
  public static int m3_avd_hide_password;
  
  public static int m3_avd_show_password;
  
  public static int m3_bottom_sheet_drag_handle;
  
  public static int m3_password_eye;
  
  public static int m3_popupmenu_background_overlay;
  
  public static int m3_radiobutton_ripple;
  
  public static int m3_selection_control_ripple;
  
  public static int m3_tabs_background;
  
  public static int m3_tabs_line_indicator;
  
  public static int m3_tabs_rounded_line_indicator;
  
  public static int m3_tabs_transparent_background;
  
  /**
   * The ten material_ fields hold 2131230962 to 2131230971, directly after
   * m3_tabs_transparent_background's 2131230961.
   */
  public static int material_cursor_drawable;
  
  public static int material_ic_calendar_black_24dp;
  
  public static int material_ic_clear_black_24dp;
  
  public static int material_ic_edit_black_24dp;
  
  public static int material_ic_keyboard_arrow_left_black_24dp;
  
  public static int material_ic_keyboard_arrow_next_black_24dp;
  
  public static int material_ic_keyboard_arrow_previous_black_24dp;
  
  public static int material_ic_keyboard_arrow_right_black_24dp;
  
  public static int material_ic_menu_arrow_down_black_24dp;
  
  public static int material_ic_menu_arrow_up_black_24dp;
  
  /**
   * Starts the 37 mtrl_ fields, which take 2131230972 through 2131231008 in the same alphabetical
   * order as their names. The count of fields and the size of that range are equal, so each ID in
   * it has exactly one field here.
   */
  public static int mtrl_bottomsheet_drag_handle;
  
  public static int mtrl_checkbox_button;
  
  public static int mtrl_checkbox_button_checked_unchecked;
  
  public static int mtrl_checkbox_button_icon;
  
  public static int mtrl_checkbox_button_icon_checked_indeterminate;
  
  public static int mtrl_checkbox_button_icon_checked_unchecked;
  
  public static int mtrl_checkbox_button_icon_indeterminate_checked;
  
  public static int mtrl_checkbox_button_icon_indeterminate_unchecked;
  
  public static int mtrl_checkbox_button_icon_unchecked_checked;
  
  public static int mtrl_checkbox_button_icon_unchecked_indeterminate;
  
  public static int mtrl_checkbox_button_unchecked_checked;
  
  public static int mtrl_dialog_background;
  
  public static int mtrl_dropdown_arrow;
  
  public static int mtrl_ic_arrow_drop_down;
  
  public static int mtrl_ic_arrow_drop_up;
  
  public static int mtrl_ic_cancel;
  
  public static int mtrl_ic_check_mark;
  
  public static int mtrl_ic_checkbox_checked;
  
  public static int mtrl_ic_checkbox_unchecked;
  
  public static int mtrl_ic_error;
  
  public static int mtrl_ic_indeterminate;
  
  public static int mtrl_navigation_bar_item_background;
  
  public static int mtrl_popupmenu_background;
  
  public static int mtrl_popupmenu_background_overlay;
  
  /**
   * Ten mtrl_switch_thumb fields follow as a run, 2131230996 through 2131231005. The two
   * mtrl_switch_track fields come directly after at 2131231006 and 2131231007.
   */
  public static int mtrl_switch_thumb;
  
  public static int mtrl_switch_thumb_checked;
  
  public static int mtrl_switch_thumb_checked_pressed;
  
  public static int mtrl_switch_thumb_checked_unchecked;
  
  public static int mtrl_switch_thumb_pressed;
  
  public static int mtrl_switch_thumb_pressed_checked;
  
  public static int mtrl_switch_thumb_pressed_unchecked;
  
  public static int mtrl_switch_thumb_unchecked;
  
  public static int mtrl_switch_thumb_unchecked_checked;
  
  public static int mtrl_switch_thumb_unchecked_pressed;
  
  public static int mtrl_switch_track;
  
  public static int mtrl_switch_track_decoration;
  
  public static int mtrl_tabs_default_indicator;
  
  /**
   * Holds 2131231009, the end of the unbroken run that began at m3_appbar_background.
   * notification_action_background below starts at 2131231011, so 2131231010 is held by no field
   * here.
   */
  public static int navigation_empty_icon;
  
  /**
   * The eleven notification_ fields take 2131231011 through 2131231021, and
   * notify_panel_notification_icon_bg continues with 2131231022.
   */
  public static int notification_action_background;
  
  public static int notification_bg;
  
  public static int notification_bg_low;
  
  public static int notification_bg_low_normal;
  
  public static int notification_bg_low_pressed;
  
  public static int notification_bg_normal;
  
  public static int notification_bg_normal_pressed;
  
  public static int notification_icon_background;
  
  public static int notification_template_icon_bg;
  
  public static int notification_template_icon_low_bg;
  
  public static int notification_tile_bg;
  
  public static int notify_panel_notification_icon_bg;
  
  /**
   * Jumps nine past notify_panel_notification_icon_bg to 2131231031. The two tooltip_frame_ fields
   * then take 2131231032 and 2131231033.
   */
  public static int test_level_drawable;
  
  public static int tooltip_frame_dark;
  
  /**
   * This is the last declared field and holds the largest ID, 2131231033. With the first field at
   * 2131230760, the 181 fields spread over a range of 274 values, so about two thirds of that
   * range is named here.
   */
  public static int tooltip_frame_light;
  
  static {
    // Runs once, during class initialization, before other classes can read these fields, and
    // assigns them in declaration order. Each value is strictly greater than the one on the line
    // before it, so all 181 IDs are distinct, and sorting the fields by name or by value gives the
    // same order. A value must equal the ID that the app's compiled resource table gives that
    // drawable name. A wrong number makes Resources.getDrawable load another drawable or throw
    // Resources.NotFoundException.
    abc_ab_share_pack_mtrl_alpha = 2131230760;
    abc_action_bar_item_background_material = 2131230761;
    abc_btn_borderless_material = 2131230762;
    abc_btn_check_material = 2131230763;
    abc_btn_check_material_anim = 2131230764;
    abc_btn_check_to_on_mtrl_000 = 2131230765;
    abc_btn_check_to_on_mtrl_015 = 2131230766;
    abc_btn_colored_material = 2131230767;
    abc_btn_default_mtrl_shape = 2131230768;
    abc_btn_radio_material = 2131230769;
    abc_btn_radio_material_anim = 2131230770;
    abc_btn_radio_to_on_mtrl_000 = 2131230771;
    abc_btn_radio_to_on_mtrl_015 = 2131230772;
    abc_btn_switch_to_on_mtrl_00001 = 2131230773;
    abc_btn_switch_to_on_mtrl_00012 = 2131230774;
    abc_cab_background_internal_bg = 2131230775;
    abc_cab_background_top_material = 2131230776;
    abc_cab_background_top_mtrl_alpha = 2131230777;
    abc_control_background_material = 2131230778;
    abc_dialog_material_background = 2131230779;
    abc_edit_text_material = 2131230780;
    abc_ic_ab_back_material = 2131230781;
    abc_ic_arrow_drop_right_black_24dp = 2131230782;
    abc_ic_clear_material = 2131230783;
    abc_ic_commit_search_api_mtrl_alpha = 2131230784;
    abc_ic_go_search_api_material = 2131230785;
    abc_ic_menu_copy_mtrl_am_alpha = 2131230786;
    abc_ic_menu_cut_mtrl_alpha = 2131230787;
    abc_ic_menu_overflow_material = 2131230788;
    abc_ic_menu_paste_mtrl_am_alpha = 2131230789;
    abc_ic_menu_selectall_mtrl_alpha = 2131230790;
    abc_ic_menu_share_mtrl_alpha = 2131230791;
    abc_ic_search_api_material = 2131230792;
    abc_ic_voice_search_api_material = 2131230793;
    abc_item_background_holo_dark = 2131230794;
    abc_item_background_holo_light = 2131230795;
    abc_list_divider_material = 2131230796;
    abc_list_divider_mtrl_alpha = 2131230797;
    abc_list_focused_holo = 2131230798;
    abc_list_longpressed_holo = 2131230799;
    abc_list_pressed_holo_dark = 2131230800;
    abc_list_pressed_holo_light = 2131230801;
    abc_list_selector_background_transition_holo_dark = 2131230802;
    abc_list_selector_background_transition_holo_light = 2131230803;
    abc_list_selector_disabled_holo_dark = 2131230804;
    abc_list_selector_disabled_holo_light = 2131230805;
    abc_list_selector_holo_dark = 2131230806;
    abc_list_selector_holo_light = 2131230807;
    abc_menu_hardkey_panel_mtrl_mult = 2131230808;
    abc_popup_background_mtrl_mult = 2131230809;
    abc_ratingbar_indicator_material = 2131230810;
    abc_ratingbar_material = 2131230811;
    abc_ratingbar_small_material = 2131230812;
    abc_scrubber_control_off_mtrl_alpha = 2131230813;
    abc_scrubber_control_to_pressed_mtrl_000 = 2131230814;
    abc_scrubber_control_to_pressed_mtrl_005 = 2131230815;
    abc_scrubber_primary_mtrl_alpha = 2131230816;
    abc_scrubber_track_mtrl_alpha = 2131230817;
    abc_seekbar_thumb_material = 2131230818;
    abc_seekbar_tick_mark_material = 2131230819;
    abc_seekbar_track_material = 2131230820;
    abc_spinner_mtrl_am_alpha = 2131230821;
    abc_spinner_textfield_background_material = 2131230822;
    abc_star_black_48dp = 2131230823;
    abc_star_half_black_48dp = 2131230824;
    abc_switch_thumb_material = 2131230825;
    abc_switch_track_mtrl_alpha = 2131230826;
    abc_tab_indicator_material = 2131230827;
    abc_tab_indicator_mtrl_alpha = 2131230828;
    abc_text_cursor_material = 2131230829;
    abc_text_select_handle_left_mtrl = 2131230830;
    abc_text_select_handle_middle_mtrl = 2131230831;
    abc_text_select_handle_right_mtrl = 2131230832;
    abc_textfield_activated_mtrl_alpha = 2131230833;
    abc_textfield_default_mtrl_alpha = 2131230834;
    abc_textfield_search_activated_mtrl_alpha = 2131230835;
    abc_textfield_search_default_mtrl_alpha = 2131230836;
    abc_textfield_search_material = 2131230837;
    abc_vector_test = 2131230838;
    avd_hide_password = 2131230841;
    avd_show_password = 2131230842;
    btn_checkbox_checked_mtrl = 2131230846;
    btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230847;
    btn_checkbox_unchecked_mtrl = 2131230848;
    btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230849;
    btn_radio_off_mtrl = 2131230850;
    btn_radio_off_to_on_mtrl_animation = 2131230851;
    btn_radio_on_mtrl = 2131230852;
    btn_radio_on_to_off_mtrl_animation = 2131230853;
    // The step from 2131230853 on the line above to 2131230876 here is the largest jump between
    // neighbouring assignments in this block.
    design_fab_background = 2131230876;
    design_ic_visibility = 2131230877;
    design_ic_visibility_off = 2131230878;
    design_password_eye = 2131230879;
    design_snackbar_background = 2131230880;
    ic_arrow_back_black_24 = 2131230892;
    ic_clear_black_24 = 2131230897;
    ic_clock_black_24dp = 2131230898;
    ic_keyboard_black_24dp = 2131230908;
    ic_m3_chip_check = 2131230909;
    ic_m3_chip_checked_circle = 2131230910;
    ic_m3_chip_close = 2131230911;
    ic_mtrl_checked_circle = 2131230918;
    ic_mtrl_chip_checked_black = 2131230919;
    ic_mtrl_chip_checked_circle = 2131230920;
    ic_mtrl_chip_close_circle = 2131230921;
    ic_search_black_24 = 2131230934;
    m3_appbar_background = 2131230950;
    m3_avd_hide_password = 2131230951;
    m3_avd_show_password = 2131230952;
    m3_bottom_sheet_drag_handle = 2131230953;
    m3_password_eye = 2131230954;
    m3_popupmenu_background_overlay = 2131230955;
    m3_radiobutton_ripple = 2131230956;
    m3_selection_control_ripple = 2131230957;
    m3_tabs_background = 2131230958;
    m3_tabs_line_indicator = 2131230959;
    m3_tabs_rounded_line_indicator = 2131230960;
    m3_tabs_transparent_background = 2131230961;
    material_cursor_drawable = 2131230962;
    material_ic_calendar_black_24dp = 2131230963;
    material_ic_clear_black_24dp = 2131230964;
    material_ic_edit_black_24dp = 2131230965;
    material_ic_keyboard_arrow_left_black_24dp = 2131230966;
    material_ic_keyboard_arrow_next_black_24dp = 2131230967;
    material_ic_keyboard_arrow_previous_black_24dp = 2131230968;
    material_ic_keyboard_arrow_right_black_24dp = 2131230969;
    material_ic_menu_arrow_down_black_24dp = 2131230970;
    material_ic_menu_arrow_up_black_24dp = 2131230971;
    mtrl_bottomsheet_drag_handle = 2131230972;
    mtrl_checkbox_button = 2131230973;
    mtrl_checkbox_button_checked_unchecked = 2131230974;
    // mtrl_checkbox_button_icon sorts after mtrl_checkbox_button_checked_unchecked because "c"
    // precedes "i" at the first differing character. That is why it gets 2131230975 rather than
    // 2131230974, and the icon_ variants then follow it in order.
    mtrl_checkbox_button_icon = 2131230975;
    mtrl_checkbox_button_icon_checked_indeterminate = 2131230976;
    mtrl_checkbox_button_icon_checked_unchecked = 2131230977;
    mtrl_checkbox_button_icon_indeterminate_checked = 2131230978;
    mtrl_checkbox_button_icon_indeterminate_unchecked = 2131230979;
    mtrl_checkbox_button_icon_unchecked_checked = 2131230980;
    mtrl_checkbox_button_icon_unchecked_indeterminate = 2131230981;
    mtrl_checkbox_button_unchecked_checked = 2131230982;
    mtrl_dialog_background = 2131230983;
    mtrl_dropdown_arrow = 2131230984;
    mtrl_ic_arrow_drop_down = 2131230985;
    mtrl_ic_arrow_drop_up = 2131230986;
    mtrl_ic_cancel = 2131230987;
    mtrl_ic_check_mark = 2131230988;
    mtrl_ic_checkbox_checked = 2131230989;
    mtrl_ic_checkbox_unchecked = 2131230990;
    mtrl_ic_error = 2131230991;
    mtrl_ic_indeterminate = 2131230992;
    mtrl_navigation_bar_item_background = 2131230993;
    mtrl_popupmenu_background = 2131230994;
    mtrl_popupmenu_background_overlay = 2131230995;
    mtrl_switch_thumb = 2131230996;
    mtrl_switch_thumb_checked = 2131230997;
    mtrl_switch_thumb_checked_pressed = 2131230998;
    mtrl_switch_thumb_checked_unchecked = 2131230999;
    mtrl_switch_thumb_pressed = 2131231000;
    mtrl_switch_thumb_pressed_checked = 2131231001;
    mtrl_switch_thumb_pressed_unchecked = 2131231002;
    mtrl_switch_thumb_unchecked = 2131231003;
    mtrl_switch_thumb_unchecked_checked = 2131231004;
    mtrl_switch_thumb_unchecked_pressed = 2131231005;
    mtrl_switch_track = 2131231006;
    mtrl_switch_track_decoration = 2131231007;
    mtrl_tabs_default_indicator = 2131231008;
    navigation_empty_icon = 2131231009;
    notification_action_background = 2131231011;
    notification_bg = 2131231012;
    notification_bg_low = 2131231013;
    notification_bg_low_normal = 2131231014;
    notification_bg_low_pressed = 2131231015;
    notification_bg_normal = 2131231016;
    notification_bg_normal_pressed = 2131231017;
    notification_icon_background = 2131231018;
    notification_template_icon_bg = 2131231019;
    notification_template_icon_low_bg = 2131231020;
    notification_tile_bg = 2131231021;
    notify_panel_notification_icon_bg = 2131231022;
    test_level_drawable = 2131231031;
    tooltip_frame_dark = 2131231032;
    // Final assignment. Once it has run, every field in the class holds its nonzero ID, and none
    // is assigned again afterwards.
    tooltip_frame_light = 2131231033;
  }
  
  /**
   * Private and empty, so no other class can construct an instance, and nothing in this class
   * creates one either. With no instance fields declared, an instance would carry no data anyway.
   */
  private R$drawable() {}
}
