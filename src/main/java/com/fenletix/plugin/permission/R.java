package com.fenletix.plugin.permission;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int fenletix_background_gray = 0x7f05007e;
        public static final int fenletix_btn_blue = 0x7f050080;
        public static final int fenletix_btn_blue_pressed = 0x7f050081;
        public static final int fenletix_btn_gray = 0x7f050082;
        public static final int fenletix_dark = 0x7f050083;
        public static final int fenletix_title_blue = 0x7f050085;
        public static final int tm = 0x7f05011a;

        private color() {
        }
    }

    public static final class dimen {
        public static final int fenletix_autologin_textsize = 0x7f0600a6;
        public static final int fenletix_common_textsize_l = 0x7f0600a7;
        public static final int fenletix_common_textsize_m = 0x7f0600a8;
        public static final int fenletix_common_textsize_s = 0x7f0600a9;
        public static final int fenletix_common_title_height = 0x7f0600aa;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int fenletix_calendar = 0x7f0700a3;
        public static final int fenletix_camera = 0x7f0700a4;
        public static final int fenletix_checkbox_bg = 0x7f0700a5;
        public static final int fenletix_checkbox_normal = 0x7f0700a6;
        public static final int fenletix_checkbox_sel = 0x7f0700a7;
        public static final int fenletix_contacts = 0x7f0700a8;
        public static final int fenletix_corner_button = 0x7f0700a9;
        public static final int fenletix_corner_button_normal = 0x7f0700aa;
        public static final int fenletix_corner_button_pressed = 0x7f0700ab;
        public static final int fenletix_corner_gray = 0x7f0700ac;
        public static final int fenletix_corner_title = 0x7f0700ad;
        public static final int fenletix_dialog_corner_bg = 0x7f0700ae;
        public static final int fenletix_location = 0x7f0700af;
        public static final int fenletix_microphone = 0x7f0700b0;
        public static final int fenletix_phone = 0x7f0700b1;
        public static final int fenletix_sensors = 0x7f0700b2;
        public static final int fenletix_sms = 0x7f0700b3;
        public static final int fenletix_storage = 0x7f0700b4;
        public static final int fenletix_title_back = 0x7f0700b5;
        public static final int fenletix_title_left_bg = 0x7f0700b6;

        private drawable() {
        }
    }

    public static final class id {
        public static final int fenletix_btn_ok = 0x7f0800e2;
        public static final int fenletix_p_back = 0x7f0800e5;
        public static final int fenletix_p_title = 0x7f0800e6;
        public static final int fenletix_p_titlebar = 0x7f0800e7;
        public static final int fenletix_p_webprotocol = 0x7f0800e8;
        public static final int fenletix_permission_gridview = 0x7f0800e9;
        public static final int fenletix_permission_item_bg = 0x7f0800ea;
        public static final int fenletix_permission_item_img = 0x7f0800eb;
        public static final int fenletix_permission_item_name = 0x7f0800ec;
        public static final int fenletix_permission_item_wrapper = 0x7f0800ed;
        public static final int fenletix_protocol_addr = 0x7f0800ee;
        public static final int fenletix_protocol_addr2 = 0x7f0800ef;
        public static final int fenletix_protocol_cancel = 0x7f0800f0;
        public static final int fenletix_protocol_checkbox = 0x7f0800f1;
        public static final int fenletix_protocol_ok = 0x7f0800f2;
        public static final int fenletix_protocol_tip_layout = 0x7f0800f3;
        public static final int u8_agree = 0x7f080263;
        public static final int u8_no_agree = 0x7f080264;
        public static final int u8_protocol_webview = 0x7f080265;
        public static final int u8_webview_protocol = 0x7f080266;

        private id() {
        }
    }

    public static final class layout {
        public static final int fenletix_permission_dialog_layout = 0x7f0b0047;
        public static final int fenletix_permission_grid_item = 0x7f0b0048;
        public static final int fenletix_permission_gridview_layout = 0x7f0b0049;
        public static final int fenletix_protocol_confirm_layout = 0x7f0b004a;
        public static final int fenletix_protocol_dialog_layout = 0x7f0b004b;
        public static final int fenletix_protocol_webview = 0x7f0b004c;
        public static final int fenletix_protocol_webview_content = 0x7f0b004d;

        private layout() {
        }
    }

    public static final class string {
        public static final int fenletix_permission_confirm_cancel = 0x7f100064;
        public static final int fenletix_permission_confirm_ok = 0x7f100065;
        public static final int fenletix_permission_confirm_title = 0x7f100066;
        public static final int fenletix_permission_confirm_txt1 = 0x7f100067;
        public static final int fenletix_permission_confirm_txt2 = 0x7f100068;
        public static final int fenletix_permission_desc = 0x7f100069;
        public static final int fenletix_permission_exit_tip = 0x7f10006a;
        public static final int fenletix_permission_ok = 0x7f10006b;
        public static final int fenletix_permission_protocol = 0x7f10006c;
        public static final int fenletix_permission_read = 0x7f10006d;
        public static final int fenletix_permission_tip = 0x7f10006e;
        public static final int fenletix_permission_title = 0x7f10006f;
        public static final int identifier_hiad_str_2 = 0x7f100090;
        public static final int identifier_hiad_str_3 = 0x7f100091;

        private string() {
        }
    }

    public static final class style {
        public static final int fenletix_common_divide = 0x7f1102f7;
        public static final int fenletix_common_title = 0x7f1102f8;
        public static final int fenletix_permission_dialog = 0x7f1102f9;

        private style() {
        }
    }

}
