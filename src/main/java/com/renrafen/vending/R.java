package com.renrafen.vending;

public final class R {
    public static final class id {
        // aapt resource value: 0x7f0a00e1
        public static final int SatisfactionBottomSheetFeedbackSent = 2131362017;
        // aapt resource value: 0x7f0a00e2
        public static final int SatisfactionBottomSheetTitle = 2131362018;
        // aapt resource value: 0x7f0a00e3
        public static final int SatisfactionValueBlock = 2131362019;
        // aapt resource value: 0x7f0a01d1
        public static final int alertTitle_txt = 2131362257;
        // aapt resource value: 0x7f0a0392
        public static final int close_btn = 2131362706;
        // aapt resource value: 0x7f0a0394
        public static final int close_img = 2131362708;
        // aapt resource value: 0x7f0a04f8
        public static final int emojiTitle_txt = 2131363064;
        // aapt resource value: 0x7f0a0538
        public static final int feedback_edt = 2131363128;
        // aapt resource value: 0x7f0a09bd
        public static final int sendFeedback_btn = 2131364285;
        private id() {}
    }

    public static final class integer {
        // aapt resource value: 0x7f0b002d
        public static final int max_phone_length = 2131427373;
        private integer() {}
    }

    public static final class layout {
        // aapt resource value: 0x7f0d001c
        public static final int activity_additional_services = 2131558428;
        // aapt resource value: 0x7f0d001d
        public static final int activity_automatic_reports = 2131558429;
        // aapt resource value: 0x7f0d001e
        public static final int activity_break_booking = 2131558430;
        // aapt resource value: 0x7f0d001f
        public static final int activity_callfriend = 2131558431;
        // aapt resource value: 0x7f0d0025
        public static final int activity_collapsible = 2131558437;
        // aapt resource value: 0x7f0d0026
        public static final int activity_complete_profile = 2131558438;
        // aapt resource value: 0x7f0d0027
        public static final int activity_confirm_email = 2131558439;
        // aapt resource value: 0x7f0d0028
        public static final int activity_connection = 2131558440;
        // aapt resource value: 0x7f0d002b
        public static final int activity_edit_profile_no_fullscreen_fragment = 2131558443;
        // aapt resource value: 0x7f0d002c
        public static final int activity_fondy_payment = 2131558444;
        // aapt resource value: 0x7f0d002d
        public static final int activity_fragment_container = 2131558445;
        // aapt resource value: 0x7f0d002e
        public static final int activity_fridge = 2131558446;
        // aapt resource value: 0x7f0d002f
        public static final int activity_fridge_incorrect_charge = 2131558447;
        // aapt resource value: 0x7f0d0030
        public static final int activity_fridge_product_sold_out = 2131558448;
        // aapt resource value: 0x7f0d0031
        public static final int activity_fridge_reservation = 2131558449;
        // aapt resource value: 0x7f0d0032
        public static final int activity_gift_card = 2131558450;
        // aapt resource value: 0x7f0d0036
        public static final int activity_login = 2131558454;
        // aapt resource value: 0x7f0d0037
        public static final int activity_loyalty_first_access = 2131558455;
        // aapt resource value: 0x7f0d0038
        public static final int activity_loyalty_table_conversion = 2131558456;
        // aapt resource value: 0x7f0d0039
        public static final int activity_main_container = 2131558457;
        // aapt resource value: 0x7f0d003a
        public static final int activity_micro_market = 2131558458;
        // aapt resource value: 0x7f0d003c
        public static final int activity_new_notification_detail = 2131558460;
        // aapt resource value: 0x7f0d003d
        public static final int activity_new_profile = 2131558461;
        // aapt resource value: 0x7f0d003e
        public static final int activity_new_transaction_history = 2131558462;
        // aapt resource value: 0x7f0d003f
        public static final int activity_onboarding = 2131558463;
        // aapt resource value: 0x7f0d0042
        public static final int activity_otp = 2131558466;
        // aapt resource value: 0x7f0d0045
        public static final int activity_payment_confirmation = 2131558469;
        // aapt resource value: 0x7f0d0046
        public static final int activity_payment_methods = 2131558470;
        // aapt resource value: 0x7f0d0047
        public static final int activity_payment_receipts = 2131558471;
        // aapt resource value: 0x7f0d0048
        public static final int activity_permissions = 2131558472;
        // aapt resource value: 0x7f0d0049
        public static final int activity_privacy_selection = 2131558473;
        // aapt resource value: 0x7f0d004a
        public static final int activity_privay_and_terms = 2131558474;
        // aapt resource value: 0x7f0d004c
        public static final int activity_qr_connection = 2131558476;
        // aapt resource value: 0x7f0d004d
        public static final int activity_rbk_money = 2131558477;
        // aapt resource value: 0x7f0d004e
        public static final int activity_reports = 2131558478;
        // aapt resource value: 0x7f0d004f
        public static final int activity_reservation_service_result = 2131558479;
        // aapt resource value: 0x7f0d0050
        public static final int activity_scan_vending_point = 2131558480;
        // aapt resource value: 0x7f0d0052
        public static final int activity_search = 2131558482;
        // aapt resource value: 0x7f0d0053
        public static final int activity_search_vm_collapsible = 2131558483;
        // aapt resource value: 0x7f0d0054
        public static final int activity_single_fragment = 2131558484;
        // aapt resource value: 0x7f0d0055
        public static final int activity_single_no_fullscreen_fragment = 2131558485;
        // aapt resource value: 0x7f0d0057
        public static final int activity_splash = 2131558487;
        // aapt resource value: 0x7f0d0058
        public static final int activity_support_request_history = 2131558488;
        // aapt resource value: 0x7f0d0059
        public static final int activity_tutorial_social = 2131558489;
        // aapt resource value: 0x7f0d005a
        public static final int activity_update_user_pin = 2131558490;
        // aapt resource value: 0x7f0d005b
        public static final int activity_user_info_confirm = 2131558491;
        // aapt resource value: 0x7f0d005c
        public static final int activity_web_documents = 2131558492;
        // aapt resource value: 0x7f0d005d
        public static final int add_fridge_fragment = 2131558493;
        // aapt resource value: 0x7f0d005e
        public static final int add_phone_numb_dialog = 2131558494;
        // aapt resource value: 0x7f0d005f
        public static final int add_point_of_sale_fragment = 2131558495;
        // aapt resource value: 0x7f0d0060
        public static final int all_argument_tutorial_fragment = 2131558496;
        // aapt resource value: 0x7f0d0061
        public static final int allergene_list_fragment = 2131558497;
        // aapt resource value: 0x7f0d0068
        public static final int balance_details_transaction = 2131558504;
        // aapt resource value: 0x7f0d006a
        public static final int bottomsheet_one_click_payment_method = 2131558506;
        // aapt resource value: 0x7f0d006b
        public static final int bottomsheet_supported_payment_methods = 2131558507;
        // aapt resource value: 0x7f0d006c
        public static final int bottomsheet_webview = 2131558508;
        // aapt resource value: 0x7f0d007f
        public static final int call_friend_tutorial_fragment = 2131558527;
        // aapt resource value: 0x7f0d0083
        public static final int card_tag_fragment = 2131558531;
        // aapt resource value: 0x7f0d0084
        public static final int card_tag_fragment_traslated = 2131558532;
        // aapt resource value: 0x7f0d0085
        public static final int card_tag_fragment_traslated_no_nfc = 2131558533;
        // aapt resource value: 0x7f0d0086
        public static final int cart_reservation_fragment = 2131558534;
        // aapt resource value: 0x7f0d0087
        public static final int central_permission_fragment = 2131558535;
        // aapt resource value: 0x7f0d008f
        public static final int change_fridge_slot_item_fragment = 2131558543;
        // aapt resource value: 0x7f0d0090
        public static final int coffee_friend_card_view = 2131558544;
        // aapt resource value: 0x7f0d0091
        public static final int coffee_friend_swipe_in_msg_view = 2131558545;
        // aapt resource value: 0x7f0d0092
        public static final int coffee_friend_swipe_out_msg_view = 2131558546;
        // aapt resource value: 0x7f0d0099
        public static final int complete_email_courtesy_fragment = 2131558553;
        // aapt resource value: 0x7f0d009a
        public static final int complete_email_fragment = 2131558554;
        // aapt resource value: 0x7f0d009b
        public static final int complete_email_verify_fragment = 2131558555;
        // aapt resource value: 0x7f0d009c
        public static final int complete_phone_number_fragment = 2131558556;
        // aapt resource value: 0x7f0d009d
        public static final int complete_phone_number_verification_fragment = 2131558557;
        // aapt resource value: 0x7f0d009e
        public static final int complete_profile_login_landing_fragment = 2131558558;
        // aapt resource value: 0x7f0d009f
        public static final int confirm_purchase_idea_shopping_dialog = 2131558559;
        // aapt resource value: 0x7f0d00a0
        public static final int connect_to_fridge_tutorial_fragment = 2131558560;
        // aapt resource value: 0x7f0d00a1
        public static final int connect_to_vm_tutorial_fragment = 2131558561;
        // aapt resource value: 0x7f0d00a2
        public static final int credit_details_transaction = 2131558562;
        // aapt resource value: 0x7f0d00a3
        public static final int credit_notification_detail_fragment = 2131558563;
        // aapt resource value: 0x7f0d00a7
        public static final int custom_notifications_tab = 2131558567;
        // aapt resource value: 0x7f0d00a8
        public static final int delete_profile_fragment = 2131558568;
        // aapt resource value: 0x7f0d00a9
        public static final int delivery_points_fragment = 2131558569;
        // aapt resource value: 0x7f0d00b9
        public static final int dialog_alert = 2131558585;
        // aapt resource value: 0x7f0d00ba
        public static final int dialog_alert_adv = 2131558586;
        // aapt resource value: 0x7f0d00bb
        public static final int dialog_alert_animation = 2131558587;
        // aapt resource value: 0x7f0d00bc
        public static final int dialog_alert_new = 2131558588;
        // aapt resource value: 0x7f0d00bd
        public static final int dialog_communication = 2131558589;
        // aapt resource value: 0x7f0d00be
        public static final int dialog_enable_bluetooth = 2131558590;
        // aapt resource value: 0x7f0d00c0
        public static final int dialog_fullscreen_check = 2131558592;
        // aapt resource value: 0x7f0d00c1
        public static final int dialog_fullscreen_error = 2131558593;
        // aapt resource value: 0x7f0d00c2
        public static final int dialog_fullscreen_happy = 2131558594;
        // aapt resource value: 0x7f0d00c3
        public static final int dialog_fullscreen_nogift = 2131558595;
        // aapt resource value: 0x7f0d00c4
        public static final int dialog_gps_alert = 2131558596;
        // aapt resource value: 0x7f0d00c5
        public static final int dialog_location_settings_disabled = 2131558597;
        // aapt resource value: 0x7f0d00c6
        public static final int dialog_nfc_alert = 2131558598;
        // aapt resource value: 0x7f0d00c7
        public static final int dialog_nfc_request = 2131558599;
        // aapt resource value: 0x7f0d00c8
        public static final int dialog_notice_notification_credit = 2131558600;
        // aapt resource value: 0x7f0d00cc
        public static final int dialog_promo_detail = 2131558604;
        // aapt resource value: 0x7f0d00cd
        public static final int dialog_rating_app = 2131558605;
        // aapt resource value: 0x7f0d00ce
        public static final int dialog_survey = 2131558606;
        // aapt resource value: 0x7f0d00cf
        public static final int dialog_survey_feedback = 2131558607;
        // aapt resource value: 0x7f0d00d0
        public static final int dialog_survey_success = 2131558608;
        // aapt resource value: 0x7f0d00d2
        public static final int dialog_web_view = 2131558610;
        // aapt resource value: 0x7f0d00d3
        public static final int dialog_xpay_notice_request = 2131558611;
        // aapt resource value: 0x7f0d00d4
        public static final int dispensing_product_fragment = 2131558612;
        // aapt resource value: 0x7f0d00d5
        public static final int donate_notification_detail_fragment = 2131558613;
        // aapt resource value: 0x7f0d00d6
        public static final int dummy_complete_profile_fragment = 2131558614;
        // aapt resource value: 0x7f0d00d7
        public static final int edit_phone_number_fragment = 2131558615;
        // aapt resource value: 0x7f0d00d8
        public static final int faq_support_fragment = 2131558616;
        // aapt resource value: 0x7f0d00d9
        public static final int faq_support_question_fragment = 2131558617;
        // aapt resource value: 0x7f0d00da
        public static final int find_fridge_fragment = 2131558618;
        // aapt resource value: 0x7f0d00dc
        public static final int first_profiling_fragment = 2131558620;
        // aapt resource value: 0x7f0d00dd
        public static final int fragment_accept_profiling = 2131558621;
        // aapt resource value: 0x7f0d00de
        public static final int fragment_account = 2131558622;
        // aapt resource value: 0x7f0d00df
        public static final int fragment_account_confirmed = 2131558623;
        // aapt resource value: 0x7f0d00e0
        public static final int fragment_add_welfare_service = 2131558624;
        // aapt resource value: 0x7f0d00e1
        public static final int fragment_add_welfare_service_traslated = 2131558625;
        // aapt resource value: 0x7f0d00e2
        public static final int fragment_additional_service_list = 2131558626;
        // aapt resource value: 0x7f0d00e3
        public static final int fragment_break_area = 2131558627;
        // aapt resource value: 0x7f0d00e4
        public static final int fragment_callfriend_page = 2131558628;
        // aapt resource value: 0x7f0d00e5
        public static final int fragment_callfriend_redeem_code = 2131558629;
        // aapt resource value: 0x7f0d00e6
        public static final int fragment_callfriend_redeem_code_success = 2131558630;
        // aapt resource value: 0x7f0d00e7
        public static final int fragment_cancel_break_area_reservation = 2131558631;
        // aapt resource value: 0x7f0d00e8
        public static final int fragment_card_nfc = 2131558632;
        // aapt resource value: 0x7f0d00e9
        public static final int fragment_card_nfc_traslated = 2131558633;
        // aapt resource value: 0x7f0d00eb
        public static final int fragment_cart = 2131558635;
        // aapt resource value: 0x7f0d00ec
        public static final int fragment_catalog_item_details = 2131558636;
        // aapt resource value: 0x7f0d00ed
        public static final int fragment_change_profile_confirm = 2131558637;
        // aapt resource value: 0x7f0d00ef
        public static final int fragment_choose_tutorial = 2131558639;
        // aapt resource value: 0x7f0d00f0
        public static final int fragment_circles = 2131558640;
        // aapt resource value: 0x7f0d00f1
        public static final int fragment_clubs_list = 2131558641;
        // aapt resource value: 0x7f0d00f2
        public static final int fragment_coffee_friend_profile = 2131558642;
        // aapt resource value: 0x7f0d00f3
        public static final int fragment_connection = 2131558643;
        // aapt resource value: 0x7f0d00f4
        public static final int fragment_connection_method_selection = 2131558644;
        // aapt resource value: 0x7f0d00f5
        public static final int fragment_courtesy_email = 2131558645;
        // aapt resource value: 0x7f0d00f6
        public static final int fragment_courtesy_renew_password = 2131558646;
        // aapt resource value: 0x7f0d00f7
        public static final int fragment_create_break_area_reservation = 2131558647;
        // aapt resource value: 0x7f0d00f8
        public static final int fragment_credit_recharge = 2131558648;
        // aapt resource value: 0x7f0d00f9
        public static final int fragment_discounts_and_promo = 2131558649;
        // aapt resource value: 0x7f0d00fa
        public static final int fragment_discounts_and_promo_detail = 2131558650;
        // aapt resource value: 0x7f0d00fb
        public static final int fragment_documents = 2131558651;
        // aapt resource value: 0x7f0d00fc
        public static final int fragment_edit_profile = 2131558652;
        // aapt resource value: 0x7f0d00fd
        public static final int fragment_email_confirm = 2131558653;
        // aapt resource value: 0x7f0d00fe
        public static final int fragment_faq = 2131558654;
        // aapt resource value: 0x7f0d00ff
        public static final int fragment_find_break_area = 2131558655;
        // aapt resource value: 0x7f0d0100
        public static final int fragment_fondy_payment = 2131558656;
        // aapt resource value: 0x7f0d0101
        public static final int fragment_free_vend_wallet_list = 2131558657;
        // aapt resource value: 0x7f0d0102
        public static final int fragment_fridge_incorrect_charge = 2131558658;
        // aapt resource value: 0x7f0d0103
        public static final int fragment_fridge_incorrect_charge_list = 2131558659;
        // aapt resource value: 0x7f0d0104
        public static final int fragment_fridge_incorrect_charge_manual_add = 2131558660;
        // aapt resource value: 0x7f0d0105
        public static final int fragment_fridge_incorrect_charge_product_list = 2131558661;
        // aapt resource value: 0x7f0d0106
        public static final int fragment_fridge_incorrect_charge_scan = 2131558662;
        // aapt resource value: 0x7f0d0107
        public static final int fragment_fridge_product_sold_out = 2131558663;
        // aapt resource value: 0x7f0d0108
        public static final int fragment_fridge_report = 2131558664;
        // aapt resource value: 0x7f0d0109
        public static final int fragment_fridge_unlock = 2131558665;
        // aapt resource value: 0x7f0d010a
        public static final int fragment_gift_card_bought_list = 2131558666;
        // aapt resource value: 0x7f0d010b
        public static final int fragment_gift_card_buy = 2131558667;
        // aapt resource value: 0x7f0d010c
        public static final int fragment_gift_card_list = 2131558668;
        // aapt resource value: 0x7f0d010d
        public static final int fragment_gift_card_section = 2131558669;
        // aapt resource value: 0x7f0d010e
        public static final int fragment_gift_for_you = 2131558670;
        // aapt resource value: 0x7f0d010f
        public static final int fragment_idea_shopping = 2131558671;
        // aapt resource value: 0x7f0d0110
        public static final int fragment_info_loyalty = 2131558672;
        // aapt resource value: 0x7f0d0111
        public static final int fragment_login_step1 = 2131558673;
        // aapt resource value: 0x7f0d0112
        public static final int fragment_login_step2 = 2131558674;
        // aapt resource value: 0x7f0d0113
        public static final int fragment_loyalty = 2131558675;
        // aapt resource value: 0x7f0d0114
        public static final int fragment_loyalty_first_access = 2131558676;
        // aapt resource value: 0x7f0d0115
        public static final int fragment_loyalty_table_conversion = 2131558677;
        // aapt resource value: 0x7f0d0116
        public static final int fragment_loyalty_tutorial = 2131558678;
        // aapt resource value: 0x7f0d0117
        public static final int fragment_micro_market_products = 2131558679;
        // aapt resource value: 0x7f0d0118
        public static final int fragment_micro_market_unlock_fridge = 2131558680;
        // aapt resource value: 0x7f0d0119
        public static final int fragment_new_wallet_creation = 2131558681;
        // aapt resource value: 0x7f0d011a
        public static final int fragment_new_welcome = 2131558682;
        // aapt resource value: 0x7f0d011b
        public static final int fragment_nfc_bind_notification_detail = 2131558683;
        // aapt resource value: 0x7f0d011d
        public static final int fragment_notifications = 2131558685;
        // aapt resource value: 0x7f0d011e
        public static final int fragment_notifications_detail = 2131558686;
        // aapt resource value: 0x7f0d011f
        public static final int fragment_notifications_select_club_detail = 2131558687;
        // aapt resource value: 0x7f0d0120
        public static final int fragment_onepage_tutorial = 2131558688;
        // aapt resource value: 0x7f0d0121
        public static final int fragment_order_list = 2131558689;
        // aapt resource value: 0x7f0d0122
        public static final int fragment_payment_method_list = 2131558690;
        // aapt resource value: 0x7f0d0123
        public static final int fragment_placeholder = 2131558691;
        // aapt resource value: 0x7f0d0125
        public static final int fragment_privacy_selection_item = 2131558693;
        // aapt resource value: 0x7f0d0126
        public static final int fragment_privacy_terms = 2131558694;
        // aapt resource value: 0x7f0d0127
        public static final int fragment_profile = 2131558695;
        // aapt resource value: 0x7f0d0128
        public static final int fragment_qr_connection = 2131558696;
        // aapt resource value: 0x7f0d0129
        public static final int fragment_receipt = 2131558697;
        // aapt resource value: 0x7f0d012a
        public static final int fragment_renew_password = 2131558698;
        // aapt resource value: 0x7f0d012b
        public static final int fragment_report_box_fault = 2131558699;
        // aapt resource value: 0x7f0d012c
        public static final int fragment_report_credit_problem = 2131558700;
        // aapt resource value: 0x7f0d012d
        public static final int fragment_report_diagnostic_search_vm = 2131558701;
        // aapt resource value: 0x7f0d012e
        public static final int fragment_report_fault = 2131558702;
        // aapt resource value: 0x7f0d012f
        public static final int fragment_report_product_soldout = 2131558703;
        // aapt resource value: 0x7f0d0130
        public static final int fragment_report_request_product = 2131558704;
        // aapt resource value: 0x7f0d0131
        public static final int fragment_report_search_vm = 2131558705;
        // aapt resource value: 0x7f0d0132
        public static final int fragment_report_vm_fault = 2131558706;
        // aapt resource value: 0x7f0d0133
        public static final int fragment_sale_point_privacy_policy = 2131558707;
        // aapt resource value: 0x7f0d0134
        public static final int fragment_scan_fridge_for_report = 2131558708;
        // aapt resource value: 0x7f0d0135
        public static final int fragment_scan_product = 2131558709;
        // aapt resource value: 0x7f0d0136
        public static final int fragment_scan_qrcode = 2131558710;
        // aapt resource value: 0x7f0d0137
        public static final int fragment_search_coffee_friend = 2131558711;
        // aapt resource value: 0x7f0d0138
        public static final int fragment_search_results = 2131558712;
        // aapt resource value: 0x7f0d0139
        public static final int fragment_search_sale_point = 2131558713;
        // aapt resource value: 0x7f0d013a
        public static final int fragment_security = 2131558714;
        // aapt resource value: 0x7f0d013b
        public static final int fragment_select_break_time = 2131558715;
        // aapt resource value: 0x7f0d013c
        public static final int fragment_select_country_code = 2131558716;
        // aapt resource value: 0x7f0d013d
        public static final int fragment_select_mode = 2131558717;
        // aapt resource value: 0x7f0d013e
        public static final int fragment_select_report = 2131558718;
        // aapt resource value: 0x7f0d013f
        public static final int fragment_select_vm = 2131558719;
        // aapt resource value: 0x7f0d0140
        public static final int fragment_send_club_gift = 2131558720;
        // aapt resource value: 0x7f0d0141
        public static final int fragment_send_fault = 2131558721;
        // aapt resource value: 0x7f0d0142
        public static final int fragment_send_micro_credit = 2131558722;
        // aapt resource value: 0x7f0d0143
        public static final int fragment_send_present = 2131558723;
        // aapt resource value: 0x7f0d0144
        public static final int fragment_send_report = 2131558724;
        // aapt resource value: 0x7f0d0145
        public static final int fragment_services = 2131558725;
        // aapt resource value: 0x7f0d0146
        public static final int fragment_settings = 2131558726;
        // aapt resource value: 0x7f0d0147
        public static final int fragment_sign_up_step1 = 2131558727;
        // aapt resource value: 0x7f0d0148
        public static final int fragment_sign_up_step2 = 2131558728;
        // aapt resource value: 0x7f0d0149
        public static final int fragment_success_animation = 2131558729;
        // aapt resource value: 0x7f0d014a
        public static final int fragment_success_gift_card_service = 2131558730;
        // aapt resource value: 0x7f0d014b
        public static final int fragment_success_welfare_service = 2131558731;
        // aapt resource value: 0x7f0d014c
        public static final int fragment_take_picture = 2131558732;
        // aapt resource value: 0x7f0d014d
        public static final int fragment_transactions_history = 2131558733;
        // aapt resource value: 0x7f0d014e
        public static final int fragment_tutorial = 2131558734;
        // aapt resource value: 0x7f0d014f
        public static final int fragment_update_user_pin = 2131558735;
        // aapt resource value: 0x7f0d0150
        public static final int fragment_user_info_confirm = 2131558736;
        // aapt resource value: 0x7f0d0151
        public static final int fragment_waiting_email_confirm = 2131558737;
        // aapt resource value: 0x7f0d0152
        public static final int fragment_wallet_privacy_terms = 2131558738;
        // aapt resource value: 0x7f0d0153
        public static final int fragment_welfare_service_bonus_detail = 2131558739;
        // aapt resource value: 0x7f0d0154
        public static final int fragment_welfare_service_detail = 2131558740;
        // aapt resource value: 0x7f0d0155
        public static final int fragment_welfare_service_detail_old = 2131558741;
        // aapt resource value: 0x7f0d0156
        public static final int fragment_welfare_service_discotun_detail = 2131558742;
        // aapt resource value: 0x7f0d0157
        public static final int fragment_welfare_service_free_vend_detail = 2131558743;
        // aapt resource value: 0x7f0d0158
        public static final int fragment_welfare_service_gift_card_detail = 2131558744;
        // aapt resource value: 0x7f0d0159
        public static final int fragment_welfare_services_list = 2131558745;
        // aapt resource value: 0x7f0d015a
        public static final int fridge_details_transaction = 2131558746;
        // aapt resource value: 0x7f0d015b
        public static final int fridge_order_detail_fragment = 2131558747;
        // aapt resource value: 0x7f0d015c
        public static final int fridge_order_detail_v2_fragment = 2131558748;
        // aapt resource value: 0x7f0d015d
        public static final int fridge_points_of_sale_fragment = 2131558749;
        // aapt resource value: 0x7f0d015e
        public static final int fridge_product_detail_fragment = 2131558750;
        // aapt resource value: 0x7f0d015f
        public static final int fridge_products_fragment = 2131558751;
        // aapt resource value: 0x7f0d0160
        public static final int fridge_reservation_product_list_fragment = 2131558752;
        // aapt resource value: 0x7f0d0161
        public static final int fridge_reservation_receipt_fragment = 2131558753;
        // aapt resource value: 0x7f0d0162
        public static final int general_notification_detail_fragment = 2131558754;
        // aapt resource value: 0x7f0d0163
        public static final int gift_card_details_transaction = 2131558755;
        // aapt resource value: 0x7f0d0164
        public static final int gift_card_tutorial_fragment = 2131558756;
        // aapt resource value: 0x7f0d0165
        public static final int gift_notification_detail_fragment = 2131558757;
        // aapt resource value: 0x7f0d0167
        public static final int header_blue_bar = 2131558759;
        // aapt resource value: 0x7f0d0168
        public static final int header_country_code = 2131558760;
        // aapt resource value: 0x7f0d0169
        public static final int holder_allergene_list = 2131558761;
        // aapt resource value: 0x7f0d016a
        public static final int holder_allergene_view = 2131558762;
        // aapt resource value: 0x7f0d016b
        public static final int holder_break_area = 2131558763;
        // aapt resource value: 0x7f0d016c
        public static final int holder_break_time_header = 2131558764;
        // aapt resource value: 0x7f0d016d
        public static final int holder_break_time_slot = 2131558765;
        // aapt resource value: 0x7f0d016e
        public static final int holder_cart = 2131558766;
        // aapt resource value: 0x7f0d016f
        public static final int holder_cart_reservation_product = 2131558767;
        // aapt resource value: 0x7f0d0170
        public static final int holder_delivery_point = 2131558768;
        // aapt resource value: 0x7f0d0171
        public static final int holder_element_to_be_retired_from_product_list_v2 = 2131558769;
        // aapt resource value: 0x7f0d0172
        public static final int holder_faq = 2131558770;
        // aapt resource value: 0x7f0d0173
        public static final int holder_filter = 2131558771;
        // aapt resource value: 0x7f0d0174
        public static final int holder_free_vend_card_item = 2131558772;
        // aapt resource value: 0x7f0d0175
        public static final int holder_fridge_delivery_time_slot = 2131558773;
        // aapt resource value: 0x7f0d0176
        public static final int holder_fridge_office_header_item = 2131558774;
        // aapt resource value: 0x7f0d0177
        public static final int holder_fridge_product = 2131558775;
        // aapt resource value: 0x7f0d0178
        public static final int holder_fridge_product_list = 2131558776;
        // aapt resource value: 0x7f0d0179
        public static final int holder_fridge_reservation_product = 2131558777;
        // aapt resource value: 0x7f0d017a
        public static final int holder_fridge_transaction_item = 2131558778;
        // aapt resource value: 0x7f0d017b
        public static final int holder_fridge_where_i_find = 2131558779;
        // aapt resource value: 0x7f0d017c
        public static final int holder_gift_card_bought_item = 2131558780;
        // aapt resource value: 0x7f0d017d
        public static final int holder_gift_card_item = 2131558781;
        // aapt resource value: 0x7f0d017e
        public static final int holder_go_to_settings = 2131558782;
        // aapt resource value: 0x7f0d017f
        public static final int holder_multi_wallet = 2131558783;
        // aapt resource value: 0x7f0d0180
        public static final int holder_order_list = 2131558784;
        // aapt resource value: 0x7f0d0181
        public static final int holder_order_product_list = 2131558785;
        // aapt resource value: 0x7f0d0182
        public static final int holder_order_product_list_v2 = 2131558786;
        // aapt resource value: 0x7f0d0183
        public static final int holder_order_product_list_v2_header = 2131558787;
        // aapt resource value: 0x7f0d0184
        public static final int holder_payment_method = 2131558788;
        // aapt resource value: 0x7f0d0185
        public static final int holder_payment_method_one_click = 2131558789;
        // aapt resource value: 0x7f0d0186
        public static final int holder_product_indications = 2131558790;
        // aapt resource value: 0x7f0d0187
        public static final int holder_purchase_item = 2131558791;
        // aapt resource value: 0x7f0d0188
        public static final int holder_rating_liker = 2131558792;
        // aapt resource value: 0x7f0d0189
        public static final int holder_receipt_fridge_product = 2131558793;
        // aapt resource value: 0x7f0d018a
        public static final int holder_receipt_item = 2131558794;
        // aapt resource value: 0x7f0d018b
        public static final int holder_report = 2131558795;
        // aapt resource value: 0x7f0d018c
        public static final int holder_services = 2131558796;
        // aapt resource value: 0x7f0d018d
        public static final int holder_services_card_item = 2131558797;
        // aapt resource value: 0x7f0d018e
        public static final int holder_simple_item = 2131558798;
        // aapt resource value: 0x7f0d018f
        public static final int holder_transaction_card_item = 2131558799;
        // aapt resource value: 0x7f0d0190
        public static final int holder_transaction_detail_item = 2131558800;
        // aapt resource value: 0x7f0d0191
        public static final int holder_transaction_header_item = 2131558801;
        // aapt resource value: 0x7f0d0192
        public static final int holder_transaction_qrcode_scan_item = 2131558802;
        // aapt resource value: 0x7f0d0193
        public static final int holder_transaction_report_card_item = 2131558803;
        // aapt resource value: 0x7f0d0194
        public static final int holder_user_office = 2131558804;
        // aapt resource value: 0x7f0d0195
        public static final int holder_vm_mode = 2131558805;
        // aapt resource value: 0x7f0d0196
        public static final int holder_vm_mode_placeholder = 2131558806;
        // aapt resource value: 0x7f0d0197
        public static final int holder_vm_scanned = 2131558807;
        // aapt resource value: 0x7f0d0198
        public static final int holder_wallet = 2131558808;
        // aapt resource value: 0x7f0d0199
        public static final int holder_way_to_use = 2131558809;
        // aapt resource value: 0x7f0d019a
        public static final int holder_welfare_service_item = 2131558810;
        // aapt resource value: 0x7f0d019b
        public static final int home_page_fragment = 2131558811;
        // aapt resource value: 0x7f0d019d
        public static final int include_viewpager = 2131558813;
        // aapt resource value: 0x7f0d019e
        public static final int ingredient_list_fragment = 2131558814;
        // aapt resource value: 0x7f0d01a4
        public static final int item_view_tutoral_type = 2131558820;
        // aapt resource value: 0x7f0d01a8
        public static final int layout_service_error = 2131558824;
        // aapt resource value: 0x7f0d01a9
        public static final int layout_slideshow_item = 2131558825;
        // aapt resource value: 0x7f0d01aa
        public static final int layout_tutorial_item = 2131558826;
        // aapt resource value: 0x7f0d01ab
        public static final int layout_tutorial_item_scrollable = 2131558827;
        // aapt resource value: 0x7f0d01ac
        public static final int list_item_bluetooth_device = 2131558828;
        // aapt resource value: 0x7f0d01ad
        public static final int list_item_catalog_card = 2131558829;
        // aapt resource value: 0x7f0d01ae
        public static final int list_item_city = 2131558830;
        // aapt resource value: 0x7f0d01af
        public static final int list_item_club = 2131558831;
        // aapt resource value: 0x7f0d01b0
        public static final int list_item_club_leader_ranks = 2131558832;
        // aapt resource value: 0x7f0d01b1
        public static final int list_item_club_ranks = 2131558833;
        // aapt resource value: 0x7f0d01b2
        public static final int list_item_coffee_friend = 2131558834;
        // aapt resource value: 0x7f0d01b3
        public static final int list_item_contact = 2131558835;
        // aapt resource value: 0x7f0d01b4
        public static final int list_item_country_code = 2131558836;
        // aapt resource value: 0x7f0d01b5
        public static final int list_item_free_vend = 2131558837;
        // aapt resource value: 0x7f0d01b6
        public static final int list_item_idea_shopping_card = 2131558838;
        // aapt resource value: 0x7f0d01b7
        public static final int list_item_notifications = 2131558839;
        // aapt resource value: 0x7f0d01b8
        public static final int list_item_profile = 2131558840;
        // aapt resource value: 0x7f0d01b9
        public static final int list_item_promos = 2131558841;
        // aapt resource value: 0x7f0d01ba
        public static final int list_item_report_fault = 2131558842;
        // aapt resource value: 0x7f0d01bb
        public static final int list_item_report_request_product = 2131558843;
        // aapt resource value: 0x7f0d01bc
        public static final int list_item_report_soldout = 2131558844;
        // aapt resource value: 0x7f0d01bd
        public static final int list_item_report_vm = 2131558845;
        // aapt resource value: 0x7f0d01be
        public static final int list_item_service_card = 2131558846;
        // aapt resource value: 0x7f0d01bf
        public static final int list_item_transaction_history = 2131558847;
        // aapt resource value: 0x7f0d01c0
        public static final int list_item_tutorial_card = 2131558848;
        // aapt resource value: 0x7f0d01c6
        public static final int main_fragment = 2131558854;
        // aapt resource value: 0x7f0d01f7
        public static final int multi_wallet_destination_fragment = 2131558903;
        // aapt resource value: 0x7f0d01f8
        public static final int navigation_drawer_header = 2131558904;
        // aapt resource value: 0x7f0d01f9
        public static final int new_dialog_communication = 2131558905;
        // aapt resource value: 0x7f0d01fa
        public static final int new_edit_profile_fragment = 2131558906;
        // aapt resource value: 0x7f0d01fb
        public static final int new_free_vend_fragment = 2131558907;
        // aapt resource value: 0x7f0d01fc
        public static final int new_loyalty_tutorial_fragment = 2131558908;
        // aapt resource value: 0x7f0d01fd
        public static final int new_notification_detail_fragment = 2131558909;
        // aapt resource value: 0x7f0d01fe
        public static final int new_profile_fragment = 2131558910;
        // aapt resource value: 0x7f0d01ff
        public static final int new_transaction_history_fragment = 2131558911;
        // aapt resource value: 0x7f0d020f
        public static final int online_recharge_report_fragment = 2131558927;
        // aapt resource value: 0x7f0d0210
        public static final int online_recharge_tutorial_fragment = 2131558928;
        // aapt resource value: 0x7f0d0211
        public static final int other_credit_report_fragment = 2131558929;
        // aapt resource value: 0x7f0d0212
        public static final int otp_full_screen_fragment = 2131558930;
        // aapt resource value: 0x7f0d0213
        public static final int otp_generate_fragment = 2131558931;
        // aapt resource value: 0x7f0d0214
        public static final int otp_insert_fragment = 2131558932;
        // aapt resource value: 0x7f0d0215
        public static final int otp_success_fragment = 2131558933;
        // aapt resource value: 0x7f0d0216
        public static final int payment_confirmation_fragment = 2131558934;
        // aapt resource value: 0x7f0d0217
        public static final int payment_receipts_fragment = 2131558935;
        // aapt resource value: 0x7f0d0218
        public static final int permissions_fragment = 2131558936;
        // aapt resource value: 0x7f0d0219
        public static final int privacy_and_terms_fragment = 2131558937;
        // aapt resource value: 0x7f0d021b
        public static final int promo_tutorial_fragment = 2131558939;
        // aapt resource value: 0x7f0d021c
        public static final int purchase_details_transaction = 2131558940;
        // aapt resource value: 0x7f0d021d
        public static final int recharge_details_transaction = 2131558941;
        // aapt resource value: 0x7f0d021e
        public static final int sale_point_recharge_report_fragment = 2131558942;
        // aapt resource value: 0x7f0d021f
        public static final int scan_qr_for_on_boarding_fragment = 2131558943;
        // aapt resource value: 0x7f0d0220
        public static final int scan_sale_point_for_report_fragment = 2131558944;
        // aapt resource value: 0x7f0d0221
        public static final int second_profiling_fragment = 2131558945;
        // aapt resource value: 0x7f0d0225
        public static final int sheet_add_credit_card = 2131558949;
        // aapt resource value: 0x7f0d0226
        public static final int sheet_faq = 2131558950;
        // aapt resource value: 0x7f0d0227
        public static final int sheet_list = 2131558951;
        // aapt resource value: 0x7f0d0228
        public static final int sheet_micro_market_product = 2131558952;
        // aapt resource value: 0x7f0d0229
        public static final int sheet_nfc_onboarding_connection = 2131558953;
        // aapt resource value: 0x7f0d022a
        public static final int sheet_select_fridge_reservation_mode = 2131558954;
        // aapt resource value: 0x7f0d022b
        public static final int sheet_select_gift_card_details = 2131558955;
        // aapt resource value: 0x7f0d022c
        public static final int sheet_select_gift_card_mode = 2131558956;
        // aapt resource value: 0x7f0d022d
        public static final int sheet_select_vm_mode = 2131558957;
        // aapt resource value: 0x7f0d022e
        public static final int sheet_shopping_add_card = 2131558958;
        // aapt resource value: 0x7f0d022f
        public static final int sheet_yellow_led_fault = 2131558959;
        // aapt resource value: 0x7f0d0230
        public static final int success_qr_fragment = 2131558960;
        // aapt resource value: 0x7f0d0231
        public static final int support_fragment = 2131558961;
        // aapt resource value: 0x7f0d0232
        public static final int support_request_history_detail_fragment = 2131558962;
        // aapt resource value: 0x7f0d0233
        public static final int support_request_history_fragment = 2131558963;
        // aapt resource value: 0x7f0d0236
        public static final int third_profiling_fragment = 2131558966;
        // aapt resource value: 0x7f0d0237
        public static final int toolbar = 2131558967;
        // aapt resource value: 0x7f0d0238
        public static final int toolbar_no_elevation = 2131558968;
        // aapt resource value: 0x7f0d0239
        public static final int toolbar_status_bar = 2131558969;
        // aapt resource value: 0x7f0d023a
        public static final int tutorial_dialog = 2131558970;
        // aapt resource value: 0x7f0d023b
        public static final int update_notification_detail_fragment = 2131558971;
        // aapt resource value: 0x7f0d023d
        public static final int vm_fault_automatic_report_fragment = 2131558973;
        // aapt resource value: 0x7f0d023e
        public static final int wallet_privacy_and_terms_fragment = 2131558974;
        private layout() {}
    }

