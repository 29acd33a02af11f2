/*
 * Describes one wallet as a plain data object: feature flags, free-vend and recycle counters,
 * credit and recharge settings, currency and country codes, privacy terms, fridge reservation
 * state, and two lists, one of services and one of service priorities. Getters and setters store
 * and return values without checks, and the two list setters also return the list they were given.
 * Two methods turn those lists into new RealmList collections of persistence entities so the data
 * can be saved through Realm. Fields mix primitives, which default to 0 or false, with boxed
 * types, which stay null until set.
 */
package com.renrafen.vending.model.dto;

import com.renrafen.vending.persistence.entity.WalletServicePriorityItemsRealmEntity;
import com.renrafen.vending.persistence.entity.WalletServicesRealmEntity;

import io.realm.RealmList;

import java.math.BigDecimal;
import java.util.List;

/**
 * Defines no equals, hashCode or clone of its own, so two wallets compare by identity.
 */
public class UserWallet {
    /**
     * Primitive, although its accessors use Boolean; the getter boxes the value on each call.
     */
    private boolean walletHasCallFriendSession;
    private int walletFreeRecycle;
    private String walletBrand;
    private String walletLocalNamePrefix;

    /**
     * Source list for getWalletServiceRealmList; stored and returned by reference, with no copy
     * made.
     */
    private List<WalletServices> walletServices;
    /**
     * Boxed flags like this one stay null until set, so callers reading them must handle null as
     * well as true and false.
     */
    private Boolean walletHasCardNfc;
    private Boolean walletHasLoyaltySession;
    private boolean walletHasMicroMarket;
    private boolean walletHasShopping;
    private Boolean walletHasTake5Service;
    private Boolean walletHasGenerateOtp;
    private Boolean walletHasVerifyOtp;
    private Boolean walletTicketAutomationEnabled;
    /**
     * Plain int settings like these two read as 0 when never set.
     */
    private int walletTicketAutomationRequestTimeout;
    private int walletTicketAutomationNetworkIssueThreshold;
    /**
     * Starts at 2 decimal places; it is the only field here with an initial value other than its
     * type's default.
     */
    private int walletDecimalPlaces = 2;
    private int walletFreeVend;
    private int walletFreeVendCold;
    private int walletFreeVendSnack;
    private int walletFreeVendMixed;
    private int walletFreeVendNonFood;
    /**
     * BigDecimal keeps decimal amounts such as 0.10 exactly, while the double step fields below
     * are binary floating point and hold values like 0.1 only approximately.
     */
    private BigDecimal walletCredit;
    private long walletLastUpdate;
    private double walletDefaultOnlineRechargeStep;
    private double walletOnlineRechargeStep;
    private int walletOnlineRechargeMaxStepNum;
    private double walletMicroCreditStep;
    private String walletOnlineRechargeService;
    private Boolean walletRechargeServiceWorksWithNotification;

    private boolean walletOnlineRechargeServiceSupportOneClick;
    private boolean walletOnlineRechargeServiceSupportTicketRealTimeRefund;
    private String walletName;
    private String walletCountryCode;
    private String walletCurrencyCode;
    private WalletPrivacyAndTermsModel walletPrivacy;
    private BigDecimal walletMaxVmCredit;
    private Integer walletPrivacyConsentThreshold;
    private String walletMainOfficeCod;

    /**
     * Source list for getWalletServicePriorityItemRealmList.
     */
    private List<ServicePriority> walletServicePriorityItems;
    private String walletBrandLogoUrl;
    private Boolean walletHasFridgeCatalog;
    private String walletFridgeReservationMode;
    private String walletCurrentFridgeReservationId;
    private Integer walletPromoCounter;
    private boolean walletHasTicketHistory;
    private boolean walletHasCreditFridgeSupport;

    public Boolean getWalletTicketAutomationEnabled() {
        return walletTicketAutomationEnabled;
    }

    public void setWalletTicketAutomationEnabled(Boolean walletTicketAutomationEnabled) {
        this.walletTicketAutomationEnabled = walletTicketAutomationEnabled;
    }

    public int getWalletTicketAutomationRequestTimeout() {
        return walletTicketAutomationRequestTimeout;
    }

    public void setWalletTicketAutomationRequestTimeout(int walletTicketAutomationRequestTimeout) {
        this.walletTicketAutomationRequestTimeout = walletTicketAutomationRequestTimeout;
    }

    public int getWalletTicketAutomationNetworkIssueThreshold() {
        return walletTicketAutomationNetworkIssueThreshold;
    }

