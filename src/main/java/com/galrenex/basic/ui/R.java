package com.galrenex.basic.ui;

public final class R {
  private R() {
  }

  public static final class attr {
    private attr() {
    }

    public static int animateColor = 0x7f030038;

    public static int centerText = 0x7f0300a1;

    public static int enableAnimation = 0x7f030184;

    public static int leftIcon = 0x7f0302aa;

    public static int leftText = 0x7f0302ab;

    public static int quec_basic_ui_scaleItemCount = 0x7f03038d;

    public static int quec_basic_ui_scaleSize = 0x7f03038e;

    public static int quec_basic_ui_scaleWidth = 0x7f03038f;

    public static int quec_basic_ui_status = 0x7f030390;

    public static int quec_basic_ui_switch_off_color = 0x7f030391;

    public static int quec_basic_ui_switch_on_color = 0x7f030392;

    public static int rightIcon1 = 0x7f0303a6;

    public static int rightIcon2 = 0x7f0303a7;

    public static int rightIcon3 = 0x7f0303a8;

    public static int rightText = 0x7f0303a9;
  }

  public static final class color {
    private color() {
    }

    public static int black = 0x7f05003e;

    public static int purple_200 = 0x7f0502ab;

    public static int purple_500 = 0x7f0502ac;

    public static int purple_700 = 0x7f0502ad;

    public static int quec_basic_ui_transparent = 0x7f0502ae;

    public static int teal_200 = 0x7f0502c3;

    public static int teal_700 = 0x7f0502c4;

    public static int white = 0x7f0502ea;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int quec_basic_ui_bg_toast = 0x7f070107;

    public static int quec_basic_ui_bg_toast_vertical = 0x7f070108;

    public static int quec_basic_ui_button_background_default = 0x7f070109;

    public static int quec_basic_ui_cancel_btn_shape = 0x7f07010a;

    public static int quec_basic_ui_cb_on = 0x7f07010b;

    public static int quec_basic_ui_code_text_active_background = 0x7f07010c;

    public static int quec_basic_ui_code_text_default_background = 0x7f07010d;

    public static int quec_basic_ui_confirm_btn_shape = 0x7f07010e;

    public static int quec_basic_ui_custom_switch_on = 0x7f07010f;

    public static int quec_basic_ui_device_name_popup = 0x7f070110;

    public static int quec_basic_ui_edit_shape = 0x7f070111;

    public static int quec_basic_ui_free_dialog_bg = 0x7f070112;

    public static int quec_basic_ui_ic_add = 0x7f070113;

    public static int quec_basic_ui_login_button_background = 0x7f070114;

    public static int quec_basic_ui_password_toggle_hide = 0x7f070115;

    public static int quec_basic_ui_password_toggle_selector = 0x7f070116;

    public static int quec_basic_ui_password_toggle_show = 0x7f070117;

    public static int quec_basic_ui_sb_custon_bg = 0x7f070118;

    public static int quec_basic_ui_solid_shape_bottom_line = 0x7f070119;
  }

  public static final class id {
    private id() {
    }

    public static int centerText = 0x7f08008f;

    public static int cl_error_view = 0x7f08009e;

    public static int edit_content = 0x7f0800e0;

    public static int ivIcon = 0x7f08012e;

    public static int ivIcon1 = 0x7f08012f;

    public static int iv_error_icon = 0x7f080133;

    public static int leftIcon = 0x7f080146;

    public static int leftText = 0x7f080147;

    public static int message = 0x7f080175;

    public static int no = 0x7f0801a9;

    public static int rightIcon1 = 0x7f0801f9;

    public static int rightIcon2 = 0x7f0801fa;

    public static int rightIcon3 = 0x7f0801fb;

    public static int rightText = 0x7f0801fc;

    public static int title = 0x7f080287;

    public static int tvEdit = 0x7f0802a0;

    public static int tv_cancel = 0x7f0802a3;

    public static int tv_error_main_tip = 0x7f0802a9;

    public static int tv_error_second_tip = 0x7f0802aa;

    public static int tv_sure = 0x7f0802af;

    public static int tv_title = 0x7f0802b0;

    public static int viewLine = 0x7f0802c1;