    public static final class string {
        public static final int fridge_tutorial_how_to_start_step_4=0x7f1403cb;
        public static final int fridge_tutorial_how_to_start_step_4_box_text_1=0x7f1403cc;
        public static final int fridge_tutorial_how_to_start_title=0x7f1403cd;
        public static final int fridge_tutorial_led_table_all=0x7f1403ce;
        public static final int fridge_tutorial_led_table_green=0x7f1403cf;
        public static final int fridge_tutorial_led_table_red=0x7f1403d0;
        public static final int fridge_tutorial_led_table_yellow=0x7f1403d1;
        public static final int fridge_tutorial_open_fridge_box_text=0x7f1403d2;
        public static final int fridge_tutorial_over_the_total_text=0x7f1403d3;
        public static final int fridge_tutorial_over_the_total_title=0x7f1403d4;
        public static final int fridge_tutorial_payment_methods_method_1=0x7f1403d5;
        public static final int fridge_tutorial_payment_methods_method_1_desc=0x7f1403d6;
        public static final int fridge_tutorial_payment_methods_method_2=0x7f1403d7;
        public static final int fridge_tutorial_payment_methods_method_2_desc=0x7f1403d8;
        public static final int fridge_tutorial_payment_methods_text=0x7f1403d9;
        public static final int fridge_tutorial_payment_methods_title=0x7f1403da;
        public static final int fridge_tutorial_preauth_box_text=0x7f1403db;
        public static final int fridge_tutorial_products_position_warning_desc=0x7f1403dc;
        public static final int fridge_tutorial_purse_creation_box_text=0x7f1403dd;
        public static final int fridge_tutorial_step_1_text=0x7f1403de;
        public static final int fridge_tutorial_step_2_text=0x7f1403df;
        public static final int fridge_tutorial_step_2_title=0x7f1403e0;
        public static final int fridge_tutorial_step_3_text=0x7f1403e1;
        public static final int fridge_tutorial_step_3_title=0x7f1403e2;
        public static final int fridge_tutorial_title=0x7f1403e3;
        public static final int fridge_tutorial_warning_no_credit_text=0x7f1403e4;
        public static final int fridge_unlock_already_opened=0x7f1403e5;
        public static final int full_discount=0x7f1403e6;
        public static final int gcm_defaultSenderId=0x7f1403e7;
        public static final int general_notification_detail_title=0x7f1403e8;
        public static final int generate_otp_banner_pellegrini_text=0x7f1403e9;
        public static final int generate_otp_banner_text=0x7f1403ea;
        public static final int generate_otp_banner_title=0x7f1403eb;
        public static final int generic_btn_cancel=0x7f1403ec;
        public static final int generic_cancel=0x7f1403ed;
        public static final int generic_cancel_button=0x7f1403ee;
        public static final int generic_close=0x7f1403ef;
        public static final int generic_confirm_button=0x7f1403f0;
        public static final int generic_confirm_mail_message=0x7f1403f1;
        public static final int generic_continue=0x7f1403f2;
        public static final int generic_enable=0x7f1403f3;
        public static final int generic_error_default_time_interval=0x7f1403f4;
        public static final int generic_error_message=0x7f1403f5;
        public static final int generic_error_open_report=0x7f1403f8;
        public static final int generic_error_retry_no_connection=0x7f1403f9;
        public static final int generic_got_it_button=0x7f1403fb;
        public static final int generic_info_dialog_title=0x7f1403fc;
        public static final int generic_info_title=0x7f1403fd;
        public static final int generic_message_for_you=0x7f1403fe;
        public static final int generic_missing_connection_alert_title=0x7f1403ff;
        public static final int generic_network_error=0x7f140400;
        public static final int generic_operation_not_completed=0x7f140401;
        public static final int generic_problem_error_part1=0x7f140402;
        public static final int generic_problem_error_part2=0x7f140403;
        public static final int generic_receipt_button=0x7f140404;
        public static final int generic_something_went_wrong_error=0x7f140405;
        public static final int generic_temporary_error_retry=0x7f140406;
        public static final int get_new_giftcard_button_text=0x7f140407;
        public static final int get_notifications_error=0x7f140408;
        public static final int giftSettingCancel=0x7f140409;
        public static final int giftSettingSubmit=0x7f14040a;
        public static final int gift_card_add_card_title=0x7f14040b;
        public static final int gift_card_amount=0x7f14040c;
        public static final int gift_card_banner_message=0x7f14040d;
        public static final int gift_card_banner_title=0x7f14040e;
        public static final int gift_card_bought_empty=0x7f14040f;
        public static final int gift_card_catalog_empty=0x7f140410;
        public static final int gift_card_message=0x7f140411;
        public static final int gift_card_multi_mode_of_use=0x7f140412;
        public static final int gift_card_payment_button_string=0x7f140413;
        public static final int gift_card_profile_required_go_to_profile=0x7f140414;
        public static final int gift_card_profile_required_message=0x7f140415;
        public static final int gift_card_quantity=0x7f140416;
        public static final int gift_card_service_message=0x7f140417;
        public static final int gift_card_service_title=0x7f140418;
        public static final int gift_card_services_success_title=0x7f140419;
        public static final int gift_card_tab_1=0x7f14041a;
        public static final int gift_card_tab_2=0x7f14041b;
        public static final int gift_card_tutorial_card_text=0x7f14041c;
        public static final int gift_card_tutorial_desc=0x7f14041d;
        public static final int gift_card_tutorial_how_to_buy_gift_cards_desc=0x7f14041e;
        public static final int gift_card_tutorial_how_to_buy_gift_cards_step_1=0x7f14041f;
        public static final int gift_card_tutorial_how_to_buy_gift_cards_step_2=0x7f140420;
        public static final int gift_card_tutorial_how_to_buy_gift_cards_step_3=0x7f140421;
        public static final int gift_card_tutorial_how_to_buy_gift_cards_step_4=0x7f140422;
        public static final int gift_card_tutorial_how_to_buy_gift_cards_step_5=0x7f140423;
        public static final int gift_card_tutorial_how_to_buy_gift_cards_title=0x7f140424;
        public static final int gift_card_tutorial_how_to_use_gift_cards_desc=0x7f140425;
        public static final int gift_card_tutorial_how_to_use_gift_cards_option_1=0x7f140426;
        public static final int gift_card_tutorial_how_to_use_gift_cards_option_2=0x7f140427;
        public static final int gift_card_tutorial_how_to_use_gift_cards_options_text=0x7f140428;
        public static final int gift_card_tutorial_how_to_use_gift_cards_pin_text=0x7f140429;
        public static final int gift_card_tutorial_how_to_use_gift_cards_step_1=0x7f14042a;
        public static final int gift_card_tutorial_how_to_use_gift_cards_step_2=0x7f14042b;
        public static final int gift_card_tutorial_how_to_use_gift_cards_step_3=0x7f14042c;
        public static final int gift_card_tutorial_how_to_use_gift_cards_step_4=0x7f14042d;
        public static final int gift_card_tutorial_how_to_use_gift_cards_step_5=0x7f14042e;
        public static final int gift_card_tutorial_how_to_use_gift_cards_step_6=0x7f14042f;
        public static final int gift_card_tutorial_how_to_use_gift_cards_title=0x7f140430;
        public static final int gift_card_tutorial_how_to_use_gift_cumulative_desc=0x7f140431;
        public static final int gift_card_tutorial_how_to_use_gift_cumulative_title=0x7f140432;
        public static final int gift_card_tutorial_how_to_use_gift_expiry_desc=0x7f140433;
        public static final int gift_card_tutorial_how_to_use_gift_expiry_title=0x7f140434;
        public static final int gift_card_tutorial_payment_method_cannot_pay_text=0x7f140435;
        public static final int gift_card_tutorial_payment_method_cannot_pay_title=0x7f140436;
        public static final int gift_card_tutorial_payment_method_credit_card_method=0x7f140437;
        public static final int gift_card_tutorial_payment_method_credit_card_method_desc=0x7f140438;
        public static final int gift_card_tutorial_payment_method_desc=0x7f140439;
        public static final int gift_card_tutorial_payment_method_not_enough_credit_text=0x7f14043a;
        public static final int gift_card_tutorial_payment_method_purse_method=0x7f14043b;
        public static final int gift_card_tutorial_payment_method_purse_method_desc=0x7f14043c;
        public static final int gift_card_tutorial_payment_method_title=0x7f14043d;
        public static final int gift_card_tutorial_title=0x7f14043e;
        public static final int gift_card_tutorial_welfare_desc=0x7f14043f;
        public static final int gift_card_tutorial_welfare_title=0x7f140440;
        public static final int gift_card_tutorial_where_to_find_step_1=0x7f140441;
        public static final int gift_card_tutorial_where_to_find_step_2=0x7f140442;
        public static final int gift_card_tutorial_where_to_find_step_3=0x7f140443;
        public static final int gift_card_tutorial_where_to_find_title=0x7f140444;
        public static final int gift_card_wallet_ph=0x7f140445;
        public static final int gift_for_you_header=0x7f140446;
        public static final int gift_notification_detail_accept_button=0x7f140447;
        public static final int gift_notification_detail_accepted_button=0x7f140448;
        public static final int gift_notification_detail_cold_label=0x7f140449;
        public static final int gift_notification_detail_discount_text=0x7f14044a;
        public static final int gift_notification_detail_mixed_label=0x7f14044b;
        public static final int gift_notification_detail_non_food_label=0x7f14044c;
        public static final int gift_notification_detail_quantity_text=0x7f14044d;
        public static final int gift_notification_detail_snack_label=0x7f14044e;
        public static final int gift_notification_detail_subtitle=0x7f14044f;
        public static final int gift_notification_detail_text=0x7f140450;
        public static final int gift_notification_detail_title=0x7f140451;
        public static final int gift_notification_detail_total_amount_text=0x7f140452;
        public static final int gift_notification_detail_type_text=0x7f140453;
        public static final int gift_notification_detail_warm_label=0x7f140454;
        public static final int gift_notification_received_amount_text=0x7f140455;
        public static final int gift_received=0x7f140456;
        public static final int gift_setting_abort_wizard_message=0x7f140457;
        public static final int gift_setting_abort_wizard_title=0x7f140458;
        public static final int go_to_home_button=0x7f140459;
        public static final int go_to_login=0x7f14045a;
        public static final int go_to_recap=0x7f14045b;
        public static final int go_to_settings=0x7f14045c;
        public static final int go_to_store=0x7f14045d;
        public static final int go_to_welfare_from_history=0x7f14045e;
        public static final int google_api_key=0x7f14045f;
        public static final int google_app_id=0x7f140460;
        public static final int google_cloud_api_key=0x7f140461;
        public static final int google_crash_reporting_api_key=0x7f140462;
        public static final int google_pay=0x7f140463;
        public static final int google_storage_bucket=0x7f140464;
        public static final int gpay_setting=0x7f140467;
        public static final int gps_enable_request=0x7f140468;
        public static final int history=0x7f14046c;
        public static final int history_fridge_payment_balance_text=0x7f14046d;
        public static final int history_fullscreen_text_social_settings_no_social=0x7f14046e;
        public static final int history_otp_new_purchase_button=0x7f14046f;
        public static final int history_otp_new_recharge_button=0x7f140470;
        public static final int hold_your_phone_close_nfc=0x7f140471;
        public static final int home=0x7f140472;
        public static final int home_page_promo_string=0x7f140473;
        public static final int homepage_connect=0x7f140474;
        public static final int homepage_description=0x7f140475;
        public static final int homepage_recharge=0x7f140476;
        public static final int idea_shopping_list_empty=0x7f140478;
        public static final int idea_shopping_price=0x7f140479;
        public static final int idea_shopping_purchase_message=0x7f14047a;
        public static final int idea_shopping_title=0x7f14047b;
        public static final int in_response_to_report=0x7f14047d;
        public static final int info_no_product_title=0x7f14047f;
        public static final int ingredients_list=0x7f140480;
        public static final int init_payment=0x7f140481;
        public static final int insert_code_after_reset=0x7f140482;
        public static final int insert_current_pincode=0x7f140483;
        public static final int insert_email_code_ver_hint=0x7f140484;
        public static final int insert_fault_problem_hint=0x7f140485;
        public static final int insert_fault_problem_title=0x7f140486;
        public static final int insert_hint=0x7f140487;
        public static final int insert_new_code_button_txt=0x7f140488;
        public static final int insert_number_for_login=0x7f140489;
        public static final int insert_pw_from_mail=0x7f14048a;
        public static final int insert_unlock_code_subheader_text=0x7f14048b;
        public static final int interactive_notification_already_accepted_message=0x7f14048c;
        public static final int interactive_notification_error_message=0x7f14048d;
        public static final int interactive_notification_error_message_credit_over_max=0x7f14048e;
        public static final int interactive_notification_error_message_negative_credit=0x7f14048f;
        public static final int interactive_notification_error_title_negative_credit=0x7f140490;
        public static final int interactive_notification_timestamp_not_sync_message=0x7f140491;
        public static final int interactive_notification_timestamp_not_sync_title=0x7f140492;
        public static final int invite_code_question=0x7f140498;
        public static final int invite_friend_tutorial=0x7f140499;
        public static final int is_cheat_dialog_message=0x7f14049a;
        public static final int key=0x7f14049d;
        public static final int keystore_provider_android_keystore=0x7f14049e;
        public static final int label_report_soldout_no_list=0x7f14049f;
        public static final int leader_ph=0x7f1404a3;
        public static final int led_all_on_subtitle=0x7f1404a5;
        public static final int list_empty=0x7f1404a6;
        public static final int location_enable_title_dialog=0x7f1404a7;
        public static final int location_settings_disabled_message=0x7f1404a8;
        public static final int location_settings_ignore=0x7f1404a9;
        public static final int location_settings_settings=0x7f1404aa;
        public static final int lock_catalog_item_message_1=0x7f1404ab;
        public static final int lock_catalog_item_message_2=0x7f1404ac;
        public static final int login=0x7f1404ad;
        public static final int login_button=0x7f1404ae;
        public static final int login_denied_desc=0x7f1404af;
        public static final int login_denied_title=0x7f1404b0;
        public static final int login_denied_user_banned=0x7f1404b1;
        public static final int login_error_desc_pin_wrong_or_user_wrong=0x7f1404b2;
        public static final int login_error_fb=0x7f1404b3;
        public static final int login_invalid_pin_or_phone_number=0x7f1404b4;
        public static final int login_recaptcha_sdk_failure=0x7f1404b5;
        public static final int login_step_one_subtext=0x7f1404b6;
        public static final int login_step_one_title=0x7f1404b7;
        public static final int login_title=0x7f1404b8;
        public static final int loyalty=0x7f1404b9;
        public static final int loyalty_cancel_request_ok_message=0x7f1404ba;
        public static final int loyalty_cancel_request_ok_title=0x7f1404bb;
        public static final int loyalty_card_section_title=0x7f1404bc;
        public static final int loyalty_conversion_table_text=0x7f1404bd;
        public static final int loyalty_convertion_button=0x7f1404be;
        public static final int loyalty_convertion_subtext=0x7f1404bf;
        public static final int loyalty_convertion_text=0x7f1404c0;
        public static final int loyalty_delete_user=0x7f1404c1;
        public static final int loyalty_detail_title=0x7f1404c2;
        public static final int loyalty_disclaimer_message=0x7f1404c3;
        public static final int loyalty_discount_cold=0x7f1404c4;
        public static final int loyalty_discount_description=0x7f1404c5;
        public static final int loyalty_discount_hot=0x7f1404c6;
        public static final int loyalty_discount_mixed=0x7f1404c7;
        public static final int loyalty_discount_non_food=0x7f1404c8;
        public static final int loyalty_discount_snack=0x7f1404c9;
        public static final int loyalty_discount_type_na=0x7f1404ca;
        public static final int loyalty_find_some_gift=0x7f1404cb;
        public static final int loyalty_first_subtitle=0x7f1404cc;
        public static final int loyalty_info_points=0x7f1404cd;
        public static final int loyalty_info_title=0x7f1404ce;
        public static final int loyalty_info_tutorial=0x7f1404cf;
        public static final int loyalty_make_first_purchase=0x7f1404d0;
        public static final int loyalty_make_first_purchase_subheader=0x7f1404d1;
        public static final int loyalty_message_one_shot=0x7f1404d2;
        public static final int loyalty_name_discount=0x7f1404d3;
        public static final int loyalty_name_one_shot=0x7f1404d4;
        public static final int loyalty_name_one_shot_product=0x7f1404d5;
        public static final int loyalty_name_one_shot_snack=0x7f1404d6;
        public static final int loyalty_page_expire_date=0x7f1404d7;
        public static final int loyalty_settings_header_text=0x7f1404d8;
        public static final int loyalty_settings_page_stars_tutorial=0x7f1404d9;
        public static final int loyalty_sheet_info_button=0x7f1404da;
        public static final int loyalty_sheet_info_title=0x7f1404db;
        public static final int loyalty_stars_advance=0x7f1404dc;
        public static final int loyalty_stars_choose_advance=0x7f1404dd;
        public static final int loyalty_stars_title=0x7f1404de;
        public static final int loyalty_stars_title_card=0x7f1404df;
        public static final int loyalty_sub_header=0x7f1404e0;
        public static final int loyalty_subscription_text=0x7f1404e1;
        public static final int loyalty_success_desc=0x7f1404e2;
        public static final int loyalty_success_title=0x7f1404e3;
        public static final int loyalty_table_conv_page_title=0x7f1404e4;
        public static final int loyalty_tutorial_buy_subtitle=0x7f1404e5;
        public static final int loyalty_tutorial_buy_title=0x7f1404e6;
        public static final int loyalty_tutorial_collect_subtitle=0x7f1404e7;
        public static final int loyalty_tutorial_collect_title=0x7f1404e8;
        public static final int loyalty_tutorial_get_subtitle=0x7f1404e9;
        public static final int loyalty_tutorial_get_title=0x7f1404ea;
        public static final int loyalty_tutorial_info_privacy_check=0x7f1404eb;
        public static final int loyalty_tutorial_title=0x7f1404ec;
        public static final int loyalty_upper_card_desc=0x7f1404ed;
        public static final int loyalty_upper_card_desc_free=0x7f1404ee;
        public static final int main_page_bottom_bar_account=0x7f1404fa;
        public static final int main_page_bottom_bar_home=0x7f1404fb;
        public static final int main_page_bottom_bar_micro_credit=0x7f1404fc;
        public static final int main_page_bottom_bar_services=0x7f1404fd;
        public static final int main_page_bottom_bar_support=0x7f1404fe;
        public static final int main_page_bottom_subtitle_bluetooth_adapter=0x7f1404ff;
        public static final int main_page_bottom_subtitle_first_part=0x7f140500;
        public static final int main_page_bottom_subtitle_first_part_no_double_adapter=0x7f140501;
        public static final int main_page_bottom_subtitle_first_part_no_single_adapter=0x7f140502;
        public static final int main_page_bottom_subtitle_first_part_no_single_adapter_nfc=0x7f140503;
        public static final int main_page_bottom_subtitle_first_part_no_triple_adapter=0x7f140504;
        public static final int main_page_bottom_subtitle_gps_adapter=0x7f140505;
        public static final int main_page_bottom_subtitle_nfc_adapter=0x7f140506;
        public static final int main_page_bottom_subtitle_second_part=0x7f140507;
        public static final int main_page_bottom_subtitle_second_part_off=0x7f140508;
        public static final int make_new_order=0x7f140509;
        public static final int mandatory_fields_alert=0x7f14050a;
        public static final int mandatory_fields_explaination=0x7f14050b;
        public static final int mandatory_name=0x7f14050c;
        public static final int mandatory_play_account=0x7f14050d;
        public static final int mandatory_play_store=0x7f14050e;
        public static final int mandatory_play_update=0x7f14050f;
        public static final int mandatory_surnname=0x7f140510;
        public static final int mandatory_update_desc=0x7f140511;
        public static final int mandatory_update_title=0x7f140512;
        public static final int manual_insert_code_button=0x7f140513;
        public static final int manually_insert_email=0x7f140514;
        public static final int matipay_shopping_service_message=0x7f14052b;
        public static final int matipay_shopping_service_name=0x7f14052c;
        public static final int matipay_stars_service_message=0x7f14052d;
        public static final int matipay_stars_service_name=0x7f14052e;
        public static final int max_credit_accepted_message=0x7f14052f;
        public static final int menu=0x7f140530;
        public static final int method_text=0x7f140531;
        public static final int micro_credit_user_not_valid=0x7f140532;
        public static final int micro_market_back_pressed_alert_subtitle=0x7f140533;
        public static final int micro_market_back_pressed_alert_title=0x7f140534;
        public static final int micro_market_banner_message=0x7f140535;
        public static final int micro_market_banner_title=0x7f140536;
        public static final int micro_market_cart_checkout=0x7f140537;
        public static final int micro_market_cart_empty_description=0x7f140538;
        public static final int micro_market_cart_title=0x7f140539;
        public static final int micro_market_cart_total=0x7f14053a;
        public static final int micro_market_products_add=0x7f14053b;
        public static final int micro_market_products_quantity=0x7f14053c;
        public static final int micro_market_products_search=0x7f14053d;
        public static final int micro_market_products_title=0x7f14053e;
        public static final int micro_market_products_update=0x7f14053f;
        public static final int micro_market_scan_barcode_title_part2=0x7f140540;
        public static final int micro_market_scan_description=0x7f140541;
        public static final int micro_market_scan_product_description=0x7f140542;
        public static final int micro_market_scan_qr_code_title_part2=0x7f140543;
        public static final int micro_market_scan_title_part1=0x7f140544;
        public static final int micro_market_scan_unlocked_description=0x7f140545;
        public static final int micro_market_scan_unlocked_title=0x7f140546;
        public static final int micro_market_service_subtitle=0x7f140547;
        public static final int micro_market_service_title=0x7f140548;
        public static final int micro_market_tutorial_button=0x7f140549;
        public static final int micro_market_tutorial_buy_message=0x7f14054a;
        public static final int micro_market_tutorial_buy_title=0x7f14054b;
        public static final int micro_market_tutorial_find_message=0x7f14054c;
        public static final int micro_market_tutorial_find_title=0x7f14054d;
        public static final int micro_market_tutorial_select_message=0x7f14054e;
        public static final int micro_market_tutorial_select_title=0x7f14054f;
        public static final int micro_market_tutorial_subtitle=0x7f140550;
        public static final int micro_market_tutorial_title=0x7f140551;
        public static final int mk_purchases_completed_title=0x7f140552;
        public static final int mode_add_credit_card_title=0x7f140556;
        public static final int mode_discount_title_format=0x7f140557;
        public static final int mode_expire_description_format=0x7f140558;
        public static final int mode_free_vend_cold_title=0x7f140559;
        public static final int mode_free_vend_mixed_title=0x7f14055a;
        public static final int mode_free_vend_multi_type_title=0x7f14055b;
        public static final int mode_free_vend_non_food_title=0x7f14055c;
        public static final int mode_free_vend_snack_title=0x7f14055d;
        public static final int mode_free_vend_warm_title=0x7f14055e;
        public static final int mode_surcharge_title_format=0x7f14055f;
        public static final int mode_wallet_description=0x7f140560;
        public static final int mode_wallet_title=0x7f140561;
        public static final int mode_wallet_title_format=0x7f140562;
        public static final int mode_welfare_card_description=0x7f140563;
        public static final int modify_time_slot=0x7f140564;
        public static final int module_position_user_hint=0x7f140565;
        public static final int monday=0x7f140566;
        public static final int more_gift_card_details=0x7f140567;
        public static final int my_card_toolbar_title=0x7f1405a6;
        public static final int my_club_body_placeholder_no_social=0x7f1405a7;

