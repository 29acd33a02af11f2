package com.renrafen.vending;

public final class R {

    public static final class string {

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

        private string() {
        }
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

        private style() {
        }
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

        private styleable() {
        }
    }

    public static final class xml {

        public static final int filepaths = 2132213760;
        public static final int network_security_config = 2132213762;

        private xml() {
        }
    }
}