    public void setWalletTicketAutomationNetworkIssueThreshold(int walletTicketAutomationNetworkIssueThreshold) {
        this.walletTicketAutomationNetworkIssueThreshold = walletTicketAutomationNetworkIssueThreshold;
    }

    public List<ServicePriority> getWalletServicePriorityItems() {
        return walletServicePriorityItems;
    }

    /**
     * Stores the list and returns the same reference, so a caller can assign it and use it in one
     * expression; no copy is made.
     */
    public List<ServicePriority> setWalletServicePriorityItems(List<ServicePriority>walletServicePriorityItems) {
        this.walletServicePriorityItems = walletServicePriorityItems;
        return walletServicePriorityItems ;
    }

    public String getWalletBrandLogoUrl() {
        return walletBrandLogoUrl;
    }

    public void setWalletBrandLogoUrl(String walletBrandLogoUrl) {
        this.walletBrandLogoUrl = walletBrandLogoUrl;
    }

    public List<WalletServices> getWalletServices() {
        return walletServices;
    }

    public Boolean getWalletHasCallFriendSession() {
        return walletHasCallFriendSession;
    }

    /**
     * Unboxes the argument into the primitive field, so a null argument throws
     * NullPointerException.
     */
    public void setWalletHasCallFriendSession(Boolean session) {
        this.walletHasCallFriendSession = session;
    }

    /**
     * Builds a new RealmList with one WalletServicesRealmEntity per service, in list order, from
     * each service's name and icon. Any exception is caught, including one caused by a null
     * walletServices list or a null element, and the list built so far is returned. The result is
     * never null but may be empty or partial. For example, with three services whose second entry
     * is null, it returns a list holding only the first entity.
     */
    public RealmList<WalletServicesRealmEntity> getWalletServiceRealmList() {
        RealmList<WalletServicesRealmEntity> walletServicesRealmEntities = new RealmList<>();
        try {
            for (int i = 0; i < walletServices.size(); i++) {
                walletServicesRealmEntities.add(new WalletServicesRealmEntity(walletServices.get(i).getWalletServiceName(), walletServices.get(i).getWalletServiceIcon()));
            }
            return walletServicesRealmEntities;
        } catch (Exception e) {
            // Returns the same list object as the normal path, so entries added before the failure
            // are kept.
            return walletServicesRealmEntities;
        }
    }

    /**
     * Works like getWalletServiceRealmList for the priority items: one
     * WalletServicePriorityItemsRealmEntity per item, built from service type and priority in list
     * order. A null list gives an empty RealmList, and an exception on any item stops the loop and
     * returns the entries added before it.
     */
    public RealmList<WalletServicePriorityItemsRealmEntity> getWalletServicePriorityItemRealmList() {
        RealmList<WalletServicePriorityItemsRealmEntity> servicePriorityEntity = new RealmList<>();
        try {
            for (int i = 0; i < walletServicePriorityItems.size(); i++) {
                servicePriorityEntity.add(new WalletServicePriorityItemsRealmEntity(walletServicePriorityItems.get(i).getServiceType(), walletServicePriorityItems.get(i).getServicePriority()));
            }
            return servicePriorityEntity;
        } catch (Exception e) {
            return servicePriorityEntity;
        }
    }

    public Boolean getWalletHasCardNfc() {
        return walletHasCardNfc;
    }

    public void setWalletHasCardNfc(Boolean walletHasCardNfc) {
        this.walletHasCardNfc = walletHasCardNfc;
    }

    public Boolean getWalletHasLoyaltySession() {
        return walletHasLoyaltySession;
    }

    /**
     * Returns the primitive, so an unset value reads as false rather than null.
     */
    public boolean getWalletHasMicroMarket() {
        return walletHasMicroMarket;
    }

    public void setWalletHasMicroMarket(boolean walletHasMicroMarket) {
        this.walletHasMicroMarket = walletHasMicroMarket;
    }

    public void setWalletHasLoyaltySession(Boolean walletHasLoyaltySession) {
        this.walletHasLoyaltySession = walletHasLoyaltySession;
    }

    public boolean getWalletHasShopping() {
        return walletHasShopping;
    }

    public void setWalletHasShopping(boolean walletHasShopping) {
        this.walletHasShopping = walletHasShopping;
    }

    public Boolean getWalletHasTake5Service() {
        return walletHasTake5Service;
    }

    public void setWalletHasTake5Service(Boolean session) {
        this.walletHasTake5Service = session;
    }

    public Boolean getWalletHasGenerateOtp() {
        return walletHasGenerateOtp;
    }

