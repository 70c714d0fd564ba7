package com.google.accompanist.pager.indicators;

public final class R {
  private R() {
    // This class is not instantiable.
  }

  public static final class color {
    // aapt resource value: {@color/vector_tint_color}
    public static int vector_tint_color = 0x7f060454;

    // aapt resource value: {@color/vector_tint_theme_color}
    public static int vector_tint_theme_color = 0x7f060455;

    private color() {
      // This class is not instantiable.
    }
  }

  public static final class id {
    // aapt resource value: @id/accessibility_custom_action_0
    public static int accessibility_custom_action_0 = 0x7f0b0019;

    // aapt resource value: @id/accessibility_custom_action_1
    public static int accessibility_custom_action_1 = 0x7f0b001a;

    // aapt resource value: @id/accessibility_custom_action_10
    public static int accessibility_custom_action_10 = 0x7f0b001b;

    // aapt resource value: @id/accessibility_custom_action_11
    public static int accessibility_custom_action_11 = 0x7f0b001c;

    // aapt resource value: @id/accessibility_custom_action_12
    public static int accessibility_custom_action_12 = 0x7f0b001d;

    // aapt resource value: @id/accessibility_custom_action_13
    public static int accessibility_custom_action_13 = 0x7f0b001e;

    // aapt resource value: @id/accessibility_custom_action_14
    public static int accessibility_custom_action_14 = 0x7f0b001f;

    // aapt resource value: @id/accessibility_custom_action_15
    public static int accessibility_custom_action_15 = 0x7f0b0020;

    // aapt resource value: @id/accessibility_custom_action_16
    public static int accessibility_custom_action_16 = 0x7f0b0021;

    // aapt resource value: @id/accessibility_custom_action_17
    public static int accessibility_custom_action_17 = 0x7f0b0022;

    // aapt resource value: @id/accessibility_custom_action_18
    public static int accessibility_custom_action_18 = 0x7f0b0023;

    // aapt resource value: @id/accessibility_custom_action_19
    public static int accessibility_custom_action_19 = 0x7f0b0024;

    // aapt resource value: @id/accessibility_custom_action_2
    public static int accessibility_custom_action_2 = 0x7f0b0025;

    // aapt resource value: @id/accessibility_custom_action_20
    public static int accessibility_custom_action_20 = 0x7f0b0026;

    // aapt resource value: @id/accessibility_custom_action_21
    public static int accessibility_custom_action_21 = 0x7f0b0027;

    // aapt resource value: @id/accessibility_custom_action_22
    public static int accessibility_custom_action_22 = 0x7f0b0028;

    // aapt resource value: @id/accessibility_custom_action_23
    public static int accessibility_custom_action_23 = 0x7f0b0029;

    // aapt resource value: @id/accessibility_custom_action_24
    public static int accessibility_custom_action_24 = 0x7f0b002a;

    // aapt resource value: @id/accessibility_custom_action_25
    public static int accessibility_custom_action_25 = 0x7f0b002b;

    // aapt resource value: @id/accessibility_custom_action_26
    public static int accessibility_custom_action_26 = 0x7f0b002c;

    // aapt resource value: @id/accessibility_custom_action_27
    public static int accessibility_custom_action_27 = 0x7f0b002d;

    // aapt resource value: @id/accessibility_custom_action_28
    public static int accessibility_custom_action_28 = 0x7f0b002e;

    // aapt resource value: @id/accessibility_custom_action_29
    public static int accessibility_custom_action_29 = 0x7f0b002f;

    // aapt resource value: @id/accessibility_custom_action_3
    public static int accessibility_custom_action_3 = 0x7f0b0030;

    // aapt resource value: @id/accessibility_custom_action_30
    public static int accessibility_custom_action_30 = 0x7f0b0031;

    // aapt resource value: @id/accessibility_custom_action_31
    public static int accessibility_custom_action_31 = 0x7f0b0032;

    // aapt resource value: @id/accessibility_custom_action_4
    public static int accessibility_custom_action_4 = 0x7f0b0033;

    // aapt resource value: @id/accessibility_custom_action_5
    public static int accessibility_custom_action_5 = 0x7f0b0034;

    // aapt resource value: @id/accessibility_custom_action_6
    public static int accessibility_custom_action_6 = 0x7f0b0035;

    // aapt resource value: @id/accessibility_custom_action_7
    public static int accessibility_custom_action_7 = 0x7f0b0036;

    // aapt resource value: @id/accessibility_custom_action_8
    public static int accessibility_custom_action_8 = 0x7f0b0037;

    // aapt resource value: @id/accessibility_custom_action_9
    public static int accessibility_custom_action_9 = 0x7f0b0038;

    // aapt resource value: @id/androidx_compose_ui_view_composition_context
    public static int androidx_compose_ui_view_composition_context = 0x7f0b005a;

    // aapt resource value: @id/compose_view_saveable_id_tag
    public static int compose_view_saveable_id_tag = 0x7f0b009c;

    // aapt resource value: @id/consume_window_insets_tag
    public static int consume_window_insets_tag = 0x7f0b00a0;

    // aapt resource value: @id/hide_in_inspector_tag
    public static int hide_in_inspector_tag = 0x7f0b0136;

    // aapt resource value: @id/inspection_slot_table_set
    public static int inspection_slot_table_set = 0x7f0b014f;

    // aapt resource value: @id/wrapped_composition_tag
    public static int wrapped_composition_tag = 0x7f0b0306;

    private id() {
      // This class is not instantiable.
    }
  }

  public static final class string {
    // aapt resource value: @string/close_drawer
    public static int close_drawer = 0x7f130069;

    // aapt resource value: @string/close_sheet
    public static int close_sheet = 0x7f13006a;

    // aapt resource value: @string/default_error_message
    public static int default_error_message = 0x7f130096;

    // aapt resource value: @string/default_popup_window_title
    public static int default_popup_window_title = 0x7f130098;

    // aapt resource value: @string/dropdown_menu
    public static int dropdown_menu = 0x7f1300ab;

    // aapt resource value: @string/in_progress
    public static int in_progress = 0x7f130102;

    // aapt resource value: @string/indeterminate
    public static int indeterminate = 0x7f130103;

    // aapt resource value: @string/navigation_menu
    public static int navigation_menu = 0x7f13020c;

    // aapt resource value: @string/not_selected
    public static int not_selected = 0x7f130216;

    // aapt resource value: @string/off
    public static int off = 0x7f13021d;

    // aapt resource value: @string/on
    public static int on = 0x7f130220;

    // aapt resource value: @string/range_end
    public static int range_end = 0x7f130239;

    // aapt resource value: @string/range_start
    public static int range_start = 0x7f13023a;

    // aapt resource value: @string/selected
    public static int selected = 0x7f130264;

    // aapt resource value: @string/switch_role
    public static int switch_role = 0x7f1302be;

    // aapt resource value: @string/tab
    public static int tab = 0x7f1302bf;

    // aapt resource value: @string/template_percent
    public static int template_percent = 0x7f1302c0;

    private string() {
      // This class is not instantiable.
    }
  }

  public static final class style {
    // aapt resource value: @style/DialogWindowTheme
    public static int DialogWindowTheme = 0x7f140122;

    // aapt resource value: @style/FloatingDialogTheme
    public static int FloatingDialogTheme = 0x7f140123;

    // aapt resource value: @style/FloatingDialogWindowTheme
    public static int FloatingDialogWindowTheme = 0x7f140124;

    private style() {
      // This class is not instantiable.
    }
  }
}
