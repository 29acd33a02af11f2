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

}