    public void setWalletHasGenerateOtp(Boolean generateOtp) {
        this.walletHasGenerateOtp = generateOtp;
    }

    public Boolean getWalletHasVerifyOtp() {
        return walletHasVerifyOtp;
    }

    public void setWalletHasVerifyOtp(Boolean verifyOtp) {
        this.walletHasVerifyOtp = verifyOtp;
    }

    public int getWalletFreeRecycle() {
        return walletFreeRecycle;
    }

    public void setWalletFreeRecycle(int walletFreeRecycle) {
        this.walletFreeRecycle = walletFreeRecycle;
    }

    public String getWalletBrand() {
        return walletBrand;
    }

    public void setWalletBrand(String walletBrand) {
        this.walletBrand = walletBrand;
    }

    public String getWalletLocalNamePrefix() {
        return walletLocalNamePrefix;
    }

    /**
     * Like setWalletServicePriorityItems, stores the caller's list by reference and returns it.
     */
    public List<WalletServices> setWalletServices(List<WalletServices> walletServices) {
        this.walletServices = walletServices;
        return walletServices;
    }

    public void setWalletLocalNamePrefix(String walletLocalNamePrefix) {
        this.walletLocalNamePrefix = walletLocalNamePrefix;
    }

    public BigDecimal getWalletCredit() {
        return walletCredit;
    }

    public void setWalletCredit(BigDecimal walletCredit) {
        this.walletCredit = walletCredit;
    }

    public int getWalletFreeVend() {
        return walletFreeVend;
    }

    public void setWalletFreeVend(int walletFreeVend) {
        this.walletFreeVend = walletFreeVend;
    }

    public int getWalletFreeVendCold() {
        return walletFreeVendCold;
    }

    public void setWalletFreeVendCold(int walletFreeVendCold) {
        this.walletFreeVendCold = walletFreeVendCold;
    }

    public int getWalletFreeVendSnack() {
        return walletFreeVendSnack;
    }

    public void setWalletFreeVendSnack(int walletFreeVendSnack) {
        this.walletFreeVendSnack = walletFreeVendSnack;
    }

    public int getWalletFreeVendMixed() {
        return walletFreeVendMixed;
    }

    public void setWalletFreeVendMixed(int walletFreeVendMixed) {
        this.walletFreeVendMixed = walletFreeVendMixed;
    }

    public int getWalletFreeVendNonFood() {
        return walletFreeVendNonFood;
    }

    public void setWalletFreeVendNonFood(int walletFreeVendNonFood) {
        this.walletFreeVendNonFood = walletFreeVendNonFood;
    }

    public long getWalletLastUpdate() {
        return walletLastUpdate;
    }

