package com.welvotia.inner;

/**
 * Resource ids used by the SDK's inner package.
 */
public final class R {
    private R() {}

    public static final class anim {
        public static final int gowan_area_slide_in_bottom=0x7f010001;
        public static final int gowan_area_slide_out_bottom=0x7f010002;
        public static final int gowan_flow_hide=0x7f010003;
        public static final int gowan_flow_show=0x7f010004;

        private anim() {}
    }

    public static final class color {
        public static final int black=0x7f020000;
        public static final int colorAccent=0x7f020001;
        public static final int colorPrimary=0x7f020002;
        public static final int colorPrimaryDark=0x7f020003;
        public static final int gowan_area_pickerview_bg_topbar=0x7f020019;
        public static final int gowan_area_pickerview_timebtn_nor=0x7f02001a;
        public static final int gowan_area_pickerview_timebtn_pre=0x7f02001b;
        public static final int gowan_area_pickerview_topbar_title=0x7f02001c;
        public static final int gowan_area_pickerview_wheelview_textcolor_center=0x7f02001d;
        public static final int gowan_area_pickerview_wheelview_textcolor_divider=0x7f02001e;
        public static final int gowan_area_pickerview_wheelview_textcolor_out=0x7f02001f;
        public static final int gowan_bg_color=0x7f020020;
        public static final int gowan_black=0x7f020021;
        public static final int gowan_gift_state_off=0x7f020022;
        public static final int gowan_gonelue_nav=0x7f020023;
        public static final int gowan_gonelue_nav_pressed=0x7f020024;
        public static final int gowan_line=0x7f020025;
        public static final int gowan_textcolor_gray=0x7f020026;
        public static final int gowan_transparent=0x7f020027;
        public static final int gowan_white=0x7f020028;
        public static final int md_grey_700=0x7f020029;
        public static final int navColor=0x7f02002a;
        public static final int qx_line=0x7f02002b;
        public static final int white=0x7f02002c;

        private color() {}
    }

    public static final class dimen {
        public static final int gowan_area_pickerview_topbar_btn_textsize=0x7f030000;
        public static final int gowan_area_pickerview_topbar_height=0x7f030001;
        public static final int gowan_area_pickerview_topbar_paddingleft=0x7f030002;
        public static final int gowan_area_pickerview_topbar_paddingright=0x7f030003;
        public static final int gowan_area_pickerview_topbar_title_textsize=0x7f030004;
        public static final int gowan_editview_bg_height=0x7f030005;
        public static final int gowan_gift_button_height=0x7f030006;
        public static final int gowan_login_register_frame_height=0x7f030007;
        public static final int gowan_login_register_text_btn_size=0x7f030008;
        public static final int gowan_login_register_text_fetch_code=0x7f030009;
        public static final int gowan_login_register_text_header_size=0x7f03000a;
        public static final int gowan_login_register_text_hint_size=0x7f03000b;
        public static final int gowan_login_register_text_jump_size=0x7f03000c;
        public static final int gowan_login_register_text_label_size=0x7f03000d;

        private dimen() {}
    }