        public static final int today_transaction = 2132019408;
        public static final int too_offline_transactions_message = 2132019409;
        public static final int too_offline_transactions_ok = 2132019410;
        public static final int total_amount = 2132019412;
        public static final int total_charged_fridge_notification_text = 2132019413;
        public static final int totem_import = 2132019414;
        public static final int totem_payment_receipt_title = 2132019415;
        public static final int transaction_complete_title = 2132019416;
        public static final int transaction_correctly_sent_message = 2132019417;
        public static final int transaction_correctly_sent_title = 2132019418;
        public static final int transaction_fridge_complete_title = 2132019419;
        public static final int transaction_hist_header_text = 2132019420;
        public static final int transaction_not_yet_sent_message = 2132019421;
        public static final int transaction_succeeded = 2132019422;
        public static final int tuersday = 2132019423;
        public static final int turn_off_send_fault_label = 2132019424;
        public static final int turn_on_choose = 2132019425;
        public static final int tutorial_about = 2132019426;
        public static final int tutorial_card_subtitle = 2132019427;
        public static final int tutorial_card_title = 2132019428;
        public static final int tutorial_close_fridge_subtitle = 2132019429;
        public static final int tutorial_close_fridge_title = 2132019430;
        public static final int tutorial_led_table_desc = 2132019431;
        public static final int tutorial_led_table_title = 2132019432;
        public static final int tutorial_note_box_title = 2132019433;
        public static final int tutorial_report_here_text = 2132019434;
        public static final int tutorial_select_product_subtitle = 2132019435;
        public static final int tutorial_select_product_title = 2132019436;
        public static final int tutorial_social = 2132019437;
        public static final int tutorial_toolbar_title = 2132019438;
        public static final int tutorial_unlock_fridge_subtitle = 2132019439;
        public static final int tutorial_unlock_fridge_title = 2132019440;
        public static final int tutorial_warning_box_title = 2132019441;
        public static final int type_problem_place_holder = 2132019442;
        public static final int type_problem_title = 2132019443;
        public static final int type_rsa = 2132019444;
        public static final int unauthorized_fridge_charge_history_title = 2132019445;
        public static final int unauthorized_fridge_charge_subtitle = 2132019446;
        public static final int unauthorized_fridge_charge_title = 2132019447;
        public static final int under_message = 2132019448;
        public static final int unlock_catalog_item = 2132019449;
        public static final int unlock_catalog_item_error_message = 2132019450;
        public static final int unlock_catalog_item_error_title = 2132019451;
        public static final int update_app_notification_text = 2132019453;
        public static final int update_app_version_first_part = 2132019454;
        public static final int update_app_version_no_longer_supported = 2132019455;
        public static final int update_app_version_second_part = 2132019456;
        public static final int update_fb_info_error = 2132019457;
        public static final int update_google_services_message = 2132019458;
        public static final int update_google_services_title = 2132019459;
        public static final int update_hms_core_alert_description = 2132019460;
        public static final int update_hms_core_error_alert_description = 2132019461;
        public static final int update_hms_core_error_alert_title = 2132019462;
        public static final int update_phone_number_error = 2132019463;
        public static final int update_profile_error = 2132019464;
        public static final int use_code_to_login_msg = 2132019465;
        public static final int use_qr_button_onboarding = 2132019466;
        public static final int use_qr_to_connect_onboarding = 2132019467;
        public static final int user_disabled_error = 2132019468;
        public static final int user_exist_error_fb = 2132019469;
        public static final int user_info_confirm_message = 2132019470;
        public static final int user_info_confirm_title = 2132019471;
        public static final int user_not_found_code_error = 2132019472;
        public static final int user_not_registred_ko = 2132019473;
        public static final int user_not_registred_message = 2132019474;
        public static final int user_not_registred_ok = 2132019475;
        public static final int user_not_registred_title = 2132019476;
        public static final int user_profile_completed = 2132019477;
        public static final int user_profile_not_completed = 2132019478;
        public static final int validate_email_profile_error = 2132019479;
        public static final int validate_send_gift_profile_error = 2132019480;
        public static final int validate_send_gift_profile_error_title = 2132019481;
        public static final int validate_send_social_profile_error = 2132019482;
        public static final int validate_username_profile_error = 2132019483;
        public static final int validate_usersurname_profile_error = 2132019484;
        public static final int validity_xpay_message = 2132019485;
        public static final int vending_machine_at_hist_trans = 2132019486;
        public static final int vending_machine_connected = 2132019487;
        public static final int vending_machine_connected_how_to_disconnect = 2132019488;
        public static final int vending_machine_connecting = 2132019489;
        public static final int vending_machine_credit_card_hist_trans = 2132019490;
        public static final int vending_machine_crediting_hist_trans = 2132019491;
        public static final int vending_machine_get_credit_from_hist_trans = 2132019492;
        public static final int vending_machine_get_credit_hist_trans = 2132019493;
        public static final int vending_machine_get_credit_reversal_hist_trans = 2132019494;
        public static final int vending_machine_google_pay_hist_trans = 2132019495;
        public static final int vending_machine_negative_credit = 2132019496;
        public static final int vending_machine_negative_credit_alert_msg = 2132019497;
        public static final int vending_machine_negative_credit_hist_trans = 2132019498;
        public static final int vending_machine_not_connected = 2132019499;
        public static final int vending_machine_not_connected_title = 2132019500;
        public static final int vending_machine_paypal_hist_trans = 2132019501;
        public static final int vending_machine_positive_credit_hist_trans = 2132019502;
        public static final int vending_machine_product_delivering = 2132019503;
        public static final int vending_machine_product_delivering_failed = 2132019504;
        public static final int vending_machine_product_free_hist_trans = 2132019505;
        public static final int vending_machine_product_hist_trans = 2132019506;
        public static final int vending_machine_purchase_hist_trans = 2132019507;
        public static final int vending_machine_recharge_hist_trans = 2132019508;
        public static final int vending_machine_send_credit_at_hist_trans = 2132019509;
        public static final int vending_machine_send_credit_hist_trans = 2132019510;
        public static final int vending_machine_send_credit_value_hist_trans = 2132019511;
        public static final int vending_machine_short = 2132019512;
        public static final int vending_machine_unavailable = 2132019513;
        public static final int vending_machine_wallet_hist_trans = 2132019514;
        public static final int verificationCode = 2132019515;
        public static final int verify_button = 2132019517;
        public static final int verify_module_toolbar_title = 2132019519;
        public static final int verify_otp_banner_pellegrini_text = 2132019520;
        public static final int verify_otp_banner_pellegrini_title = 2132019521;
        public static final int verify_otp_banner_text = 2132019522;
        public static final int verify_otp_banner_title = 2132019523;
        public static final int vm_connection = 2132019524;
        public static final int vm_list_title = 2132019525;
        public static final int vm_not_works_label = 2132019526;
        public static final int vm_product_selection_locations = 2132019527;
        public static final int vm_recharge_adapter_subtitle = 2132019528;
        public static final int vm_recharge_issue_subtitle = 2132019529;
        public static final int vm_recharge_issue_title = 2132019530;
        public static final int vm_recharge_problem_bottom_sheet = 2132019531;
        public static final int vm_service_wrong_selection_message = 2132019532;
        public static final int vm_turn_off_label = 2132019533;
        public static final int vm_type_cold = 2132019534;
        public static final int vm_type_cold_description = 2132019535;
        public static final int vm_type_fridge = 2132019536;
        public static final int vm_type_fridge_description = 2132019537;
        public static final int vm_type_mixed = 2132019538;
        public static final int vm_type_mixed_description = 2132019539;
        public static final int vm_type_non_food = 2132019540;
        public static final int vm_type_non_food_description = 2132019541;
        public static final int vm_type_recycle = 2132019542;
        public static final int vm_type_recycle_description = 2132019543;
        public static final int vm_type_snack = 2132019544;
        public static final int vm_type_snack_description = 2132019545;
        public static final int vm_type_warm = 2132019546;
        public static final int vm_type_warm_description = 2132019547;
        public static final int wait_order_check_in_progress = 2132019548;
        public static final int wait_order_check_subtitle = 2132019549;
        public static final int waiting_email_first_message = 2132019550;
        public static final int waiting_email_footer_first_message = 2132019551;
        public static final int waiting_email_footer_second_message = 2132019552;
        public static final int waiting_email_second_message = 2132019553;
        public static final int wallet_credit_updated = 2132019555;
        public static final int wallet_fault_problem_place_holder = 2132019556;
        public static final int wallet_fault_problem_title = 2132019557;
        public static final int wallet_privacy_terms_name = 2132019558;
        public static final int wallet_recharge_title = 2132019559;
        public static final int warning = 2132019560;
        public static final int welcome_login_with_mobile = 2132019561;
        public static final int welcome_or_access_with = 2132019562;
        public static final int welfare_service_detail_choose_gift_card_button = 2132019563;
        public static final int welfare_service_detail_description_subtitle = 2132019564;
        public static final int welfare_service_detail_expire_text = 2132019565;
        public static final int welfare_service_detail_title = 2132019566;
        public static final int welfare_service_details_available_text = 2132019567;
        public static final int welfare_service_details_bonus_title = 2132019568;
        public static final int welfare_service_details_cumulative_credit_text = 2132019569;
        public static final int welfare_service_details_cumulative_delivery_text = 2132019570;
        public static final int welfare_service_details_custom_price_title = 2132019571;
        public static final int welfare_service_details_details_title = 2132019572;
        public static final int welfare_service_details_discount_available_text = 2132019573;
        public static final int welfare_service_details_discount_title = 2132019574;
        public static final int welfare_service_details_expired_date = 2132019575;
        public static final int welfare_service_details_expires_in = 2132019576;
        public static final int welfare_service_details_free_vend_title = 2132019577;
        public static final int welfare_service_details_products_available_text = 2132019578;
        public static final int welfare_service_details_recurrence_title = 2132019579;
        public static final int welfare_service_details_you_still_have = 2132019580;
        public static final int welfare_service_expire_date = 2132019581;
        public static final int welfare_service_tab_1 = 2132019582;
        public static final int welfare_service_tab_2 = 2132019583;
        public static final int welfare_service_wrong_selection_message = 2132019584;
        public static final int wenday = 2132019585;
        public static final int wrong_app_error = 2132019586;
        public static final int wrong_registration_verification_code_error = 2132019587;
        public static final int wrong_verification_code_error = 2132019588;
        public static final int xpay_autoreport_issue_body = 2132019589;
        public static final int xpay_autoreport_issue_title = 2132019590;
        public static final int xpay_generic_error = 2132019591;
        public static final int xpay_payment_rejected = 2132019592;
        public static final int xpay_report_message = 2132019593;
        public static final int yellow_led_fault_message = 2132019594;
        public static final int yellow_led_fault_title = 2132019595;
        public static final int yes = 2132019596;
        public static final int yesterday_transaction = 2132019597;
        public static final int your_codes_banner_text = 2132019598;
        public static final int your_codes_banner_title = 2132019599;
        public static final int your_order_has_been_modified = 2132019600;
        public static final int your_order_is_not_set = 2132019601;
        public static final int your_order_is_set = 2132019602;
        public static final int your_orders = 2132019603;
        public static final int your_prod_label = 2132019604;
        public static final int zero_credit_bottom_sheet_dialog = 2132019605;
        public static final int zero_credit_subtitle_issue = 2132019606;
        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2132082698;
        public static final int AppTheme_AppBarOverlay = 2132082699;
        public static final int AppTheme_Checkout = 2132082700;
        public static final int AppTheme_Dialogs = 2132082703;
        public static final int AppTheme_EditText = 2132082704;
        public static final int AppTheme_FloatingLabel = 2132082705;
        public static final int AppTheme_LayoutDrawerHeader = 2132082706;
        public static final int AppTheme_NoActionBar = 2132082707;
        public static final int AppTheme_PopupOverlay = 2132082708;
        public static final int AppTheme_ProgressBarAccent = 2132082709;
        public static final int AppTheme_ProgressBarAccentDark = 2132082710;
        public static final int AppTheme_ProgressBarAccentGrey = 2132082711;
        public static final int AppTheme_Radio_Dialogs = 2132082712;
        public static final int AppTheme_Runtime_Dialogs = 2132082713;
        public static final int AppTheme_ToolbarTheme = 2132082714;
        public static final int AppThemeNoFullscreen = 2132082715;
        public static final int Body1 = 2132082988;
        public static final int Body2 = 2132082989;
        public static final int BodyHeavy = 2132082990;
        public static final int BorderedButton = 2132082991;
        public static final int BorderedDarkCard = 2132082992;
        public static final int BorderedEditText = 2132082993;
        public static final int BorderedFlatWhiteButton = 2132082994;
        public static final int BorderedGreyButton = 2132082995;
        public static final int BorderedPrimaryButton = 2132082996;
        public static final int BorderedRedButton = 2132082997;
        public static final int BorderedRoundedWhiteButton = 2132082998;
        public static final int BorderedTransparentEditText = 2132082999;
        public static final int BorderedWhiteButton = 2132083000;
        public static final int BorderedWhiteButtonCircular = 2132083001;
        public static final int BorderedWhiteEditText = 2132083002;
        public static final int BottomNavigationView = 2132083003;
        public static final int Button = 2132083004;
        public static final int Caption = 2132083011;
        public static final int ChooseWalletModalStyle = 2132083034;
        public static final int ColorButton = 2132083035;
        public static final int ColorSwitchStyle = 2132083036;
        public static final int CustomPopUp = 2132083043;
        public static final int CustomPopUpGift = 2132083044;
        public static final int CustomTabLayout = 2132083045;
        public static final int CustomTabLayoutTextAppearance = 2132083046;
        public static final int EditText = 2132083048;
        public static final int Headline1 = 2132083066;
        public static final int Headline2 = 2132083067;
        public static final int Headline3 = 2132083068;
        public static final int Headline4 = 2132083069;
        public static final int Headline5 = 2132083070;
        public static final int Headline6 = 2132083071;
        public static final int IdeaShoppingMaterialDialogSheet = 2132083072;
        public static final int LightButton = 2132083073;
        public static final int MainPageBottomSheetDialogTheme = 2132083074;
        public static final int MaterialDialogSheet = 2132083095;
        public static final int MaterialDialogSheetAnimation = 2132083096;
        public static final int NewColorButton = 2132083099;
        public static final int PageTitle = 2132083100;
        public static final int PinEntryBorderedGrey = 2132083101;
        public static final int PinEntryPrimary = 2132083102;
        public static final int PrimaryFilterButton = 2132083117;
        public static final int PrimaryGradientButton = 2132083118;
        public static final int SplashTheme = 2132083190;
        public static final int Subtitle1 = 2132083191;
        public static final int Subtitle2 = 2132083192;
        public static final int TabTextStyle = 2132083193;
        public static final int Text = 2132083194;
        public static final int TextViewBlack = 2132083325;
        public static final int TextViewBook = 2132083326;
        public static final int TextViewHeavy = 2132083327;
        public static final int TextViewLight = 2132083328;
        public static final int TextViewRoman = 2132083329;
        public static final int Text_Headline = 2132083195;
        public static final int Text_Hint = 2132083196;
        public static final int Text_Subhead = 2132083197;
        public static final int Text_Title = 2132083198;
        public static final int TitleTextViewHeavy = 2132083545;
        public static final int Toolbar = 2132083549;
        public static final int ToolbarCard = 2132083551;
        public static final int ToolbarLoyalty = 2132083552;
        public static final int ToolbarOnboarding = 2132083553;
        public static final int ToolbarStandard = 2132083554;
        public static final int TransparentBottomSheetDialogTheme = 2132083555;
        public static final int TransparenteModalStyle = 2132083556;
        public static final int TutorialCollapsedTitleAppearance = 2132083557;
        public static final int TutorialExpandedTitleAppearance = 2132083558;
        public static final int WhiteButton = 2132083563;
        public static final int menu_labels_style = 2132083975;
        private style() {}
    }

