/*
 * Declares the app's dependency-injection graph as a tree of Dagger components for Hilt.
 * SingletonC is the root, with ActivityRetainedC and ServiceC below it. ActivityC and ViewModelC
 * sit below ActivityRetainedC, FragmentC and ViewC below ActivityC, and ViewWithFragmentC below
 * FragmentC. A parent learns of a child only through a builder module: its subcomponents attribute
 * names the child, and its @Binds method exposes the child's Builder as the matching Hilt builder
 * type. Screens and ViewModels reach their component by casting it to an injector or entry-point
 * interface, so anything missing from these lists cannot be injected.
 */
package com.renrafen.vending;

import com.renrafen.vending.di.AppModule;
import com.renrafen.vending.di.NetworkModule;
import com.renrafen.vending.ui.activity.LoyaltyActivity_GeneratedInjector;
import com.renrafen.vending.ui.activity.LoyaltyInfoActivity_GeneratedInjector;
import com.renrafen.vending.ui.activity.MainPageActivity_GeneratedInjector;
import com.renrafen.vending.ui.additional_services.AdditionalServicesActivity_GeneratedInjector;
import com.renrafen.vending.ui.additional_services.add.AddWelfareServiceFragment_GeneratedInjector;
import com.renrafen.vending.ui.additional_services.add.AddWelfareServiceViewModel_HiltModules;
import com.renrafen.vending.ui.additional_services.detail.WelfareServiceDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.additional_services.detail.WelfareServiceDetailViewModel_HiltModules;
import com.renrafen.vending.ui.additional_services.detail.bonus.WelfareServiceBonusDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.additional_services.detail.bonus.WelfareServiceBonusDetailViewModel_HiltModules;
import com.renrafen.vending.ui.additional_services.detail.discount.WelfareServiceDiscountDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.additional_services.detail.discount.WelfareServiceDiscountDetailViewModel_HiltModules;
import com.renrafen.vending.ui.additional_services.detail.free_vend.WelfareServiceFreeVendDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.additional_services.detail.free_vend.WelfareServiceFreeVendDetailViewModel_HiltModules;
import com.renrafen.vending.ui.additional_services.detail.gift_card.WelfareServiceGiftCardDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.additional_services.detail.gift_card.WelfareServiceGiftCardDetailViewModel_HiltModules;
import com.renrafen.vending.ui.additional_services.list.AdditionalServiceListFragment_GeneratedInjector;
import com.renrafen.vending.ui.additional_services.list.AdditionalServiceListViewModel_HiltModules;
import com.renrafen.vending.ui.additional_services.success.SuccessWelfareServiceFragment_GeneratedInjector;
import com.renrafen.vending.ui.additional_services.success.SuccessWelfareServiceViewModel_HiltModules;
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsActivity_GeneratedInjector;
import com.renrafen.vending.ui.automatic_reports.fault_reports.VmFaultAutomaticReportFragment_GeneratedInjector;
import com.renrafen.vending.ui.automatic_reports.fault_reports.VmFaultAutomaticReportViewModel_HiltModules;
import com.renrafen.vending.ui.automatic_reports.online_recharge.OnlineRechargeReportFragment_GeneratedInjector;
import com.renrafen.vending.ui.automatic_reports.online_recharge.OnlineRechargeReportViewModel_HiltModules;
import com.renrafen.vending.ui.automatic_reports.other_report.OtherCreditReportFragment_GeneratedInjector;
import com.renrafen.vending.ui.automatic_reports.other_report.OtherCreditReportViewModel_HiltModules;
import com.renrafen.vending.ui.automatic_reports.product_dispensing.DispensingProductFragment_GeneratedInjector;
import com.renrafen.vending.ui.automatic_reports.product_dispensing.DispensingProductViewModel_HiltModules;
import com.renrafen.vending.ui.automatic_reports.sale_point_recharge.SalePointRechargeReportFragment_GeneratedInjector;
import com.renrafen.vending.ui.automatic_reports.sale_point_recharge.SalePointRechargeReportViewModel_HiltModules;
import com.renrafen.vending.ui.automatic_reports.sale_point_recharge.scan_section.ScanSalePointForReportFragment_GeneratedInjector;
import com.renrafen.vending.ui.automatic_reports.sale_point_recharge.scan_section.ScanSalePointForReportViewModel_HiltModules;
import com.renrafen.vending.ui.base.BaseConnectionFragment_GeneratedInjector;
import com.renrafen.vending.ui.base.BaseOnePageTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.callfriend.CallfriendActivity_GeneratedInjector;
import com.renrafen.vending.ui.callfriend.redeem_code.CallfriendRedeemCodeFragment_GeneratedInjector;
import com.renrafen.vending.ui.callfriend.redeem_code.CallfriendRedeemCodeViewModel_HiltModules;
import com.renrafen.vending.ui.callfriend.send_code.CallfriendPageFragment_GeneratedInjector;
import com.renrafen.vending.ui.callfriend.send_code.CallfriendPageViewModel_HiltModules;
import com.renrafen.vending.ui.connection.ConnectionActivity_GeneratedInjector;
import com.renrafen.vending.ui.connection.permissions.PermissionViewModel_HiltModules;
import com.renrafen.vending.ui.connection.permissions.PermissionsFragment_GeneratedInjector;
import com.renrafen.vending.ui.connection.receipt.ReceiptFragment_GeneratedInjector;
import com.renrafen.vending.ui.connection.receipt.ReceiptViewModel_HiltModules;
import com.renrafen.vending.ui.connection.select_vm.SelectVmFragment_GeneratedInjector;
import com.renrafen.vending.ui.connection.select_vm.SelectVmViewModel_HiltModules;
import com.renrafen.vending.ui.connection.vm_connection.VmConnectionFragment_GeneratedInjector;
import com.renrafen.vending.ui.connection.vm_connection.VmConnectionViewModel_HiltModules;
import com.renrafen.vending.ui.fragment.NewWelcomeViewModel_HiltModules;
import com.renrafen.vending.ui.free_vend.NewFreeVendFragment_GeneratedInjector;
import com.renrafen.vending.ui.free_vend.NewFreeVendViewModel_HiltModules;
import com.renrafen.vending.ui.fridge.FridgeActivity_GeneratedInjector;
import com.renrafen.vending.ui.fridge.connection.FridgeConnectionFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge.connection.FridgeConnectionViewModel_HiltModules;
import com.renrafen.vending.ui.fridge.points_of_sale.FridgePointsOfSaleFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge.points_of_sale.FridgePointsOfSaleViewModel_HiltModules;
import com.renrafen.vending.ui.fridge.points_of_sale.add.AddPointOfSaleFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge.points_of_sale.add.AddPointOfSaleViewModel_HiltModules;
import com.renrafen.vending.ui.fridge.product_detail.FridgeProductDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge.product_detail.FridgeProductDetailViewModel_HiltModules;
import com.renrafen.vending.ui.fridge.product_list.FridgeProductsFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge.product_list.FridgeProductsViewModel_HiltModules;
import com.renrafen.vending.ui.fridge.tutorial.FridgeTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge.tutorial.FridgeTutorialViewModel_HiltModules;
import com.renrafen.vending.ui.fridge.unlock.FridgeUnlockFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge.unlock.FridgeUnlockViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_incorrect_charge.FridgeIncorrectChargeActivity_GeneratedInjector;
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.check.FridgeIncorrectChargeCheckFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.check.FridgeIncorrectChargeCheckViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.list.FridgeIncorrectChargeListFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.list.FridgeIncorrectChargeListViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.manual_add.FridgeIncorrectChargeManualAddFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.manual_add.FridgeIncorrectChargeManualAddViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.products.FridgeIncorrectChargeProductListFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.products.FridgeIncorrectChargeProductListViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.scan_tag.FridgeIncorrectChargeScanFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.scan_tag.FridgeIncorrectChargeScanViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_product_sold_out.FridgeProductSoldOutActivity_GeneratedInjector;
import com.renrafen.vending.ui.fridge_product_sold_out.FridgeProductSoldOutFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_product_sold_out.FridgeProductSoldOutViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.add_fridge_screen.AddFridgeFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.add_fridge_screen.AddFridgeViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_reservation.cart.CartReservationFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.cart.CartReservationViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_reservation.cart.change_time_slot.ChangeFridgeSlotItemFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.cart.change_time_slot.ChangeFridgeSlotItemViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_reservation.delivery_points.DeliveryPointsFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.delivery_points.DeliveryPointsViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_reservation.fridge_detail.allergene_list.AllergeneListFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.fridge_detail.ingredients_list.IngredientListFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.fridge_detail.product_list.FridgeReservationProductListFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.fridge_detail.product_list.FridgeReservationProductListViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_reservation.fridge_order_detail.FridgeOrderDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.fridge_order_detail.FridgeOrderDetailViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_reservation.fridge_order_detail.OrderListFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.fridge_order_detail.OrderListViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_reservation.fridge_order_detail_v2.FridgeOrderDetailV2Fragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.fridge_order_detail_v2.FridgeOrderDetailV2ViewModel_HiltModules;
import com.renrafen.vending.ui.fridge_reservation.receipt.FridgeReservationReceiptFragment_GeneratedInjector;
import com.renrafen.vending.ui.fridge_reservation.receipt.FridgeReservationReceiptViewModel_HiltModules;
import com.renrafen.vending.ui.gift_card.GiftCardActivity_GeneratedInjector;
import com.renrafen.vending.ui.gift_card.buy.GiftCardBuyFragment_GeneratedInjector;
import com.renrafen.vending.ui.gift_card.buy.GiftCardBuyViewModel_HiltModules;
import com.renrafen.vending.ui.gift_card.gift_for_you.GiftForYouListFragment_GeneratedInjector;
import com.renrafen.vending.ui.gift_card.gift_for_you.GiftForYouListViewModel_HiltModules;
import com.renrafen.vending.ui.gift_card.list.GiftCardSectionFragment_GeneratedInjector;
import com.renrafen.vending.ui.gift_card.list.GiftCardSectionViewModel_HiltModules;
import com.renrafen.vending.ui.gift_card.success.SuccessGiftCardServiceFragment_GeneratedInjector;
import com.renrafen.vending.ui.gift_card.success.SuccessGiftCardServiceViewModel_HiltModules;
import com.renrafen.vending.ui.main_page.account.AccountFragment_GeneratedInjector;
import com.renrafen.vending.ui.main_page.account.AccountViewModel_HiltModules;
import com.renrafen.vending.ui.main_page.account.security_section.SecurityFragment_GeneratedInjector;
import com.renrafen.vending.ui.main_page.account.security_section.SecurityViewModel_HiltModules;
import com.renrafen.vending.ui.main_page.delete_profile.DeleteProfileFragment_GeneratedInjector;
import com.renrafen.vending.ui.main_page.delete_profile.DeleteProfileViewModel_HiltModules;
import com.renrafen.vending.ui.main_page.home.HomePageFragment_GeneratedInjector;
import com.renrafen.vending.ui.main_page.home.HomePageViewModel_HiltModules;
import com.renrafen.vending.ui.main_page.support.SupportFragment_GeneratedInjector;
import com.renrafen.vending.ui.main_page.support.SupportViewModel_HiltModules;
import com.renrafen.vending.ui.micro_market.MicroMarketActivity_GeneratedInjector;
import com.renrafen.vending.ui.micro_market.cart.CartFragment_GeneratedInjector;
import com.renrafen.vending.ui.micro_market.cart.CartViewModel_HiltModules;
import com.renrafen.vending.ui.micro_market.product_list.MicroMarketProductsFragment_GeneratedInjector;
import com.renrafen.vending.ui.micro_market.product_list.MicroMarketProductsViewModel_HiltModules;
import com.renrafen.vending.ui.micro_market.scan_product.ScanProductFragment_GeneratedInjector;
import com.renrafen.vending.ui.micro_market.scan_product.ScanProductViewModel_HiltModules;
import com.renrafen.vending.ui.micro_market.tutorial.MicroMarketTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.micro_market.tutorial.MicroMarketTutorialViewModel_HiltModules;
import com.renrafen.vending.ui.micro_market.unlock.MicroMarketUnlockFridgeFragment_GeneratedInjector;
import com.renrafen.vending.ui.micro_market.unlock.MicroMarketUnlockFridgeViewModel_HiltModules;
import com.renrafen.vending.ui.missing_data_request.CompleteProfileActivity_GeneratedInjector;
import com.renrafen.vending.ui.missing_data_request.dummy_complete_profile.DummyCompleteProfileFragment_GeneratedInjector;
import com.renrafen.vending.ui.missing_data_request.dummy_complete_profile.DummyCompleteProfileViewModel_HiltModules;
import com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify.CompleteEmailCourtesyFragment_GeneratedInjector;
import com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify.CompleteEmailCourtesyViewModel_HiltModules;
import com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify.CompleteEmailVerifyFragment_GeneratedInjector;
import com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify.CompleteEmailVerifyViewModel_HiltModules;
import com.renrafen.vending.ui.missing_data_request.email.fill_fields.CompleteEmailFragment_GeneratedInjector;
import com.renrafen.vending.ui.missing_data_request.email.fill_fields.CompleteEmailViewModel_HiltModules;
import com.renrafen.vending.ui.missing_data_request.email.login_landing_page.CompleteProfileLoginLandingFragment_GeneratedInjector;
import com.renrafen.vending.ui.missing_data_request.email.login_landing_page.CompleteProfileLoginLandingViewModel_HiltModules;
import com.renrafen.vending.ui.new_nfc_card_binding.BindNfcCardFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.all_arguments.AllArgumentTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.all_arguments.AllArgumentTutorialViewModel_HiltModules;
import com.renrafen.vending.ui.new_support_tab.call_friend_tutorial.CallFriendTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.call_friend_tutorial.CallFriendTutorialViewModel_HiltModules;
import com.renrafen.vending.ui.new_support_tab.connect_to_fridge_tutorial.ConnectToFridgeTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.connect_to_fridge_tutorial.ConnectToFridgeTutorialViewModel_HiltModules;
import com.renrafen.vending.ui.new_support_tab.connect_to_vm_tutorial.ConnectToVmTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.connect_to_vm_tutorial.ConnectToVmTutorialViewModel_HiltModules;
import com.renrafen.vending.ui.new_support_tab.faq_support.FaqSupportFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.faq_support.FaqSupportQuestionFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.faq_support.FaqSupportQuestionViewModel_HiltModules;
import com.renrafen.vending.ui.new_support_tab.faq_support.FaqSupportViewModel_HiltModules;
import com.renrafen.vending.ui.new_support_tab.gift_card_tutorial.GiftCardTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.gift_card_tutorial.GiftCardTutorialViewModel_HiltModules;
import com.renrafen.vending.ui.new_support_tab.new_loyalty_tutorial.NewLoyaltyTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.new_loyalty_tutorial.NewLoyaltyTutorialViewModel_HiltModules;
import com.renrafen.vending.ui.new_support_tab.online_recharge_tutorial.OnlineRechargeTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.online_recharge_tutorial.OnlineRechargeTutorialViewModel_HiltModules;
import com.renrafen.vending.ui.new_support_tab.promo_tutorial.PromoTutorialFragment_GeneratedInjector;
import com.renrafen.vending.ui.new_support_tab.promo_tutorial.PromoTutorialViewModel_HiltModules;
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity_GeneratedInjector;
import com.renrafen.vending.ui.notificationDetail.credit_gift_notification_detail.CreditGiftNotificationDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.notificationDetail.credit_gift_notification_detail.CreditGiftNotificationDetailViewModel_HiltModules;
import com.renrafen.vending.ui.notificationDetail.fridge_notification_detail.FridgeNotificationDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.notificationDetail.fridge_notification_detail.FridgeNotificationDetailViewModel_HiltModules;
import com.renrafen.vending.ui.notificationDetail.general_notification_detail.GeneralNotificationDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.notificationDetail.general_notification_detail.GeneralNotificationDetailViewModel_HiltModules;
import com.renrafen.vending.ui.notificationDetail.nfc_bind_notification_detail.NfcBindNotificationDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.notificationDetail.nfc_bind_notification_detail.NfcBindNotificationDetailViewModel_HiltModules;
import com.renrafen.vending.ui.notificationDetail.update_notification_detail.UpdateNotificationDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.notificationDetail.update_notification_detail.UpdateNotificationDetailViewModel_HiltModules;
import com.renrafen.vending.ui.onboarding.OnboardingActivity_GeneratedInjector;
import com.renrafen.vending.ui.onboarding.accept_profiling.first_profiling.FirstProfilingFragment_GeneratedInjector;
import com.renrafen.vending.ui.onboarding.accept_profiling.first_profiling.FirstProfilingViewModel_HiltModules;
import com.renrafen.vending.ui.onboarding.accept_profiling.second_profiling.SecondProfilingFragment_GeneratedInjector;
import com.renrafen.vending.ui.onboarding.accept_profiling.second_profiling.SecondProfilingViewModel_HiltModules;
import com.renrafen.vending.ui.onboarding.accept_profiling.third_profiling.ThirdProfilingFragment_GeneratedInjector;
import com.renrafen.vending.ui.onboarding.accept_profiling.third_profiling.ThirdProfilingViewModel_HiltModules;
import com.renrafen.vending.ui.onboarding.connection_method_selection.BindNfcCardViewModel_HiltModules;
import com.renrafen.vending.ui.onboarding.connection_method_selection.ConnectionMethodSelectionFragment_GeneratedInjector;
import com.renrafen.vending.ui.onboarding.connection_method_selection.ConnectionMethodSelectionViewModel_HiltModules;
import com.renrafen.vending.ui.onboarding.multiwalletDestination.MultiWalletDestinationFragment_GeneratedInjector;
import com.renrafen.vending.ui.onboarding.multiwalletDestination.MultiWalletDestinationViewModel_HiltModules;
import com.renrafen.vending.ui.onboarding.qrcode_onboarding.ScanQrForOnBoardingFragment_GeneratedInjector;
import com.renrafen.vending.ui.onboarding.qrcode_onboarding.ScanQrForOnBoardingViewModel_HiltModules;
import com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.SalePointPrivacyPolicyFragment_GeneratedInjector;
import com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.SalePointPrivacyPolicyViewModel_HiltModules;
import com.renrafen.vending.ui.onboarding.search_sale_point.SearchSalePointFragment_GeneratedInjector;
import com.renrafen.vending.ui.onboarding.search_sale_point.SearchSalePointViewModel_HiltModules;
import com.renrafen.vending.ui.onboarding.wallet_creation.NewWalletCreationFragment_GeneratedInjector;
import com.renrafen.vending.ui.onboarding.wallet_creation.NewWalletCreationViewModel_HiltModules;
import com.renrafen.vending.ui.otp_foodstamps.OtpActivity_GeneratedInjector;
import com.renrafen.vending.ui.otp_foodstamps.fullscreen_otp.OtpFullScreenFragment_GeneratedInjector;
import com.renrafen.vending.ui.otp_foodstamps.fullscreen_otp.OtpFullScreenViewModel_HiltModules;
import com.renrafen.vending.ui.otp_foodstamps.generate_otp.OtpGenerateFragment_GeneratedInjector;
import com.renrafen.vending.ui.otp_foodstamps.generate_otp.OtpGenerateViewModel_HiltModules;
import com.renrafen.vending.ui.otp_foodstamps.load_otp.OtpInsertFragment_GeneratedInjector;
import com.renrafen.vending.ui.otp_foodstamps.load_otp.OtpInsertViewModel_HiltModules;
import com.renrafen.vending.ui.otp_foodstamps.success.OtpSuccessFragment_GeneratedInjector;
import com.renrafen.vending.ui.otp_foodstamps.success.OtpSuccessViewModel_HiltModules;
import com.renrafen.vending.ui.payment_methods.PaymentMethodsActivity_GeneratedInjector;
import com.renrafen.vending.ui.payment_methods.list.PaymentMethodListFragment_GeneratedInjector;
import com.renrafen.vending.ui.payment_methods.list.PaymentMethodListViewModel_HiltModules;
import com.renrafen.vending.ui.permissions.CentralPermissionViewModel_HiltModules;
import com.renrafen.vending.ui.permissions.CentralPermissionsFragment_GeneratedInjector;
import com.renrafen.vending.ui.permissions.PermissionsActivity_GeneratedInjector;
import com.renrafen.vending.ui.qrcode_payment_confirmation.PaymentConfirmationActivity_GeneratedInjector;
import com.renrafen.vending.ui.qrcode_payment_confirmation.PaymentConfirmationFragment_GeneratedInjector;
import com.renrafen.vending.ui.qrcode_payment_confirmation.PaymentConfirmationViewModel_HiltModules;
import com.renrafen.vending.ui.qrcode_payment_confirmation.payment_receipts.PaymentReceiptsFragment_GeneratedInjector;
import com.renrafen.vending.ui.qrcode_payment_confirmation.payment_receipts.PaymentReceiptsViewModel_HiltModules;
import com.renrafen.vending.ui.reports.ReportsActivity_GeneratedInjector;
import com.renrafen.vending.ui.reports.fridge_report.FridgeReportFragment_GeneratedInjector;
import com.renrafen.vending.ui.reports.fridge_report.FridgeReportViewModel_HiltModules;
import com.renrafen.vending.ui.reports.fridge_report.scan.ScanFridgeForReportFragment_GeneratedInjector;
import com.renrafen.vending.ui.reports.fridge_report.scan.ScanFridgeForReportViewModel_HiltModules;
import com.renrafen.vending.ui.scan_vending_point.ScanVendingPointActivity_GeneratedInjector;
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeFragment_GeneratedInjector;
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeViewModel_HiltModules;
import com.renrafen.vending.ui.support_requests_history.SupportRequestHistoryActivity_GeneratedInjector;
import com.renrafen.vending.ui.support_requests_history.SupportRequestHistoryFragment_GeneratedInjector;
import com.renrafen.vending.ui.support_requests_history.SupportRequestHistoryViewModel_HiltModules;
import com.renrafen.vending.ui.support_requests_history.detail.SupportRequestHistoryDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.support_requests_history.detail.SupportRequestHistoryDetailViewModel_HiltModules;
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity_GeneratedInjector;
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryFragment_GeneratedInjector;
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryViewModel_HiltModules;
import com.renrafen.vending.ui.transaction_history.detail.balance_detail.BalanceTransactionDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.transaction_history.detail.balance_detail.BalanceTransactionDetailViewModel_HiltModules;
import com.renrafen.vending.ui.transaction_history.detail.credit_gift_donation_detail.CreditTransactionDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.transaction_history.detail.credit_gift_donation_detail.CreditTransactionDetailViewModel_HiltModules;
import com.renrafen.vending.ui.transaction_history.detail.fridge_detail.FridgeTransactionDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.transaction_history.detail.fridge_detail.FridgeTransactionDetailViewModel_HiltModules;
import com.renrafen.vending.ui.transaction_history.detail.gift_card_detail.GiftCardTransactionDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.transaction_history.detail.gift_card_detail.GiftCardTransactionDetailViewModel_HiltModules;
import com.renrafen.vending.ui.transaction_history.detail.purchase_detail.PurchaseTransactionDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.transaction_history.detail.purchase_detail.PurchaseTransactionDetailViewModel_HiltModules;
import com.renrafen.vending.ui.transaction_history.detail.recharge_detail.RechargeTransactionDetailFragment_GeneratedInjector;
import com.renrafen.vending.ui.transaction_history.detail.recharge_detail.RechargeTransactionDetailViewModel_HiltModules;
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity_GeneratedInjector;
import com.renrafen.vending.ui.update_user_pin_code.courtesy_screen.CourtesyRenewPasswordFragment_GeneratedInjector;
import com.renrafen.vending.ui.update_user_pin_code.courtesy_screen.CourtesyRenewPasswordViewModel_HiltModules;
import com.renrafen.vending.ui.update_user_pin_code.renew_pin.RenewPasswordFragment_GeneratedInjector;
import com.renrafen.vending.ui.update_user_pin_code.renew_pin.RenewPasswordViewModel_HiltModules;
import com.renrafen.vending.ui.update_user_pin_code.update_pin_screen.UpdateUserPinFragment_GeneratedInjector;
import com.renrafen.vending.ui.update_user_pin_code.update_pin_screen.UpdateUserPinViewModel_HiltModules;
import com.renrafen.vending.ui.user_profile.NewEditProfileActivity_GeneratedInjector;
import com.renrafen.vending.ui.user_profile.edit_profile.NewEditProfileFragment_GeneratedInjector;
import com.renrafen.vending.ui.user_profile.edit_profile.NewEditProfileViewModel_HiltModules;
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment_GeneratedInjector;
import com.renrafen.vending.ui.user_profile.profile.NewProfileViewModel_HiltModules;
import com.renrafen.vending.ui.vm_qr_connection.QrConnectionActivity_GeneratedInjector;
import com.renrafen.vending.ui.vm_qr_connection.connection.QrConnectionFragment_GeneratedInjector;
import com.renrafen.vending.ui.vm_qr_connection.connection.QrConnectionViewModel_HiltModules;
import com.renrafen.vending.ui.vm_qr_connection.select_mode.SelectModeFragment_GeneratedInjector;
import com.renrafen.vending.ui.vm_qr_connection.select_mode.SelectModeViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import phone_number.step_one.CompletePhoneNumberFragment_GeneratedInjector;
import phone_number.step_one.CompletePhoneNumberViewModel_HiltModules;
import phone_number.step_two.CompletePhoneNumberVerificationFragment_GeneratedInjector;
import phone_number.step_two.CompletePhoneNumberVerificationViewModel_HiltModules;