    public void setWalletLastUpdate(long walletLastUpdate) {
        this.walletLastUpdate = walletLastUpdate;
    }

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }

    public String getWalletCountryCode() {
        return walletCountryCode;
    }

    public void setWalletCountryCode(String walletCountryCode) {
        this.walletCountryCode = walletCountryCode;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public void setWalletCurrencyCode(String walletCurrencyCode) {
        this.walletCurrencyCode = walletCurrencyCode;
    }

    /**
     * Returns 2 until setWalletDecimalPlaces stores another value; this class does not apply it to
     * the scale of walletCredit.
     */
    public int getWalletDecimalPlaces() {
        return walletDecimalPlaces;
    }

    public void setWalletDecimalPlaces(int walletDecimalPlaces) {
        this.walletDecimalPlaces = walletDecimalPlaces;
    }

    public double getWalletOnlineRechargeStep() {
        return walletOnlineRechargeStep;
    }

    public double getWalletDefaultOnlineRechargeStep() {
        return walletDefaultOnlineRechargeStep;
    }

    public void setWalletDefaultOnlineRechargeStep(double walletDefaultOnlineRechargeStep) {
        this.walletDefaultOnlineRechargeStep = walletDefaultOnlineRechargeStep;
    }

    public void setWalletOnlineRechargeStep(double walletOnlineRechargeStep) {
        this.walletOnlineRechargeStep = walletOnlineRechargeStep;
    }

    public int getWalletOnlineRechargeMaxStepNum() {
        return walletOnlineRechargeMaxStepNum;
    }

    public void setWalletOnlineRechargeMaxStepNum(int walletOnlineRechargeMaxStepNum) {
        this.walletOnlineRechargeMaxStepNum = walletOnlineRechargeMaxStepNum;
    }

    public double getWalletMicroCreditStep() {
        return walletMicroCreditStep;
    }

    public void setWalletMicroCreditStep(double walletMicroCreditStep) {
        this.walletMicroCreditStep = walletMicroCreditStep;
    }

    public String getWalletOnlineRechargeService() {
        return walletOnlineRechargeService;
    }

    public void setWalletOnlineRechargeService(String walletOnlineRechargeService) {
        this.walletOnlineRechargeService = walletOnlineRechargeService;
    }


    public Boolean getWalletRechargeServiceWorksWithNotification() {
        return walletRechargeServiceWorksWithNotification;
    }

    public boolean getWalletOnlineRechargeServiceSupportOneClick() {
        return walletOnlineRechargeServiceSupportOneClick;
    }

    public void setWalletOnlineRechargeServiceSupportOneClick(boolean walletOnlineRechargeServiceSupportOneClick){
        this.walletOnlineRechargeServiceSupportOneClick = walletOnlineRechargeServiceSupportOneClick;
    }

    public void setWalletRechargeServiceWorksWithNotification(Boolean walletRechargeServiceWorksWithNotification) { this.walletRechargeServiceWorksWithNotification = walletRechargeServiceWorksWithNotification; }

    public WalletPrivacyAndTermsModel getWalletPrivacy() {
        return walletPrivacy;
    }

    public void setWalletPrivacy(WalletPrivacyAndTermsModel walletPrivacy) {
        this.walletPrivacy = walletPrivacy;
    }

    public BigDecimal getWalletMaxVmCredit() {
        return walletMaxVmCredit;
    }

    public void setWalletMaxVmCredit(BigDecimal walletMaxVmCredit) {
        this.walletMaxVmCredit = walletMaxVmCredit;
    }

    public Integer getWalletPrivacyConsentThreshold() { return walletPrivacyConsentThreshold; }

    public void setWalletPrivacyConsentThreshold(Integer walletPrivacyConsentThreshold) { this.walletPrivacyConsentThreshold = walletPrivacyConsentThreshold; }

    public String getWalletMainOfficeCod() {
        return walletMainOfficeCod;
    }

    public void setWalletMainOfficeCod(String walletMainOfficeCod) { this.walletMainOfficeCod = walletMainOfficeCod; }

    /**
     * Boxed, so null means the flag was never set, which is different from false.
     */
    public Boolean getWalletHasFridgeCatalog() {
        return walletHasFridgeCatalog;
    }

    public void setWalletHasFridgeCatalog(Boolean walletHasFridgeCatalog) {
        this.walletHasFridgeCatalog = walletHasFridgeCatalog;
    }

    public String getWalletFridgeReservationMode() {
        return walletFridgeReservationMode;
    }

    public void setWalletFridgeReservationMode(String walletFridgeReservationMode) {
        this.walletFridgeReservationMode = walletFridgeReservationMode;
    }

    /**
     * Returns null only if setWalletPromoCounter was never called, because that setter always
     * stores a boxed int.
     */
    public Integer getWalletPromoCounter() {
        return walletPromoCounter;
    }

    public void setWalletPromoCounter(int walletPromoCounter) { this.walletPromoCounter = walletPromoCounter; }

    public boolean getWalletHasTicketHistory(){ return walletHasTicketHistory; }

    public void setWalletHasTicketHistory(boolean walletHasTicketHistory) {
        this.walletHasTicketHistory = walletHasTicketHistory;
    }

    public String getWalletCurrentFridgeReservationId() {
        return walletCurrentFridgeReservationId;
    }

    public void setWalletCurrentFridgeReservationId(String walletCurrentFridgeReservationId) {
        this.walletCurrentFridgeReservationId = walletCurrentFridgeReservationId;
    }

    public boolean getWalletOnlineRechargeServiceSupportTicketRealTimeRefund() { return walletOnlineRechargeServiceSupportTicketRealTimeRefund; }

    public void setWalletOnlineRechargeServiceSupportTicketRealTimeRefund(boolean walletOnlineRechargeServiceSupportTicketRealTimeRefund) {
        this.walletOnlineRechargeServiceSupportTicketRealTimeRefund = walletOnlineRechargeServiceSupportTicketRealTimeRefund;
    }

    /**
     * Primitive flag, so it reads false until it is set to true.
     */
    public boolean getWalletHasCreditFridgeSupport() {
        return walletHasCreditFridgeSupport;
    }

    public void setWalletHasCreditFridgeSupport(boolean walletHasCreditFridgeSupport) {
        this.walletHasCreditFridgeSupport = walletHasCreditFridgeSupport;
    }
}