    public static final class drawable {
        public static final int a=0x7f040000;
        public static final int alipay=0x7f040001;
        public static final int aliyun_login_btn_bg=0x7f040002;
        public static final int aliyun_phone=0x7f040003;
        public static final int aliyun_selector_btn=0x7f040004;
        public static final int aliyun_shap_btn_normal=0x7f040005;
        public static final int aliyun_shap_btn_press=0x7f040006;
        public static final int b=0x7f040007;
        public static final int checked=0x7f040008;
        public static final int dialog_page_background=0x7f040009;
        public static final int gowan_accept_checkbox=0x7f04000b;
        public static final int gowan_account_border=0x7f04000c;
        public static final int gowan_account_game=0x7f04000d;
        public static final int gowan_account_title=0x7f04000e;
        public static final int gowan_agree_btn=0x7f04000f;
        public static final int gowan_agree_btn_off=0x7f040010;
        public static final int gowan_agree_btn_on=0x7f040011;
        public static final int gowan_alipay=0x7f040012;
        public static final int gowan_alipay_background=0x7f040013;
        public static final int gowan_arrow_down=0x7f040014;
        public static final int gowan_arrow_right=0x7f040015;
        public static final int gowan_arrow_up=0x7f040016;
        public static final int gowan_back_black=0x7f040017;
        public static final int gowan_base_btn_selector=0x7f040018;
        public static final int gowan_base_selector=0x7f040019;
        public static final int gowan_bg=0x7f04001a;
        public static final int gowan_border_stroke=0x7f04001b;
        public static final int gowan_bound_phone=0x7f04001c;
        public static final int gowan_bound_phone_stroke=0x7f04001d;
        public static final int gowan_bound_user=0x7f04001e;
        public static final int gowan_btn_bg=0x7f04001f;
        public static final int gowan_btn_privacy12=0x7f040020;
        public static final int gowan_btn_privacy16=0x7f040021;
        public static final int gowan_btn_privacy8=0x7f040022;
        public static final int gowan_cat=0x7f040023;
        public static final int gowan_cat_diaphanous=0x7f040024;
        public static final int gowan_dialog_black_transparent_bg=0x7f040027;
        public static final int gowan_dialog_close=0x7f040028;
        public static final int gowan_dialog_tip=0x7f040029;
        public static final int gowan_dialog_white_bg=0x7f04002a;
        public static final int gowan_dot_red=0x7f04002b;
        public static final int gowan_dot_red_trans=0x7f04002c;
        public static final int gowan_fast_register_selector=0x7f04002d;
        public static final int gowan_float_border=0x7f04002e;
        public static final int gowan_float_view_close=0x7f04002f;
        public static final int gowan_float_view_hide=0x7f040030;
        public static final int gowan_float_view_icon_default=0x7f040031;
        public static final int gowan_float_view_icon_default_half=0x7f040032;
        public static final int gowan_float_view_icon_hide_left=0x7f040033;
        public static final int gowan_float_view_icon_hide_right=0x7f040034;
        public static final int gowan_float_view_icon_touch=0x7f040035;
        public static final int gowan_game_list_button_stroke=0x7f040036;
        public static final int gowan_get_code=0x7f040037;
        public static final int gowan_gift_dialog_bg=0x7f040038;
        public static final int gowan_gift_game=0x7f040039;
        public static final int gowan_gift_game_bottom_stroke=0x7f04003a;
        public static final int gowan_gift_game_detail_button=0x7f04003b;
        public static final int gowan_gift_game_detail_button_off=0x7f04003c;
        public static final int gowan_gift_game_detail_button_pressed=0x7f04003d;
        public static final int gowan_gift_game_detail_state=0x7f04003e;
        public static final int gowan_gift_game_detail_state_off=0x7f04003f;
        public static final int gowan_gift_game_state=0x7f040040;
        public static final int gowan_gift_game_stroke=0x7f040041;
        public static final int gowan_gray_btn_selector=0x7f040042;
        public static final int gowan_gray_shape=0x7f040043;
        public static final int gowan_header_close=0x7f040044;
        public static final int gowan_help_selector=0x7f040045;
        public static final int gowan_hot_time=0x7f040046;
        public static final int gowan_icon_back=0x7f040047;
        public static final int gowan_icon_bind_email=0x7f040048;
        public static final int gowan_icon_bind_phone=0x7f040049;
        public static final int gowan_icon_close=0x7f04004a;
        public static final int gowan_icon_myphone=0x7f04004b;
        public static final int gowan_icon_notice=0x7f04004c;
        public static final int gowan_icon_quota=0x7f04004d;
        public static final int gowan_icon_real_name=0x7f04004e;
        public static final int gowan_icon_service=0x7f04004f;
        public static final int gowan_icon_switch=0x7f040050;
        public static final int gowan_icon_updatepwd=0x7f040051;
        public static final int gowan_icon_usercenter=0x7f040052;
        public static final int gowan_icon_vip=0x7f040053;
        public static final int gowan_limit_edit_stroke=0x7f040054;
        public static final int gowan_loading0=0x7f040056;
        public static final int gowan_loading1=0x7f040057;
        public static final int gowan_loading2=0x7f040058;
        public static final int gowan_loading3=0x7f040059;
        public static final int gowan_loading4=0x7f04005a;
        public static final int gowan_loading5=0x7f04005b;
        public static final int gowan_loading6=0x7f04005c;
        public static final int gowan_loading7=0x7f04005d;
        public static final int gowan_loading_white=0x7f04005e;
        public static final int gowan_login_account_hide_pwd=0x7f04005f;
        public static final int gowan_login_account_show_pwd=0x7f040060;
        public static final int gowan_login_device=0x7f040061;
        public static final int gowan_login_device_android=0x7f040062;
        public static final int gowan_login_device_iphone=0x7f040063;
        public static final int gowan_login_device_log=0x7f040064;
        public static final int gowan_login_register_accept_agreement_false=0x7f040065;
        public static final int gowan_login_register_accept_agreement_true=0x7f040066;
        public static final int gowan_login_register_arrow_down=0x7f040067;
        public static final int gowan_login_register_arrow_up=0x7f040068;
        public static final int gowan_login_register_fast=0x7f040069;
        public static final int gowan_login_register_fast_click=0x7f04006a;
        public static final int gowan_login_register_gray=0x7f04006b;
        public static final int gowan_login_register_gray_btn=0x7f04006c;
        public static final int gowan_login_register_gray_btn_click=0x7f04006d;
        public static final int gowan_login_register_help=0x7f04006e;
        public static final int gowan_login_register_help_click=0x7f04006f;
        public static final int gowan_login_register_loading=0x7f040070;
        public static final int gowan_login_register_org_btn=0x7f040071;
        public static final int gowan_login_register_org_btn_click=0x7f040072;
        public static final int gowan_login_register_org_line=0x7f040073;
        public static final int gowan_login_register_phone=0x7f040074;
        public static final int gowan_login_register_phone_click=0x7f040075;
        public static final int gowan_login_register_username_clear=0x7f040076;
        public static final int gowan_login_register_white_bg=0x7f040077;
        public static final int gowan_login_register_white_cat=0x7f040078;
        public static final int gowan_login_register_yellow_cat=0x7f040079;
        public static final int gowan_login_register_yzm=0x7f04007a;
        public static final int gowan_login_select_bg=0x7f04007b;
        public static final int gowan_login_select_clear=0x7f04007c;
        public static final int gowan_login_select_clear_click=0x7f04007d;
        public static final int gowan_login_select_item_bg=0x7f04007e;
        public static final int gowan_login_select_item_bg_click=0x7f04007f;
        public static final int gowan_login_select_line=0x7f040080;
        public static final int gowan_logo=0x7f040081;
        public static final int gowan_logo_white=0x7f040082;
        public static final int gowan_logo_white2=0x7f040083;
        public static final int gowan_mail_off=0x7f040084;
        public static final int gowan_nodata_cat=0x7f040085;
        public static final int gowan_org_btn_selector=0x7f040086;
        public static final int gowan_org_gray_shape=0x7f040087;
        public static final int gowan_org_white_shape=0x7f040088;
        public static final int gowan_password_amend_border=0x7f040089;
        public static final int gowan_password_amend_stroke=0x7f04008a;
        public static final int gowan_pay_border=0x7f04008b;
        public static final int gowan_pay_title_border=0x7f04008d;
        public static final int gowan_perfect_message=0x7f04008e;
        public static final int gowan_phone_selector=0x7f04008f;
        public static final int gowan_real_name_person=0x7f040090;
        public static final int gowan_real_name_status=0x7f040091;
        public static final int gowan_real_success_bg=0x7f040092;
        public static final int gowan_select_list_item_selector=0x7f040093;
        public static final int gowan_text_color_2_selector=0x7f040095;
        public static final int gowan_text_color_3_selector=0x7f040096;
        public static final int gowan_text_color_4_selector=0x7f040097;
        public static final int gowan_text_color_5_selector=0x7f040098;
        public static final int gowan_text_color_6_selector=0x7f040099;
        public static final int gowan_text_color_selector=0x7f04009a;
        public static final int gowan_user=0x7f04009b;
        public static final int gowan_user_password=0x7f04009c;
        public static final int gowan_userinfo_birthday=0x7f04009d;
        public static final int gowan_userinfo_card=0x7f04009e;
        public static final int gowan_userinfo_email=0x7f04009f;
        public static final int gowan_userinfo_jobs=0x7f0400a0;
        public static final int gowan_userinfo_phone=0x7f0400a1;
        public static final int gowan_userinfo_place=0x7f0400a2;
        public static final int gowan_userinfo_sex=0x7f0400a3;
        public static final int gowan_vip_download=0x7f0400a4;
        public static final int gowan_voice_off=0x7f0400a5;
        public static final int gowan_voice_on=0x7f0400a6;
        public static final int gowan_web_back=0x7f0400a7;
        public static final int gowan_wx_wechat_icon=0x7f0400a8;
        public static final int gowan_wxpay=0x7f0400a9;
        public static final int gowan_wxpay_background=0x7f0400aa;
        public static final int ic_launcher=0x7f0400ac;
        public static final int icon_close=0x7f0400af;
        public static final int icon_notification=0x7f0400b0;
        public static final int jihui_paysuccess=0x7f0400b1;
        public static final int login_btn_normal=0x7f0400b2;
        public static final int login_btn_press=0x7f0400b3;
        public static final int login_btn_unable=0x7f0400b4;
        public static final int qx_center_customer_wechat=0x7f0400b7;
        public static final int qx_center_customer_wxkf=0x7f0400b8;
        public static final int qx_logo=0x7f0400b9;
        public static final int sdk_1_gray_shape=0x7f0400cf;
        public static final int sdk_black=0x7f0400d0;
        public static final int sina=0x7f0400d2;
        public static final int taobao=0x7f0400d3;
        public static final int unchecked=0x7f0400d4;