    public static int yes = 0x7f0802f7;
  }

  public static final class layout {
    private layout() {
    }

    public static int quec_basic_ui_custom_check_box = 0x7f0b00a5;

    public static int quec_basic_ui_dialog = 0x7f0b00a6;

    public static int quec_basic_ui_edit_text_pop = 0x7f0b00a7;

    public static int quec_basic_ui_layout_error_view = 0x7f0b00a8;

    public static int quec_basic_ui_layout_titlebar = 0x7f0b00a9;

    public static int quec_basic_ui_switch_button_custom = 0x7f0b00aa;

    public static int quec_basic_ui_toast = 0x7f0b00ab;

    public static int quec_basic_ui_toast_vertical = 0x7f0b00ac;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int display = 0x7f0d0001;

    public static int hide = 0x7f0d0002;

    public static int quec_basic_ui_cb_fit = 0x7f0d0007;

    public static int quec_basic_ui_cb_off = 0x7f0d0008;

    public static int quec_basic_ui_error_other = 0x7f0d0009;

    public static int quec_basic_ui_ic_net_error = 0x7f0d000a;

    public static int quec_basic_ui_toast_error = 0x7f0d000b;

    public static int quec_basic_ui_toast_info = 0x7f0d000c;

    public static int quec_basic_ui_toast_success = 0x7f0d000d;

    public static int quec_basic_ui_toast_vertical = 0x7f0d000e;

    public static int quec_basic_ui_toast_warn = 0x7f0d000f;
  }

  public static final class string {
    private string() {
    }

    public static int app_name = 0x7f10001c;

    public static int quec_cancel = 0x7f100115;

    public static int quec_no_network = 0x7f100519;

    public static int quec_no_network_tip = 0x7f10051a;

    public static int quec_reminder = 0x7f100564;

    public static int quec_sure = 0x7f1005c6;
  }

  public static final class style {
    private style() {
    }

    public static int Theme_QuecBasicUi = 0x7f110292;

    public static int quec_basic_ui_LoginEditText = 0x7f11045c;

    public static int quec_basic_ui_MyDialog = 0x7f11045d;

    public static int quec_basic_ui_dialog_btn_style = 0x7f11045e;

    public static int quec_basic_ui_dialog_cancel_btn_style = 0x7f11045f;

    public static int quec_basic_ui_dialog_confirm_btn_style = 0x7f110460;

    public static int quec_basic_ui_sb_custom = 0x7f110461;
  }

  public static final class styleable {
    private styleable() {
    }

    public static int[] AnimationCardView = {
      0x7f030038, 0x7f030184
    };

    public static int AnimationCardView_animateColor = 0;

    public static int AnimationCardView_enableAnimation = 1;

    public static int[] TitleBar = {
      0x7f0300a1, 0x7f0302aa, 0x7f0302ab, 0x7f0303a6,
      0x7f0303a7, 0x7f0303a8, 0x7f0303a9
    };

    public static int TitleBar_centerText = 0;

    public static int TitleBar_leftIcon = 1;

    public static int TitleBar_leftText = 2;

    public static int TitleBar_rightIcon1 = 3;

    public static int TitleBar_rightIcon2 = 4;

    public static int TitleBar_rightIcon3 = 5;

    public static int TitleBar_rightText = 6;

    public static int[] quec_basic_ui_SideBar = {
      0x7f03038d, 0x7f03038e, 0x7f03038f
    };

    public static int quec_basic_ui_SideBar_quec_basic_ui_scaleItemCount = 0;

    public static int quec_basic_ui_SideBar_quec_basic_ui_scaleSize = 1;

    public static int quec_basic_ui_SideBar_quec_basic_ui_scaleWidth = 2;

    public static int[] quec_basic_ui_switch_button_view = {
      0x7f030390, 0x7f030391, 0x7f030392
    };

    public static int quec_basic_ui_switch_button_view_quec_basic_ui_status = 0;

    public static int quec_basic_ui_switch_button_view_quec_basic_ui_switch_off_color = 1;

    public static int quec_basic_ui_switch_button_view_quec_basic_ui_switch_on_color = 2;
  }

  public static final class xml {
    private xml() {
    }

    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130001;
  }
}