import update_phone_number.EditPhoneNumberFragment_GeneratedInjector;
import update_phone_number.EditPhoneNumberViewModel_HiltModules;

/**
 * Acts only as a namespace. The nested abstract classes are the components, the nested interfaces
 * are the modules that link them, and Dagger supplies the concrete implementations from these
 * declarations. A child component can use every binding of its ancestors, but a parent never sees
 * a child's bindings. So a binding installed through SingletonC's modules is visible to every
 * screen and ViewModel, while one from a ViewModel binds module exists only inside ViewModelC. A
 * binding requested at a level where no ancestor provides it fails when Dagger processes the
 * graph, not when the app runs.
 */
public final class SmartVendingApplication_HiltComponents {
  /**
   * Private so the holder is never instantiated. Nothing needs an instance of it, because every
   * nested type is a static class or an interface and is referred to only by its qualified name.
   */
  private SmartVendingApplication_HiltComponents() {
  }

  /**
   * Component for views that are injected with a fragment context. It is a child of FragmentC
   * because FragmentC's modules include ViewWithFragmentCBuilderModule, so such a view can use
   * fragment, activity, retained and singleton bindings. It installs no modules of its own, so
   * every binding a view receives here comes from an ancestor. It implements no injector
   * interface, so no view class is member-injected through it as the lists stand. It still gives
   * ViewComponentManager a component to build when it asks FragmentC for a
   * ViewWithFragmentComponentBuilder.
   */
  @Subcomponent
  public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Dagger creates this component through the nested builder, whose methods are inherited from
     * ViewWithFragmentComponentBuilder: one method binds the View as a seed instance and a build
     * method returns the component. The seed must be set before build, because Dagger refuses to
     * build a subcomponent whose required bound instance was never supplied. The inherited build
     * method returns the Hilt ViewWithFragmentComponent type, which this class implements, so
     * callers receive the general type and cast it to whatever entry point they need.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Component created for each fragment, and a child of ActivityC through FragmentCBuilderModule.
   * The implements list is the registry of fragments that can be injected. Each injector interface
   * contributes one inject method, and Hilt reaches that method by casting this component to the
   * fragment's injector interface. A fragment whose injector is absent from the list fails at that
   * cast at run time. FragmentComponent marks the Hilt fragment level.
   * DefaultViewModelFactories.FragmentEntryPoint gives fragments the Hilt ViewModel factory
   * inputs. ViewWithFragmentComponentBuilderEntryPoint hands out the builder for views that have a
   * fragment context.
   */
  @Subcomponent(
    modules = ViewWithFragmentCBuilderModule.class
  )
  public static abstract class FragmentC implements AddWelfareServiceFragment_GeneratedInjector,
      WelfareServiceDetailFragment_GeneratedInjector,
      WelfareServiceBonusDetailFragment_GeneratedInjector,
      WelfareServiceDiscountDetailFragment_GeneratedInjector,
      WelfareServiceFreeVendDetailFragment_GeneratedInjector,
      WelfareServiceGiftCardDetailFragment_GeneratedInjector,
      AdditionalServiceListFragment_GeneratedInjector,
      SuccessWelfareServiceFragment_GeneratedInjector,
      VmFaultAutomaticReportFragment_GeneratedInjector,
      OnlineRechargeReportFragment_GeneratedInjector,
      OtherCreditReportFragment_GeneratedInjector, DispensingProductFragment_GeneratedInjector,
      SalePointRechargeReportFragment_GeneratedInjector,
      ScanSalePointForReportFragment_GeneratedInjector, BaseConnectionFragment_GeneratedInjector,
      BaseOnePageTutorialFragment_GeneratedInjector,
      CallfriendRedeemCodeFragment_GeneratedInjector, CallfriendPageFragment_GeneratedInjector,
      PermissionsFragment_GeneratedInjector, ReceiptFragment_GeneratedInjector,
      SelectVmFragment_GeneratedInjector, VmConnectionFragment_GeneratedInjector,
      NewFreeVendFragment_GeneratedInjector, FridgeConnectionFragment_GeneratedInjector,
      FridgePointsOfSaleFragment_GeneratedInjector, AddPointOfSaleFragment_GeneratedInjector,
      FridgeProductDetailFragment_GeneratedInjector, FridgeProductsFragment_GeneratedInjector,
      FridgeTutorialFragment_GeneratedInjector, FridgeUnlockFragment_GeneratedInjector,
      FridgeIncorrectChargeCheckFragment_GeneratedInjector,
      FridgeIncorrectChargeListFragment_GeneratedInjector,
      FridgeIncorrectChargeManualAddFragment_GeneratedInjector,
      FridgeIncorrectChargeProductListFragment_GeneratedInjector,
      FridgeIncorrectChargeScanFragment_GeneratedInjector,
      FridgeProductSoldOutFragment_GeneratedInjector, AddFridgeFragment_GeneratedInjector,
      CartReservationFragment_GeneratedInjector, ChangeFridgeSlotItemFragment_GeneratedInjector,
      DeliveryPointsFragment_GeneratedInjector, AllergeneListFragment_GeneratedInjector,
      IngredientListFragment_GeneratedInjector,
      FridgeReservationProductListFragment_GeneratedInjector,
      FridgeOrderDetailFragment_GeneratedInjector, OrderListFragment_GeneratedInjector,
      FridgeOrderDetailV2Fragment_GeneratedInjector,
      FridgeReservationReceiptFragment_GeneratedInjector, GiftCardBuyFragment_GeneratedInjector,
      GiftForYouListFragment_GeneratedInjector, GiftCardSectionFragment_GeneratedInjector,
      SuccessGiftCardServiceFragment_GeneratedInjector, AccountFragment_GeneratedInjector,
      SecurityFragment_GeneratedInjector, DeleteProfileFragment_GeneratedInjector,
      HomePageFragment_GeneratedInjector, SupportFragment_GeneratedInjector,
      CartFragment_GeneratedInjector, MicroMarketProductsFragment_GeneratedInjector,
      ScanProductFragment_GeneratedInjector, MicroMarketTutorialFragment_GeneratedInjector,
      MicroMarketUnlockFridgeFragment_GeneratedInjector,
      DummyCompleteProfileFragment_GeneratedInjector,
      CompleteEmailCourtesyFragment_GeneratedInjector, CompleteEmailVerifyFragment_GeneratedInjector,
      CompleteEmailFragment_GeneratedInjector, CompleteProfileLoginLandingFragment_GeneratedInjector,
      BindNfcCardFragment_GeneratedInjector, AllArgumentTutorialFragment_GeneratedInjector,
      CallFriendTutorialFragment_GeneratedInjector,
      ConnectToFridgeTutorialFragment_GeneratedInjector,
      ConnectToVmTutorialFragment_GeneratedInjector, FaqSupportFragment_GeneratedInjector,
      FaqSupportQuestionFragment_GeneratedInjector, GiftCardTutorialFragment_GeneratedInjector,
      NewLoyaltyTutorialFragment_GeneratedInjector, OnlineRechargeTutorialFragment_GeneratedInjector,
      PromoTutorialFragment_GeneratedInjector,
      CreditGiftNotificationDetailFragment_GeneratedInjector,
      FridgeNotificationDetailFragment_GeneratedInjector,
      GeneralNotificationDetailFragment_GeneratedInjector,
      NfcBindNotificationDetailFragment_GeneratedInjector,
      UpdateNotificationDetailFragment_GeneratedInjector,
      FirstProfilingFragment_GeneratedInjector, SecondProfilingFragment_GeneratedInjector,
      ThirdProfilingFragment_GeneratedInjector,
      ConnectionMethodSelectionFragment_GeneratedInjector,
      MultiWalletDestinationFragment_GeneratedInjector, ScanQrForOnBoardingFragment_GeneratedInjector,
      SalePointPrivacyPolicyFragment_GeneratedInjector, SearchSalePointFragment_GeneratedInjector,
      NewWalletCreationFragment_GeneratedInjector, OtpFullScreenFragment_GeneratedInjector,
      OtpGenerateFragment_GeneratedInjector, OtpInsertFragment_GeneratedInjector,
      OtpSuccessFragment_GeneratedInjector, PaymentMethodListFragment_GeneratedInjector,
      CentralPermissionsFragment_GeneratedInjector, PaymentConfirmationFragment_GeneratedInjector,
      PaymentReceiptsFragment_GeneratedInjector, FridgeReportFragment_GeneratedInjector,
      ScanFridgeForReportFragment_GeneratedInjector, ScanQrCodeFragment_GeneratedInjector,
      SupportRequestHistoryFragment_GeneratedInjector,
      SupportRequestHistoryDetailFragment_GeneratedInjector,
      NewTransactionHistoryFragment_GeneratedInjector,
      BalanceTransactionDetailFragment_GeneratedInjector,
      CreditTransactionDetailFragment_GeneratedInjector,
      FridgeTransactionDetailFragment_GeneratedInjector,
      GiftCardTransactionDetailFragment_GeneratedInjector,
      PurchaseTransactionDetailFragment_GeneratedInjector,
      RechargeTransactionDetailFragment_GeneratedInjector,
      CourtesyRenewPasswordFragment_GeneratedInjector, RenewPasswordFragment_GeneratedInjector,
      UpdateUserPinFragment_GeneratedInjector, NewEditProfileFragment_GeneratedInjector,
      NewProfileFragment_GeneratedInjector, QrConnectionFragment_GeneratedInjector,
      SelectModeFragment_GeneratedInjector, FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent, CompletePhoneNumberFragment_GeneratedInjector,
      CompletePhoneNumberVerificationFragment_GeneratedInjector, EditPhoneNumberFragment_GeneratedInjector {
    // ActivityC hands out this builder through the FragmentComponentBuilderEntryPoint it
    // implements. The inherited FragmentComponentBuilder methods seed it with the Fragment, so
    // that instance becomes a binding for every fragment-level dependency and for
    // ViewWithFragmentC below. Each build call yields a separate component, so two fragments
    // attached to the same activity get distinct FragmentC instances. They share only the
    // ActivityC parent and the bindings above it.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views injected with an activity context. It is a child of ActivityC through
   * ViewCBuilderModule and a sibling of FragmentC, so a view built here sees activity, retained
   * and singleton bindings but nothing that belongs to any fragment. Like ViewWithFragmentC, it
   * installs no modules and implements no injector interface. It therefore only supplies the
   * ViewComponent level that ViewComponentManager builds on request, and a view needing fragment
   * bindings must use the fragment-context branch instead.
   */
  @Subcomponent
  public static abstract class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Component created for each Hilt ViewModel. It is a child of ActivityRetainedC through
   * ViewModelCBuilderModule, so a ViewModel sees singleton and retained bindings but never an
   * activity, fragment or view. Each BindsModule listed adds one ViewModel's provider to the map
   * that HiltViewModelFactory.ViewModelFactoriesEntryPoint returns, keyed by that ViewModel's
   * class name. HiltWrapper_HiltViewModelFactory_ViewModelModule adds the base bindings the
   * factory relies on. The order of the array does not matter, since Dagger treats installed
   * modules as a set; listing the same module twice adds nothing.
   */
  @Subcomponent(
    modules = {
        AccountViewModel_HiltModules.BindsModule.class,
        AddFridgeViewModel_HiltModules.BindsModule.class, AddPointOfSaleViewModel_HiltModules.BindsModule.class,
        AddWelfareServiceViewModel_HiltModules.BindsModule.class,
        AdditionalServiceListViewModel_HiltModules.BindsModule.class,
        AllArgumentTutorialViewModel_HiltModules.BindsModule.class,
        BalanceTransactionDetailViewModel_HiltModules.BindsModule.class,
        BindNfcCardViewModel_HiltModules.BindsModule.class,
        CallFriendTutorialViewModel_HiltModules.BindsModule.class,
        CallfriendPageViewModel_HiltModules.BindsModule.class,
        CallfriendRedeemCodeViewModel_HiltModules.BindsModule.class,
        CartReservationViewModel_HiltModules.BindsModule.class, CartViewModel_HiltModules.BindsModule.class,
        CentralPermissionViewModel_HiltModules.BindsModule.class,
        ChangeFridgeSlotItemViewModel_HiltModules.BindsModule.class,
        CompleteEmailCourtesyViewModel_HiltModules.BindsModule.class,
        CompleteEmailVerifyViewModel_HiltModules.BindsModule.class,
        CompleteEmailViewModel_HiltModules.BindsModule.class,
        CompletePhoneNumberVerificationViewModel_HiltModules.BindsModule.class,
        CompletePhoneNumberViewModel_HiltModules.BindsModule.class,
        CompleteProfileLoginLandingViewModel_HiltModules.BindsModule.class,
        ConnectToFridgeTutorialViewModel_HiltModules.BindsModule.class,
        ConnectToVmTutorialViewModel_HiltModules.BindsModule.class,
        ConnectionMethodSelectionViewModel_HiltModules.BindsModule.class,
        CourtesyRenewPasswordViewModel_HiltModules.BindsModule.class,
        CreditGiftNotificationDetailViewModel_HiltModules.BindsModule.class,
        CreditTransactionDetailViewModel_HiltModules.BindsModule.class,
        DeleteProfileViewModel_HiltModules.BindsModule.class, DeliveryPointsViewModel_HiltModules.BindsModule.class,
        DispensingProductViewModel_HiltModules.BindsModule.class,
        DummyCompleteProfileViewModel_HiltModules.BindsModule.class,
        EditPhoneNumberViewModel_HiltModules.BindsModule.class,
        FaqSupportQuestionViewModel_HiltModules.BindsModule.class,
        FaqSupportViewModel_HiltModules.BindsModule.class, FirstProfilingViewModel_HiltModules.BindsModule.class,
        FridgeConnectionViewModel_HiltModules.BindsModule.class,
        FridgeIncorrectChargeCheckViewModel_HiltModules.BindsModule.class,
        FridgeIncorrectChargeListViewModel_HiltModules.BindsModule.class,
        FridgeIncorrectChargeManualAddViewModel_HiltModules.BindsModule.class,
        FridgeIncorrectChargeProductListViewModel_HiltModules.BindsModule.class,
        FridgeIncorrectChargeScanViewModel_HiltModules.BindsModule.class,
        FridgeNotificationDetailViewModel_HiltModules.BindsModule.class,
        FridgeOrderDetailV2ViewModel_HiltModules.BindsModule.class,
        FridgeOrderDetailViewModel_HiltModules.BindsModule.class,
        FridgePointsOfSaleViewModel_HiltModules.BindsModule.class,
        FridgeProductDetailViewModel_HiltModules.BindsModule.class,
        FridgeProductSoldOutViewModel_HiltModules.BindsModule.class,
        FridgeProductsViewModel_HiltModules.BindsModule.class, FridgeReportViewModel_HiltModules.BindsModule.class,
        FridgeReservationProductListViewModel_HiltModules.BindsModule.class,
        FridgeReservationReceiptViewModel_HiltModules.BindsModule.class,
        FridgeTransactionDetailViewModel_HiltModules.BindsModule.class,
        FridgeTutorialViewModel_HiltModules.BindsModule.class, FridgeUnlockViewModel_HiltModules.BindsModule.class,
        GeneralNotificationDetailViewModel_HiltModules.BindsModule.class,
        GiftCardBuyViewModel_HiltModules.BindsModule.class, GiftCardSectionViewModel_HiltModules.BindsModule.class,
        GiftCardTransactionDetailViewModel_HiltModules.BindsModule.class,
        GiftCardTutorialViewModel_HiltModules.BindsModule.class,
        GiftForYouListViewModel_HiltModules.BindsModule.class,
        HiltWrapper_HiltViewModelFactory_ViewModelModule.class, HomePageViewModel_HiltModules.BindsModule.class,
        MicroMarketProductsViewModel_HiltModules.BindsModule.class,
        MicroMarketTutorialViewModel_HiltModules.BindsModule.class,
        MicroMarketUnlockFridgeViewModel_HiltModules.BindsModule.class,
        MultiWalletDestinationViewModel_HiltModules.BindsModule.class,
        NewEditProfileViewModel_HiltModules.BindsModule.class, NewFreeVendViewModel_HiltModules.BindsModule.class,
        NewLoyaltyTutorialViewModel_HiltModules.BindsModule.class,
        NewProfileViewModel_HiltModules.BindsModule.class,
        NewTransactionHistoryViewModel_HiltModules.BindsModule.class,
        NewWalletCreationViewModel_HiltModules.BindsModule.class, NewWelcomeViewModel_HiltModules.BindsModule.class,
        NfcBindNotificationDetailViewModel_HiltModules.BindsModule.class,
        OnlineRechargeReportViewModel_HiltModules.BindsModule.class,
        OnlineRechargeTutorialViewModel_HiltModules.BindsModule.class,
        OrderListViewModel_HiltModules.BindsModule.class, OtherCreditReportViewModel_HiltModules.BindsModule.class,
        OtpFullScreenViewModel_HiltModules.BindsModule.class, OtpGenerateViewModel_HiltModules.BindsModule.class,
        OtpInsertViewModel_HiltModules.BindsModule.class, OtpSuccessViewModel_HiltModules.BindsModule.class,
        PaymentConfirmationViewModel_HiltModules.BindsModule.class,
        PaymentMethodListViewModel_HiltModules.BindsModule.class,
        PaymentReceiptsViewModel_HiltModules.BindsModule.class, PermissionViewModel_HiltModules.BindsModule.class,
        PromoTutorialViewModel_HiltModules.BindsModule.class,
        PurchaseTransactionDetailViewModel_HiltModules.BindsModule.class,
        QrConnectionViewModel_HiltModules.BindsModule.class, ReceiptViewModel_HiltModules.BindsModule.class,
        RechargeTransactionDetailViewModel_HiltModules.BindsModule.class,
        RenewPasswordViewModel_HiltModules.BindsModule.class,
        SalePointPrivacyPolicyViewModel_HiltModules.BindsModule.class,
        SalePointRechargeReportViewModel_HiltModules.BindsModule.class,
        ScanFridgeForReportViewModel_HiltModules.BindsModule.class,
        ScanProductViewModel_HiltModules.BindsModule.class, ScanQrCodeViewModel_HiltModules.BindsModule.class,
        ScanQrForOnBoardingViewModel_HiltModules.BindsModule.class,
        ScanSalePointForReportViewModel_HiltModules.BindsModule.class,
        SearchSalePointViewModel_HiltModules.BindsModule.class,
        SecondProfilingViewModel_HiltModules.BindsModule.class, SecurityViewModel_HiltModules.BindsModule.class,
        SelectModeViewModel_HiltModules.BindsModule.class, SelectVmViewModel_HiltModules.BindsModule.class,
        SuccessGiftCardServiceViewModel_HiltModules.BindsModule.class,
        SuccessWelfareServiceViewModel_HiltModules.BindsModule.class,
        SupportRequestHistoryDetailViewModel_HiltModules.BindsModule.class,
        SupportRequestHistoryViewModel_HiltModules.BindsModule.class,
        SupportViewModel_HiltModules.BindsModule.class, ThirdProfilingViewModel_HiltModules.BindsModule.class,
        UpdateNotificationDetailViewModel_HiltModules.BindsModule.class,
        UpdateUserPinViewModel_HiltModules.BindsModule.class, VmConnectionViewModel_HiltModules.BindsModule.class,
        VmFaultAutomaticReportViewModel_HiltModules.BindsModule.class,
        WelfareServiceBonusDetailViewModel_HiltModules.BindsModule.class,
        WelfareServiceDetailViewModel_HiltModules.BindsModule.class,
        WelfareServiceDiscountDetailViewModel_HiltModules.BindsModule.class,
        WelfareServiceFreeVendDetailViewModel_HiltModules.BindsModule.class,
        WelfareServiceGiftCardDetailViewModel_HiltModules.BindsModule.class
    }
  )
  public static abstract class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // The inherited ViewModelComponentBuilder methods bind the SavedStateHandle of the ViewModel
    // being created before build. HiltViewModelFactory builds a new ViewModelC for each ViewModel
    // it creates and reads that ViewModel's provider from the map above. So no two ViewModels
    // share this component, and each receives its own saved state rather than another screen's.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Component created for each activity. It is a child of ActivityRetainedC through
   * ActivityCBuilderModule, and the parent of FragmentC and ViewC through the two builder modules
   * installed here. HiltWrapper_ActivityModule adds activity-level bindings derived from the
   * Activity seed. HiltWrapper_DefaultViewModelFactories_ActivityModule adds the defaults that the
   * ViewModel factory reads. The injector interfaces register the activities that can be
   * member-injected. The entry-point interfaces let Hilt fetch ViewModel factory inputs and the
   * fragment and view builders by casting this component, so dropping one breaks that lookup at
   * run time.
   */
  @Subcomponent(
    modules = {
        HiltWrapper_ActivityModule.class, HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
        FragmentCBuilderModule.class, ViewCBuilderModule.class
    }
  )
  public static abstract class ActivityC implements LoyaltyActivity_GeneratedInjector,
      LoyaltyInfoActivity_GeneratedInjector, MainPageActivity_GeneratedInjector,
      AdditionalServicesActivity_GeneratedInjector,
      AutomaticReportsActivity_GeneratedInjector, CallfriendActivity_GeneratedInjector,
      ConnectionActivity_GeneratedInjector, FridgeActivity_GeneratedInjector,
      FridgeIncorrectChargeActivity_GeneratedInjector,
      FridgeProductSoldOutActivity_GeneratedInjector, FridgeReservationActivity_GeneratedInjector,
      GiftCardActivity_GeneratedInjector, MicroMarketActivity_GeneratedInjector,
      CompleteProfileActivity_GeneratedInjector, NewNotificationDetailActivity_GeneratedInjector,
      OnboardingActivity_GeneratedInjector, OtpActivity_GeneratedInjector,
      PaymentMethodsActivity_GeneratedInjector, PermissionsActivity_GeneratedInjector,
      PaymentConfirmationActivity_GeneratedInjector, ReportsActivity_GeneratedInjector,
      ScanVendingPointActivity_GeneratedInjector, SupportRequestHistoryActivity_GeneratedInjector,
      NewTransactionHistoryActivity_GeneratedInjector, UpdateUserPinActivity_GeneratedInjector,
      NewEditProfileActivity_GeneratedInjector, QrConnectionActivity_GeneratedInjector, ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // The inherited ActivityComponentBuilder methods seed this builder with the Activity, and
    // ActivityRetainedC hands it out through ActivityComponentBuilderEntryPoint. Because ActivityC
    // sits under ActivityRetainedC, the new ActivityC built for an activity recreated after a
    // configuration change still reaches the same retained bindings as the one it replaces. Only
    // the activity-level objects are rebuilt.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Component that outlives configuration changes of one activity. It is a child of SingletonC and
   * the parent of both ActivityC and ViewModelC. Each KeyModule adds one ViewModel class name to
   * the key set that the activity-level factory reads through the creator entry point on its child
   * ActivityC. This lets Hilt decide whether a requested ViewModel is its own before any
   * ViewModelC exists. A ViewModel therefore needs its KeyModule here and its BindsModule in
   * ViewModelC. HiltWrapper_ActivityRetainedComponentManager_LifecycleModule supplies the retained
   * lifecycle object.
   */
  @Subcomponent(
    modules = {
        AccountViewModel_HiltModules.KeyModule.class,
        AddFridgeViewModel_HiltModules.KeyModule.class, AddPointOfSaleViewModel_HiltModules.KeyModule.class,
        AddWelfareServiceViewModel_HiltModules.KeyModule.class,
        AdditionalServiceListViewModel_HiltModules.KeyModule.class,
        AllArgumentTutorialViewModel_HiltModules.KeyModule.class,
        BalanceTransactionDetailViewModel_HiltModules.KeyModule.class,
        BindNfcCardViewModel_HiltModules.KeyModule.class, CallFriendTutorialViewModel_HiltModules.KeyModule.class,
        CallfriendPageViewModel_HiltModules.KeyModule.class,
        CallfriendRedeemCodeViewModel_HiltModules.KeyModule.class,
        CartReservationViewModel_HiltModules.KeyModule.class, CartViewModel_HiltModules.KeyModule.class,
        CentralPermissionViewModel_HiltModules.KeyModule.class,
        ChangeFridgeSlotItemViewModel_HiltModules.KeyModule.class,
        CompleteEmailCourtesyViewModel_HiltModules.KeyModule.class,
        CompleteEmailVerifyViewModel_HiltModules.KeyModule.class,
        CompleteEmailViewModel_HiltModules.KeyModule.class,
        CompletePhoneNumberVerificationViewModel_HiltModules.KeyModule.class,
        CompletePhoneNumberViewModel_HiltModules.KeyModule.class,
        CompleteProfileLoginLandingViewModel_HiltModules.KeyModule.class,
        ConnectToFridgeTutorialViewModel_HiltModules.KeyModule.class,
        ConnectToVmTutorialViewModel_HiltModules.KeyModule.class,
        ConnectionMethodSelectionViewModel_HiltModules.KeyModule.class,
        CourtesyRenewPasswordViewModel_HiltModules.KeyModule.class,
        CreditGiftNotificationDetailViewModel_HiltModules.KeyModule.class,
        CreditTransactionDetailViewModel_HiltModules.KeyModule.class,
        DeleteProfileViewModel_HiltModules.KeyModule.class, DeliveryPointsViewModel_HiltModules.KeyModule.class,
        DispensingProductViewModel_HiltModules.KeyModule.class,
        DummyCompleteProfileViewModel_HiltModules.KeyModule.class,
        EditPhoneNumberViewModel_HiltModules.KeyModule.class,
        FaqSupportQuestionViewModel_HiltModules.KeyModule.class, FaqSupportViewModel_HiltModules.KeyModule.class,
        FirstProfilingViewModel_HiltModules.KeyModule.class, FridgeConnectionViewModel_HiltModules.KeyModule.class,
        FridgeIncorrectChargeCheckViewModel_HiltModules.KeyModule.class,
        FridgeIncorrectChargeListViewModel_HiltModules.KeyModule.class,
        FridgeIncorrectChargeManualAddViewModel_HiltModules.KeyModule.class,
        FridgeIncorrectChargeProductListViewModel_HiltModules.KeyModule.class,
        FridgeIncorrectChargeScanViewModel_HiltModules.KeyModule.class,
        FridgeNotificationDetailViewModel_HiltModules.KeyModule.class,
        FridgeOrderDetailV2ViewModel_HiltModules.KeyModule.class,
        FridgeOrderDetailViewModel_HiltModules.KeyModule.class,
        FridgePointsOfSaleViewModel_HiltModules.KeyModule.class,
        FridgeProductDetailViewModel_HiltModules.KeyModule.class,
        FridgeProductSoldOutViewModel_HiltModules.KeyModule.class,
        FridgeProductsViewModel_HiltModules.KeyModule.class, FridgeReportViewModel_HiltModules.KeyModule.class,
        FridgeReservationProductListViewModel_HiltModules.KeyModule.class,
        FridgeReservationReceiptViewModel_HiltModules.KeyModule.class,
        FridgeTransactionDetailViewModel_HiltModules.KeyModule.class,
        FridgeTutorialViewModel_HiltModules.KeyModule.class, FridgeUnlockViewModel_HiltModules.KeyModule.class,
        GeneralNotificationDetailViewModel_HiltModules.KeyModule.class,
        GiftCardBuyViewModel_HiltModules.KeyModule.class, GiftCardSectionViewModel_HiltModules.KeyModule.class,
        GiftCardTransactionDetailViewModel_HiltModules.KeyModule.class,
        GiftCardTutorialViewModel_HiltModules.KeyModule.class, GiftForYouListViewModel_HiltModules.KeyModule.class,
        HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
        HomePageViewModel_HiltModules.KeyModule.class, MicroMarketProductsViewModel_HiltModules.KeyModule.class,
        MicroMarketTutorialViewModel_HiltModules.KeyModule.class,
        MicroMarketUnlockFridgeViewModel_HiltModules.KeyModule.class,
        MultiWalletDestinationViewModel_HiltModules.KeyModule.class,
        NewEditProfileViewModel_HiltModules.KeyModule.class, NewFreeVendViewModel_HiltModules.KeyModule.class,
        NewLoyaltyTutorialViewModel_HiltModules.KeyModule.class, NewProfileViewModel_HiltModules.KeyModule.class,
        NewTransactionHistoryViewModel_HiltModules.KeyModule.class,
        NewWalletCreationViewModel_HiltModules.KeyModule.class, NewWelcomeViewModel_HiltModules.KeyModule.class,
        NfcBindNotificationDetailViewModel_HiltModules.KeyModule.class,
        OnlineRechargeReportViewModel_HiltModules.KeyModule.class,
        OnlineRechargeTutorialViewModel_HiltModules.KeyModule.class, OrderListViewModel_HiltModules.KeyModule.class,
        OtherCreditReportViewModel_HiltModules.KeyModule.class, OtpFullScreenViewModel_HiltModules.KeyModule.class,
        OtpGenerateViewModel_HiltModules.KeyModule.class, OtpInsertViewModel_HiltModules.KeyModule.class,
        OtpSuccessViewModel_HiltModules.KeyModule.class, PaymentConfirmationViewModel_HiltModules.KeyModule.class,
        PaymentMethodListViewModel_HiltModules.KeyModule.class,
        PaymentReceiptsViewModel_HiltModules.KeyModule.class, PermissionViewModel_HiltModules.KeyModule.class,
        PromoTutorialViewModel_HiltModules.KeyModule.class,
        PurchaseTransactionDetailViewModel_HiltModules.KeyModule.class,
        QrConnectionViewModel_HiltModules.KeyModule.class, ReceiptViewModel_HiltModules.KeyModule.class,
        RechargeTransactionDetailViewModel_HiltModules.KeyModule.class,
        RenewPasswordViewModel_HiltModules.KeyModule.class,
        SalePointPrivacyPolicyViewModel_HiltModules.KeyModule.class,
        SalePointRechargeReportViewModel_HiltModules.KeyModule.class,
        ScanFridgeForReportViewModel_HiltModules.KeyModule.class, ScanProductViewModel_HiltModules.KeyModule.class,
        ScanQrCodeViewModel_HiltModules.KeyModule.class, ScanQrForOnBoardingViewModel_HiltModules.KeyModule.class,
        ScanSalePointForReportViewModel_HiltModules.KeyModule.class,
        SearchSalePointViewModel_HiltModules.KeyModule.class, SecondProfilingViewModel_HiltModules.KeyModule.class,
        SecurityViewModel_HiltModules.KeyModule.class, SelectModeViewModel_HiltModules.KeyModule.class,
        SelectVmViewModel_HiltModules.KeyModule.class, ActivityCBuilderModule.class, ViewModelCBuilderModule.class,
        SuccessGiftCardServiceViewModel_HiltModules.KeyModule.class,
        SuccessWelfareServiceViewModel_HiltModules.KeyModule.class,
        SupportRequestHistoryDetailViewModel_HiltModules.KeyModule.class,
        SupportRequestHistoryViewModel_HiltModules.KeyModule.class, SupportViewModel_HiltModules.KeyModule.class,
        ThirdProfilingViewModel_HiltModules.KeyModule.class,
        UpdateNotificationDetailViewModel_HiltModules.KeyModule.class,
        UpdateUserPinViewModel_HiltModules.KeyModule.class, VmConnectionViewModel_HiltModules.KeyModule.class,
        VmFaultAutomaticReportViewModel_HiltModules.KeyModule.class,
        WelfareServiceBonusDetailViewModel_HiltModules.KeyModule.class,
        WelfareServiceDetailViewModel_HiltModules.KeyModule.class,
        WelfareServiceDiscountDetailViewModel_HiltModules.KeyModule.class,
        WelfareServiceFreeVendDetailViewModel_HiltModules.KeyModule.class,
        WelfareServiceGiftCardDetailViewModel_HiltModules.KeyModule.class
    }
  )
  public static abstract class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // SingletonC hands out this builder through the ActivityRetainedComponentBuilderEntryPoint it
    // implements. Hilt's retained component manager keeps the built component across configuration
    // changes, so every ActivityC built later for the same activity attaches to that single
    // instance. Anything bound in this component is therefore shared by the old and new activity
    // rather than rebuilt.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Component for Android services, and a direct child of SingletonC through
   * ServiceCBuilderModule. It installs no modules and implements no service injector interface. So
   * a service sees only application-wide bindings, and no service class is member-injected through
   * it as the lists stand. It exists so ServiceComponentManager has a component to build after
   * obtaining the builder through the ServiceComponentBuilderEntryPoint on SingletonC.
   */
  @Subcomponent
  public static abstract class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
    modules = {
        AppModule.class, ApplicationContextModule.class,
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class, NetworkModule.class,
        ActivityRetainedCBuilderModule.class, ServiceCBuilderModule.class
    }
  )
  @Singleton
  public static abstract class SingletonC implements SmartVendingApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Links ViewWithFragmentC to its parent. Whichever component installs this module becomes the
   * parent, because the subcomponents attribute is how a child is declared to Dagger; here that is
   * FragmentC. Without it, FragmentC would have no builder to return when ViewComponentManager
   * asks for one. Installing the module on two components would make ViewWithFragmentC a child of
   * both, each with its own copy.
   */
  @Module(
    subcomponents = SmartVendingApplication_HiltComponents.ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        SmartVendingApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, making FragmentC its child. Every FragmentC can use activity-level
   * bindings, while ActivityC cannot see fragment ones. Moving this module to ActivityRetainedC
   * would detach fragments from their activity's bindings.
   */
  @Module(
    subcomponents = SmartVendingApplication_HiltComponents.FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    /**
     * Satisfies FragmentComponentBuilderEntryPoint on ActivityC, which asks for a
     * FragmentComponentBuilder; this binding answers with FragmentC.Builder. Trace: a fragment
     * attaches, and Hilt casts the host's ActivityC to that entry point. It receives this builder,
     * seeds it with the Fragment and builds a FragmentC. It then casts that component to the
     * fragment's injector interface to inject its fields.
     */
    @Binds
    FragmentComponentBuilder bind(SmartVendingApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC beside FragmentCBuilderModule, so ViewC and FragmentC are siblings
   * under the same activity. Neither can see the other's bindings; each sees only ActivityC and
   * above.
   */
  @Module(
    subcomponents = SmartVendingApplication_HiltComponents.ViewC.class
  )
  abstract interface ViewCBuilderModule {
    /**
     * Feeds ViewComponentBuilderEntryPoint on ActivityC. That entry point is how a view whose
     * context is an activity obtains a ViewC builder under the general ViewComponentBuilder type.
     */
    @Binds
    ViewComponentBuilder bind(SmartVendingApplication_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC rather than ActivityC, so ViewModelC has no activity in its
   * graph. A ViewModel therefore cannot be handed an activity that a configuration change would
   * destroy while the ViewModel lives on.
   */
  @Module(
    subcomponents = SmartVendingApplication_HiltComponents.ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    /**
     * Lets the creator entry point that ActivityC implements obtain the ViewModelC builder under
     * the Hilt type. ActivityC inherits this binding from its parent ActivityRetainedC. That
     * inheritance is why an entry point declared on ActivityC can reach a builder whose module is
     * installed one level higher.
     */
    @Binds
    ViewModelComponentBuilder bind(SmartVendingApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, making ActivityC its child. Every ActivityC built for the same
   * retained activity, including ones recreated after a configuration change, shares that
   * component's bindings.
   */
  @Module(
    subcomponents = SmartVendingApplication_HiltComponents.ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    /**
     * Satisfies ActivityComponentBuilderEntryPoint on ActivityRetainedC. Hilt casts the retained
     * component to that entry point and receives this builder. It seeds the builder with the
     * Activity and builds the ActivityC, whose injector interfaces then inject the activity's
     * fields.
     */
    @Binds
    ActivityComponentBuilder bind(SmartVendingApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, making ActivityRetainedC a direct child of the root. Retained
   * bindings, and through them every ActivityC and ViewModelC, can therefore depend on any
   * application-wide binding.
   */
  @Module(
    subcomponents = SmartVendingApplication_HiltComponents.ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Answers the ActivityRetainedComponentBuilderEntryPoint that SingletonC implements. Through
     * that entry point, the retained component manager builds ActivityRetainedC instances under
     * the general ActivityRetainedComponentBuilder type.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(
        SmartVendingApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, so ServiceC sits directly under the root and shares no bindings with
   * any activity, fragment or ViewModel branch.
   */
  @Module(
    subcomponents = SmartVendingApplication_HiltComponents.ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    /**
     * Answers ServiceComponentBuilderEntryPoint on SingletonC, the route by which a service
     * obtains its component builder under the general ServiceComponentBuilder type.
     */
    @Binds
    ServiceComponentBuilder bind(SmartVendingApplication_HiltComponents.ServiceC.Builder builder);
  }
}