    public static final class styleable {
        public static final int[] CircleIndicator = {
                2130968801, 2130968802, 2130968803, 2130968804,
                2130968805, 2130968806, 2130968807
        };
        public static final int CircleIndicator_ci_animator = 0;
        public static final int CircleIndicator_ci_animator_reverse = 1;
        public static final int CircleIndicator_ci_drawable = 2;
        public static final int CircleIndicator_ci_drawable_unselected = 3;
        public static final int CircleIndicator_ci_height = 4;
        public static final int CircleIndicator_ci_margin = 5;
        public static final int CircleIndicator_ci_width = 6;
        public static final int[] GoalProgressBar = {
                2130968673, 2130969146, 2130969147, 2130969148,
                2130969149, 2130969201, 2130969583, 2130969916
        };
        public static final int GoalProgressBar_barThickness = 0;
        public static final int GoalProgressBar_goalIndicatorHeight = 1;
        public static final int GoalProgressBar_goalIndicatorThickness = 2;
        public static final int GoalProgressBar_goalNotReachedColor = 3;
        public static final int GoalProgressBar_goalReachedColor = 4;
        public static final int GoalProgressBar_indicatorType = 5;
        public static final int GoalProgressBar_progress = 6;
        public static final int GoalProgressBar_unfilledSectionColor = 7;
        public static final int[] MaxHeightLinearLayout = {
                2130969444
        };
        public static final int MaxHeightLinearLayout_maxHeightDp = 0;
        private styleable() {}
    }

    public static final class xml {
        public static final int filepaths = 2132213760;
        public static final int network_security_config = 2132213762;
        private xml() {}
    }
}