        private drawable() {}
    }

    public static final class id {
        public static final int gravity_engine_tag_view_fragment_name=0x7f0500e9;
        public static final int gravity_engine_tag_view_id=0x7f0500ea;
        public static final int gravity_engine_tag_view_ignored=0x7f0500eb;
        public static final int gravity_engine_tag_view_onclick_timestamp=0x7f0500ec;
        public static final int gravity_engine_tag_view_properties=0x7f0500ed;
        public static final int gravity_engine_tag_view_value=0x7f0500ee;
        public static final int icon=0x7f0500f0;
        public static final int info=0x7f0500f4;
        public static final int scrollView=0x7f050123;
        public static final int title=0x7f05012c;

        private id() {}
    }

    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int custom_slogan=0x7f070001;
        public static final int custom_title=0x7f070002;
        public static final int custom_toast=0x7f070003;
        public static final int gowan_agreement_tip=0x7f070004;
        public static final int gowan_agreement_xieyi=0x7f070005;
        public static final int gowan_app_name=0x7f070006;
        public static final int gowan_forget_password=0x7f070007;
        public static final int gowan_hello_world=0x7f070008;
        public static final int gowan_init_waiting=0x7f070009;
        public static final int gowan_register_account_agreement=0x7f07000a;
        public static final int gowan_register_account_secret=0x7f07000b;
        public static final int qxyx_agreement_url=0x7f07000c;
        public static final int qxyx_secret_url=0x7f07000d;
        public static final int switch_msg=0x7f07000e;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme=0x7f080002;
        public static final int gowanDialog=0x7f080003;
        public static final int gowan_Flow=0x7f080004;
        public static final int gowan_FlowAnimation=0x7f080005;
        public static final int gowan_gift_dialog=0x7f080006;
        public static final int gowan_radiostyle=0x7f080007;

        private style() {}
    }
}
