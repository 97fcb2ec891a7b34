/*
 * Holds a fixed table of named int constants, one per dimension-style name, and nothing else: no
 * method reads, computes or changes them. Every value is assigned from a literal and never derived
 * at run time, so there is no initialization order to respect and no shared mutable state. Callers
 * use a field's value as an opaque key. The fields fall into two declaration runs whose values
 * interleave rather than follow one ascending sequence, so declaration order says nothing about
 * numeric order.
 */
package com.google.android.material;

/**
 * Declared final and given only static fields plus a private constructor, so it can be neither
 * subclassed nor instantiated from outside; every member is reached through the class name, as in
 * R$dimen.mtrl_btn_z.
 */
public final class R$dimen {
    /**
     * Each field is a static final int set from a literal, which makes it a compile-time constant.
     * Code in other classes that reads it gets the number copied into its own compiled form, so a
     * value edited here takes effect there only after those classes are recompiled too. In this
     * first stretch the values rise by exactly one per line, from 2131165186 here to 2131165244 at
     * abc_select_dialog_padding_start_material: 59 fields for 59 numbers.
     */
    public static final int abc_action_bar_content_inset_material = 2131165186;
    public static final int abc_action_bar_content_inset_with_nav = 2131165187;
    public static final int abc_action_bar_default_height_material = 2131165188;
    public static final int abc_action_bar_default_padding_end_material = 2131165189;
    public static final int abc_action_bar_default_padding_start_material = 2131165190;
    public static final int abc_action_bar_elevation_material = 2131165191;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165192;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165193;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165194;
    public static final int abc_action_bar_stacked_max_height = 2131165195;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165196;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165197;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165198;
    public static final int abc_action_button_min_height_material = 2131165199;
    public static final int abc_action_button_min_width_material = 2131165200;
    public static final int abc_action_button_min_width_overflow_material = 2131165201;
    public static final int abc_alert_dialog_button_bar_height = 2131165202;
    public static final int abc_alert_dialog_button_dimen = 2131165203;
    public static final int abc_button_inset_horizontal_material = 2131165204;
    public static final int abc_button_inset_vertical_material = 2131165205;
    public static final int abc_button_padding_horizontal_material = 2131165206;
    public static final int abc_button_padding_vertical_material = 2131165207;
    /**
     * Because these fields are constant expressions, they can serve as case labels in a switch or
     * as annotation arguments, which a static field assigned at run time could not.
     */
    public static final int abc_cascading_menus_min_smallest_width = 2131165208;
    public static final int abc_config_prefDialogWidth = 2131165209;
    public static final int abc_control_corner_material = 2131165210;
    public static final int abc_control_inset_material = 2131165211;
    public static final int abc_control_padding_material = 2131165212;
    public static final int abc_dialog_corner_radius_material = 2131165213;
    public static final int abc_dialog_fixed_height_major = 2131165214;
    public static final int abc_dialog_fixed_height_minor = 2131165215;
    public static final int abc_dialog_fixed_width_major = 2131165216;
    public static final int abc_dialog_fixed_width_minor = 2131165217;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165218;
    public static final int abc_dialog_list_padding_top_no_title = 2131165219;
    public static final int abc_dialog_min_width_major = 2131165220;
    public static final int abc_dialog_min_width_minor = 2131165221;
    public static final int abc_dialog_padding_material = 2131165222;
    public static final int abc_dialog_padding_top_material = 2131165223;
    public static final int abc_dialog_title_divider_material = 2131165224;
    public static final int abc_disabled_alpha_material_dark = 2131165225;
    public static final int abc_disabled_alpha_material_light = 2131165226;
    public static final int abc_dropdownitem_icon_width = 2131165227;
    public static final int abc_dropdownitem_text_padding_left = 2131165228;
    public static final int abc_dropdownitem_text_padding_right = 2131165229;
    public static final int abc_edit_text_inset_bottom_material = 2131165230;
    public static final int abc_edit_text_inset_horizontal_material = 2131165231;
    public static final int abc_edit_text_inset_top_material = 2131165232;
    public static final int abc_floating_window_z = 2131165233;
    public static final int abc_list_item_height_large_material = 2131165234;
    public static final int abc_list_item_height_material = 2131165235;
    public static final int abc_list_item_height_small_material = 2131165236;
    public static final int abc_list_item_padding_horizontal_material = 2131165237;
    public static final int abc_panel_menu_list_width = 2131165238;
    public static final int abc_progress_bar_height_material = 2131165239;
    public static final int abc_search_view_preferred_height = 2131165240;
    public static final int abc_search_view_preferred_width = 2131165241;
    public static final int abc_seekbar_track_background_height_material = 2131165242;
    public static final int abc_seekbar_track_progress_height_material = 2131165243;
    public static final int abc_select_dialog_padding_start_material = 2131165244;
    /**
     * The run breaks here. The previous value is 2131165244 and this one is 2131165248, so
     * 2131165245 to 2131165247 belong to no field in this class, and code that maps numbers back
     * to names must allow for values that have no name.
     */
    public static final int abc_switch_padding = 2131165248;
    public static final int abc_text_size_body_1_material = 2131165249;
    public static final int abc_text_size_body_2_material = 2131165250;
    public static final int abc_text_size_button_material = 2131165251;
    public static final int abc_text_size_caption_material = 2131165252;
    public static final int abc_text_size_display_1_material = 2131165253;
    public static final int abc_text_size_display_2_material = 2131165254;
    public static final int abc_text_size_display_3_material = 2131165255;
    public static final int abc_text_size_display_4_material = 2131165256;
    public static final int abc_text_size_headline_material = 2131165257;
    public static final int abc_text_size_large_material = 2131165258;
    public static final int abc_text_size_medium_material = 2131165259;
    public static final int abc_text_size_menu_header_material = 2131165260;
    public static final int abc_text_size_menu_material = 2131165261;
    public static final int abc_text_size_small_material = 2131165262;
    public static final int abc_text_size_subhead_material = 2131165263;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165264;
    public static final int abc_text_size_title_material = 2131165265;
    public static final int abc_text_size_title_material_toolbar = 2131165266;
    /**
     * These two continue the run unbroken from abc_text_size_title_material_toolbar at 2131165266,
     * taking 2131165267 and 2131165268.
     */
    public static final int action_bar_size = 2131165267;
    public static final int appcompat_dialog_background_inset = 2131165268;
    /**
     * The values jump from 2131165268 to 2131165307. None of the 38 numbers in between is declared
     * anywhere in the class, because the later run starting at default_dimension begins at
     * 2131165319.
     */
    public static final int cardview_compat_inset_shadow = 2131165307;
    public static final int cardview_default_elevation = 2131165308;
    public static final int cardview_default_radius = 2131165309;
    public static final int compat_button_inset_horizontal_material = 2131165310;
    public static final int compat_button_inset_vertical_material = 2131165311;
    public static final int compat_button_padding_horizontal_material = 2131165312;
    public static final int compat_button_padding_vertical_material = 2131165313;
    public static final int compat_control_corner_material = 2131165314;
    public static final int compat_notification_large_icon_max_height = 2131165315;
    public static final int compat_notification_large_icon_max_width = 2131165316;
    /**
     * The values skip from 2131165316 to 2131165370. The later run starting at default_dimension
     * supplies 2131165319 and 2131165321 through 2131165366 for this gap, which leaves 2131165317,
     * 2131165318, 2131165320 and 2131165367 to 2131165369 unnamed.
     */
    public static final int disabled_alpha_material_dark = 2131165370;
    public static final int disabled_alpha_material_light = 2131165371;
    /**
     * The numbers 2131165372 to 2131165380, between disabled_alpha_material_light and this field,
     * appear in neither run, and the same holds for 2131165384 to 2131165386 before
     * highlight_alpha_material_colored.
     */
    public static final int fastscroll_default_thickness = 2131165381;
    public static final int fastscroll_margin = 2131165382;
    public static final int fastscroll_minimum_range = 2131165383;
    public static final int highlight_alpha_material_colored = 2131165387;
    public static final int highlight_alpha_material_dark = 2131165388;
    public static final int highlight_alpha_material_light = 2131165389;
    public static final int hint_alpha_material_dark = 2131165390;
    public static final int hint_alpha_material_light = 2131165391;
    public static final int hint_pressed_alpha_material_dark = 2131165392;
    public static final int hint_pressed_alpha_material_light = 2131165393;
    /**
     * After hint_pressed_alpha_material_light at 2131165393, the next value is 2131165407, leaving
     * 13 numbers without a field. The three item_touch_helper_ constants that follow are
     * consecutive.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165407;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165408;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165409;
    /**
     * The jump from 2131165409 to 2131165605 is the widest in the class, 195 numbers with no field
     * in either run.
     */
    public static final int material_emphasis_disabled = 2131165605;
    public static final int material_emphasis_high_type = 2131165606;
    public static final int material_emphasis_medium = 2131165607;
    public static final int material_text_view_test_line_height = 2131165608;
    public static final int material_text_view_test_line_height_override = 2131165609;
    /**
     * 2131165610 is skipped between material_text_view_test_line_height_override and this field,
     * and no later field takes it.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 2131165611;
    public static final int mtrl_alert_dialog_background_inset_end = 2131165612;
    public static final int mtrl_alert_dialog_background_inset_start = 2131165613;
    public static final int mtrl_alert_dialog_background_inset_top = 2131165614;
    public static final int mtrl_alert_dialog_picker_background_inset = 2131165615;
    /**
     * Between mtrl_alert_dialog_picker_background_inset at 2131165615 and this field at
     * 2131165620, the numbers 2131165616 to 2131165619 are declared further down under mtrl_badge_
     * names. 2131165621 to 2131165623 also follow there, before
     * mtrl_bottomappbar_fab_cradle_margin, so the mtrl_ constants cannot be read in value order
     * from top to bottom.
     */
    public static final int mtrl_badge_text_size = 2131165620;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165624;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165625;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165626;
    public static final int mtrl_bottomappbar_height = 2131165627;
    public static final int mtrl_btn_corner_radius = 2131165628;
    public static final int mtrl_btn_dialog_btn_min_width = 2131165629;
    public static final int mtrl_btn_disabled_elevation = 2131165630;
    public static final int mtrl_btn_disabled_z = 2131165631;
    public static final int mtrl_btn_elevation = 2131165632;
    public static final int mtrl_btn_focused_z = 2131165633;
    public static final int mtrl_btn_hovered_z = 2131165634;
    public static final int mtrl_btn_icon_btn_padding_left = 2131165635;
    public static final int mtrl_btn_icon_padding = 2131165636;
    public static final int mtrl_btn_inset = 2131165637;
    public static final int mtrl_btn_letter_spacing = 2131165638;
    public static final int mtrl_btn_padding_bottom = 2131165639;
    public static final int mtrl_btn_padding_left = 2131165640;
    public static final int mtrl_btn_padding_right = 2131165641;
    public static final int mtrl_btn_padding_top = 2131165642;
    public static final int mtrl_btn_pressed_z = 2131165643;
    public static final int mtrl_btn_stroke_size = 2131165644;
    public static final int mtrl_btn_text_btn_icon_padding = 2131165645;
    public static final int mtrl_btn_text_btn_padding_left = 2131165646;
    public static final int mtrl_btn_text_btn_padding_right = 2131165647;
    public static final int mtrl_btn_text_size = 2131165648;
    public static final int mtrl_btn_z = 2131165649;
    public static final int mtrl_calendar_action_height = 2131165650;
    public static final int mtrl_calendar_action_padding = 2131165651;
    /**
     * 2131165652 and 2131165653, missing between mtrl_calendar_action_padding and this field,
     * appear later as mtrl_calendar_bottom_padding and mtrl_calendar_content_padding. 2131165655,
     * between this field and the next, is mtrl_calendar_day_height.
     */
    public static final int mtrl_calendar_day_corner = 2131165654;
    public static final int mtrl_calendar_day_horizontal_padding = 2131165656;
    public static final int mtrl_calendar_day_today_stroke = 2131165657;
    public static final int mtrl_calendar_day_vertical_padding = 2131165658;
    /**
     * The gap 2131165659 to 2131165661 before this field is filled by mtrl_calendar_day_width,
     * mtrl_calendar_days_of_week_height and mtrl_calendar_dialog_background_inset in the later
     * run.
     */
    public static final int mtrl_calendar_header_content_padding = 2131165662;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165663;
    public static final int mtrl_calendar_header_divider_thickness = 2131165664;
    public static final int mtrl_calendar_header_height = 2131165665;
    public static final int mtrl_calendar_header_height_fullscreen = 2131165666;
    public static final int mtrl_calendar_header_selection_line_height = 2131165667;
    public static final int mtrl_calendar_header_text_padding = 2131165668;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165669;
    public static final int mtrl_calendar_header_toggle_margin_top = 2131165670;
    public static final int mtrl_calendar_landscape_header_width = 2131165671;
    /**
     * 2131165672 to 2131165677, absent between mtrl_calendar_landscape_header_width and this
     * field, are the six mtrl_calendar_ constants from
     * mtrl_calendar_maximum_default_fullscreen_minor_axis to mtrl_calendar_navigation_top_padding
     * declared later.
     */
    public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165678;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165679;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165680;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165681;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165682;
    public static final int mtrl_calendar_text_input_padding_top = 2131165683;
    public static final int mtrl_calendar_title_baseline_to_top = 2131165684;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165685;
    public static final int mtrl_calendar_year_corner = 2131165686;
    public static final int mtrl_calendar_year_height = 2131165687;
    public static final int mtrl_calendar_year_horizontal_padding = 2131165688;
    public static final int mtrl_calendar_year_vertical_padding = 2131165689;
    public static final int mtrl_calendar_year_width = 2131165690;
    /**
     * The two values skipped before this field, 2131165691 and 2131165692, sit in the later run as
     * mtrl_card_checked_icon_margin and mtrl_card_checked_icon_size.
     */
    public static final int mtrl_card_corner_radius = 2131165693;
    public static final int mtrl_card_dragged_z = 2131165694;
    public static final int mtrl_card_elevation = 2131165695;
    public static final int mtrl_card_spacing = 2131165696;
    public static final int mtrl_chip_pressed_translation_z = 2131165697;
    public static final int mtrl_chip_text_size = 2131165698;
    /**
     * 2131165699 to 2131165702, between mtrl_chip_text_size and this field, are taken later by
     * mtrl_edittext_rectangle_top_offset and the three mtrl_exposed_dropdown_menu_popup_
     * constants.
     */
    public static final int mtrl_extended_fab_bottom_padding = 2131165703;
    public static final int mtrl_extended_fab_corner_radius = 2131165704;
    public static final int mtrl_extended_fab_disabled_elevation = 2131165705;
    public static final int mtrl_extended_fab_disabled_translation_z = 2131165706;
    public static final int mtrl_extended_fab_elevation = 2131165707;
    public static final int mtrl_extended_fab_end_padding = 2131165708;
    public static final int mtrl_extended_fab_end_padding_icon = 2131165709;
    public static final int mtrl_extended_fab_icon_size = 2131165710;
    public static final int mtrl_extended_fab_icon_text_spacing = 2131165711;
    public static final int mtrl_extended_fab_min_height = 2131165712;
    public static final int mtrl_extended_fab_min_width = 2131165713;
    public static final int mtrl_extended_fab_start_padding = 2131165714;
    public static final int mtrl_extended_fab_start_padding_icon = 2131165715;
    public static final int mtrl_extended_fab_top_padding = 2131165716;
    public static final int mtrl_extended_fab_translation_z_base = 2131165717;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165718;
    public static final int mtrl_extended_fab_translation_z_pressed = 2131165719;
    public static final int mtrl_fab_elevation = 2131165720;
    /**
     * 2131165721, between mtrl_fab_elevation and this field, is mtrl_fab_min_touch_target in the
     * later run.
     */
    public static final int mtrl_fab_translation_z_hovered_focused = 2131165722;
    public static final int mtrl_fab_translation_z_pressed = 2131165723;
    public static final int mtrl_high_ripple_default_alpha = 2131165724;
    public static final int mtrl_high_ripple_focused_alpha = 2131165725;
    public static final int mtrl_high_ripple_hovered_alpha = 2131165726;
    public static final int mtrl_high_ripple_pressed_alpha = 2131165727;
    public static final int mtrl_large_touch_target = 2131165728;
    public static final int mtrl_low_ripple_default_alpha = 2131165729;
    public static final int mtrl_low_ripple_focused_alpha = 2131165730;
    public static final int mtrl_low_ripple_hovered_alpha = 2131165731;
    public static final int mtrl_low_ripple_pressed_alpha = 2131165732;
    /**
     * 2131165733, skipped before this field, is mtrl_min_touch_target_size further down.
     */
    public static final int mtrl_navigation_elevation = 2131165734;
    public static final int mtrl_navigation_item_horizontal_padding = 2131165735;
    public static final int mtrl_navigation_item_icon_padding = 2131165736;
    public static final int mtrl_navigation_item_icon_size = 2131165737;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165738;
    public static final int mtrl_navigation_item_shape_vertical_margin = 2131165739;
    public static final int mtrl_shape_corner_size_large_component = 2131165740;
    public static final int mtrl_shape_corner_size_medium_component = 2131165741;
    /**
     * 2131165742 before this field is mtrl_shape_corner_size_small_component, and 2131165744
     * before mtrl_slider_label_radius is mtrl_slider_label_padding, both declared in the later
     * run.
     */
    public static final int mtrl_slider_halo_radius = 2131165743;
    public static final int mtrl_slider_label_radius = 2131165745;
    public static final int mtrl_slider_label_square_side = 2131165746;
    public static final int mtrl_slider_thumb_elevation = 2131165747;
    public static final int mtrl_slider_thumb_radius = 2131165748;
    public static final int mtrl_slider_track_height = 2131165749;
    /**
     * 2131165750 to 2131165752 before this field are mtrl_slider_track_side_padding,
     * mtrl_slider_track_top and mtrl_slider_widget_height, and 2131165754 just after is
     * mtrl_snackbar_background_corner_radius.
     */
    public static final int mtrl_snackbar_action_text_color_alpha = 2131165753;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165755;
    public static final int mtrl_snackbar_margin = 2131165756;
    /**
     * 2131165757, between mtrl_snackbar_margin and this field, is mtrl_switch_thumb_elevation in
     * the later run.
     */
    public static final int mtrl_textinput_box_corner_radius_medium = 2131165758;
    public static final int mtrl_textinput_box_corner_radius_small = 2131165759;
    /**
     * The four values skipped before this field, 2131165760 to 2131165763, are the three
     * mtrl_textinput_box_ constants and mtrl_textinput_counter_margin_start declared later.
     */
    public static final int mtrl_textinput_end_icon_margin_start = 2131165764;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165765;
    public static final int mtrl_textinput_start_icon_margin_end = 2131165766;
    public static final int mtrl_toolbar_default_height = 2131165767;
    /**
     * 2131165768, skipped between mtrl_toolbar_default_height and this field, is the last declared
     * field, mtrl_tooltip_arrowSize.
     */
    public static final int mtrl_tooltip_cornerSize = 2131165769;
    public static final int mtrl_tooltip_minHeight = 2131165770;
    public static final int mtrl_tooltip_minWidth = 2131165771;
    public static final int mtrl_tooltip_padding = 2131165772;
    public static final int mtrl_transition_shared_axis_slide_distance = 2131165773;
    /**
     * 2131165774 to 2131165776, between mtrl_transition_shared_axis_slide_distance and this field,
     * are not assigned to any field, because the later run stops at 2131165768.
     */
    public static final int notification_action_icon_size = 2131165777;
    public static final int notification_action_text_size = 2131165778;
    public static final int notification_big_circle_margin = 2131165779;
    public static final int notification_content_margin_start = 2131165780;
    public static final int notification_large_icon_height = 2131165781;
    public static final int notification_large_icon_width = 2131165782;
    public static final int notification_main_column_padding_top = 2131165783;
    public static final int notification_media_narrow_margin = 2131165784;
    public static final int notification_right_icon_size = 2131165785;
    public static final int notification_right_side_padding_top = 2131165786;
    public static final int notification_small_icon_background_padding = 2131165787;
    public static final int notification_small_icon_size_as_large = 2131165788;
    public static final int notification_subtext_size = 2131165789;
    public static final int notification_top_pad = 2131165790;
    public static final int notification_top_pad_large_text = 2131165791;
    /**
     * After notification_top_pad_large_text at 2131165791, the next value is 2131165855, leaving
     * 63 numbers unnamed. Nine more, 2131165856 to 2131165864, are skipped before
     * tooltip_corner_radius.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131165855;
    public static final int tooltip_corner_radius = 2131165865;
    public static final int tooltip_horizontal_padding = 2131165866;
    public static final int tooltip_margin = 2131165867;
    public static final int tooltip_precise_anchor_extra_offset = 2131165868;
    public static final int tooltip_precise_anchor_threshold = 2131165869;
    public static final int tooltip_vertical_padding = 2131165870;
    public static final int tooltip_y_offset_non_touch = 2131165871;
    /**
     * This field holds the largest value in the class, 2131165872, and the smallest is 2131165186
     * at the top, so every constant lies in a span of 687 numbers. Both are below
     * Integer.MAX_VALUE, 2147483647, so adding an offset no greater than 16317775 to any of them
     * cannot overflow an int.
     */
    public static final int tooltip_y_offset_touch = 2131165872;
    /**
     * Declaration order drops back here from 2131165872 to 2131165319. This second run fills gaps
     * left by the first, so a lookup that assumes the fields are sorted by value, such as a binary
     * search over them in declaration order, would miss entries.
     */
    public static final int default_dimension = 2131165319;
    /**
     * From here through design_textinput_caption_translate_y the values climb by one per line,
     * from 2131165321 to 2131165366: 46 fields with no gap.
     */
    public static final int design_appbar_elevation = 2131165321;
    public static final int design_bottom_navigation_active_item_max_width = 2131165322;
    public static final int design_bottom_navigation_active_item_min_width = 2131165323;
    public static final int design_bottom_navigation_active_text_size = 2131165324;
    public static final int design_bottom_navigation_elevation = 2131165325;
    public static final int design_bottom_navigation_height = 2131165326;
    public static final int design_bottom_navigation_icon_size = 2131165327;
    public static final int design_bottom_navigation_item_max_width = 2131165328;
    public static final int design_bottom_navigation_item_min_width = 2131165329;
    public static final int design_bottom_navigation_margin = 2131165330;
    public static final int design_bottom_navigation_shadow_height = 2131165331;
    public static final int design_bottom_navigation_text_size = 2131165332;
    public static final int design_bottom_sheet_elevation = 2131165333;
    public static final int design_bottom_sheet_modal_elevation = 2131165334;
    public static final int design_bottom_sheet_peek_height_min = 2131165335;
    public static final int design_fab_border_width = 2131165336;
    public static final int design_fab_elevation = 2131165337;
    public static final int design_fab_image_size = 2131165338;
    public static final int design_fab_size_mini = 2131165339;
    public static final int design_fab_size_normal = 2131165340;
    public static final int design_fab_translation_z_hovered_focused = 2131165341;
    public static final int design_fab_translation_z_pressed = 2131165342;
    public static final int design_navigation_elevation = 2131165343;
    public static final int design_navigation_icon_padding = 2131165344;
    public static final int design_navigation_icon_size = 2131165345;
    public static final int design_navigation_item_horizontal_padding = 2131165346;
    public static final int design_navigation_item_icon_padding = 2131165347;
    public static final int design_navigation_max_width = 2131165348;
    public static final int design_navigation_padding_bottom = 2131165349;
    public static final int design_navigation_separator_vertical_padding = 2131165350;
    public static final int design_snackbar_action_inline_max_width = 2131165351;
    public static final int design_snackbar_action_text_color_alpha = 2131165352;
    public static final int design_snackbar_background_corner_radius = 2131165353;
    public static final int design_snackbar_elevation = 2131165354;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165355;
    public static final int design_snackbar_max_width = 2131165356;
    public static final int design_snackbar_min_width = 2131165357;
    public static final int design_snackbar_padding_horizontal = 2131165358;
    public static final int design_snackbar_padding_vertical = 2131165359;
    public static final int design_snackbar_padding_vertical_2lines = 2131165360;
    public static final int design_snackbar_text_size = 2131165361;
    public static final int design_tab_max_width = 2131165362;
    public static final int design_tab_scrollable_min_width = 2131165363;
    public static final int design_tab_text_size = 2131165364;
    public static final int design_tab_text_size_2line = 2131165365;
    public static final int design_textinput_caption_translate_y = 2131165366;
    /**
     * The remaining fields interleave with the first run's mtrl_ values rather than extending
     * them. For example, 2131165616 to 2131165619 here fit between 2131165615 and 2131165620
     * declared above, so inserting a new constant means checking both runs for the number.
     */
    public static final int mtrl_badge_horizontal_edge_offset = 2131165616;
    public static final int mtrl_badge_long_text_horizontal_padding = 2131165617;
    public static final int mtrl_badge_radius = 2131165618;
    public static final int mtrl_badge_text_horizontal_edge_offset = 2131165619;
    public static final int mtrl_badge_with_text_radius = 2131165621;
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165622;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 2131165623;
    public static final int mtrl_calendar_bottom_padding = 2131165652;
    public static final int mtrl_calendar_content_padding = 2131165653;
    public static final int mtrl_calendar_day_height = 2131165655;
    public static final int mtrl_calendar_day_width = 2131165659;
    public static final int mtrl_calendar_days_of_week_height = 2131165660;
    public static final int mtrl_calendar_dialog_background_inset = 2131165661;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131165672;
    public static final int mtrl_calendar_month_horizontal_padding = 2131165673;
    public static final int mtrl_calendar_month_vertical_padding = 2131165674;
    public static final int mtrl_calendar_navigation_bottom_padding = 2131165675;
    public static final int mtrl_calendar_navigation_height = 2131165676;
    public static final int mtrl_calendar_navigation_top_padding = 2131165677;
    public static final int mtrl_card_checked_icon_margin = 2131165691;
    public static final int mtrl_card_checked_icon_size = 2131165692;
    public static final int mtrl_edittext_rectangle_top_offset = 2131165699;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131165700;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165701;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165702;
    public static final int mtrl_fab_min_touch_target = 2131165721;
    public static final int mtrl_min_touch_target_size = 2131165733;
    public static final int mtrl_shape_corner_size_small_component = 2131165742;
    public static final int mtrl_slider_label_padding = 2131165744;
    public static final int mtrl_slider_track_side_padding = 2131165750;
    public static final int mtrl_slider_track_top = 2131165751;
    public static final int mtrl_slider_widget_height = 2131165752;
    public static final int mtrl_snackbar_background_corner_radius = 2131165754;
    public static final int mtrl_switch_thumb_elevation = 2131165757;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131165760;
    public static final int mtrl_textinput_box_stroke_width_default = 2131165761;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131165762;
    public static final int mtrl_textinput_counter_margin_start = 2131165763;
    public static final int mtrl_tooltip_arrowSize = 2131165768;

    /**
     * The constructor is private and empty, so no instance can be created. Nothing needs to run
     * before the constants are read, because their values are fixed literals.
     */
    private R$dimen() {
    }
}
