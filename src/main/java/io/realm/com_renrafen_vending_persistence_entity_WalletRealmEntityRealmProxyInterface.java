/*
 * Declares the accessor contract for a persisted wallet record: each stored property appears as
 * one realmGet$/realmSet$ pair, covering text settings, numeric limits and counters, feature
 * flags, and links to service lists and a current club object. Any implementing class has to
 * provide every pair. The interface holds no state and imposes no order between calls; a getter
 * only reads back what its matching setter wrote to the same implementing object.
 */
package io.realm;

import com.renrafen.vending.persistence.entity.CurrentClubRealmEntity;
import com.renrafen.vending.persistence.entity.WalletServicePriorityItemsRealmEntity;
import com.renrafen.vending.persistence.entity.WalletServicesRealmEntity;

/**
 * The realmGet$ and realmSet$ prefixes must stay exactly as written, because callers invoke these
 * methods by their full names. Renaming a property means changing both members of its pair and
 * every implementation.
 */
public interface com_renrafen_vending_persistence_entity_WalletRealmEntityRealmProxyInterface {
    public String realmGet$walletName();
    public void realmSet$walletName(String value);
    public String realmGet$walletCurrencyCode();
    public void realmSet$walletCurrencyCode(String value);
    /**
     * Primitive int, so this value can never be null; a caller cannot tell an unset value from
     * zero by type alone.
     */
    public int realmGet$walletDecimalPlaces();
    public void realmSet$walletDecimalPlaces(int value);
    public String realmGet$walletCountryCode();
    public void realmSet$walletCountryCode(String value);
    /**
     * Unlike the int properties, these three Integer properties are boxed and can hold null. Code
     * that reads them into an int must check for null first, or unboxing throws a
     * NullPointerException.
     */
    public Integer realmGet$walletPromoCounter();
    public void realmSet$walletPromoCounter(Integer value);
    public Integer realmGet$walletTicketAutomationNetworkIssueThreshold();
    public void realmSet$walletTicketAutomationNetworkIssueThreshold(Integer value);
    public Integer realmGet$walletTicketAutomationRequestTimeout();
    public void realmSet$walletTicketAutomationRequestTimeout(Integer value);
    public String realmGet$walletBrand();
    public void realmSet$walletBrand(String value);
    public String realmGet$walletLocalNamePrefix();
    public void realmSet$walletLocalNamePrefix(String value);
    public String realmGet$walletBrandLogoUrl();
    public void realmSet$walletBrandLogoUrl(String value);
    public String realmGet$walletMainOfficeCod();
    public void realmSet$walletMainOfficeCod(String value);
    /**
     * The six free-item counts and clubUserNumGift are primitive ints. None of them can be null,
     * and nothing in this contract limits their range, including negative values.
     */
    public int realmGet$walletFreeVend();
    public void realmSet$walletFreeVend(int value);
    public int realmGet$walletFreeVendSnack();
    public void realmSet$walletFreeVendSnack(int value);
    public int realmGet$walletFreeVendCold();
    public void realmSet$walletFreeVendCold(int value);
    public int realmGet$walletFreeVendMixed();
    public void realmSet$walletFreeVendMixed(int value);
    public int realmGet$walletFreeVendNonFood();
    public void realmSet$walletFreeVendNonFood(int value);
    public int realmGet$walletFreeRecycle();
    public void realmSet$walletFreeRecycle(int value);
    public int realmGet$clubUserNumGift();
    public void realmSet$clubUserNumGift(int value);
    /**
     * Every boolean property in this interface uses primitive boolean. Each flag is therefore
     * always true or false, with no third "unknown" state.
     */
    public boolean realmGet$walletShowInAppBanner();
    public void realmSet$walletShowInAppBanner(boolean value);
    public boolean realmGet$walletHasLoyaltySession();
    public void realmSet$walletHasLoyaltySession(boolean value);
    public boolean realmGet$walletHasCallFriendSession();
    public void realmSet$walletHasCallFriendSession(boolean value);
    public boolean realmGet$walletHasShopping();
    public void realmSet$walletHasShopping(boolean value);
    public boolean realmGet$walletHasFridgeCatalog();
    public void realmSet$walletHasFridgeCatalog(boolean value);
    public boolean realmGet$walletHasCreditFridgeSupport();
    public void realmSet$walletHasCreditFridgeSupport(boolean value);
    public boolean realmGet$walletHasMicroMarket();
    public void realmSet$walletHasMicroMarket(boolean value);
    public boolean realmGet$walletHasCardNfc();
    public void realmSet$walletHasCardNfc(boolean value);
    /**
     * The credit amount is kept as a String rather than a number. Any parsing or arithmetic on it
     * falls to the caller, as it does for walletMaxVmCreditField.
     */
    public String realmGet$walletCreditField();
    public void realmSet$walletCreditField(String value);
    /**
     * Stored as a primitive double, so the value is binary floating point, and a step such as 0.1
     * is not represented exactly.
     */
    public double realmGet$walletMicroCreditStep();
    public void realmSet$walletMicroCreditStep(double value);
    public String realmGet$walletMaxVmCreditField();
    public void realmSet$walletMaxVmCreditField(String value);
    public boolean realmGet$walletHasTicketHistory();
    public void realmSet$walletHasTicketHistory(boolean value);
    public boolean realmGet$walletHasGenerateOtp();
    public void realmSet$walletHasGenerateOtp(boolean value);
    public boolean realmGet$walletHasVerifyOtp();
    public void realmSet$walletHasVerifyOtp(boolean value);
    /**
     * A primitive long with no unit fixed by this contract; callers must agree among themselves on
     * what it counts.
     */
    public long realmGet$walletLastUpdate();
    public void realmSet$walletLastUpdate(long value);
    public String realmGet$walletCurrentFridgeReservationId();
    public void realmSet$walletCurrentFridgeReservationId(String value);
    public String realmGet$walletFridgeReservationMode();
    public void realmSet$walletFridgeReservationMode(String value);
    public boolean realmGet$walletNeverShowReservationUnavailable();
    public void realmSet$walletNeverShowReservationUnavailable(boolean value);
    public boolean realmGet$walletHasTake5Service();
    public void realmSet$walletHasTake5Service(boolean value);
    public String realmGet$walletOnlineRechargeService();
    public void realmSet$walletOnlineRechargeService(String value);
    public boolean realmGet$walletOnlineRechargeServiceSupportOneClick();
    public void realmSet$walletOnlineRechargeServiceSupportOneClick(boolean value);
    public boolean realmGet$walletOnlineRechargeServiceSupportTicketRealTimeRefund();
    public void realmSet$walletOnlineRechargeServiceSupportTicketRealTimeRefund(boolean value);
    public boolean realmGet$walletRechargeServiceWorksWithNotification();
    public void realmSet$walletRechargeServiceWorksWithNotification(boolean value);
    public double realmGet$walletOnlineRechargeStep();
    public void realmSet$walletOnlineRechargeStep(double value);
    public int realmGet$walletOnlineRechargeMaxStepNum();
    public void realmSet$walletOnlineRechargeMaxStepNum(int value);
    /**
     * This is a boxed Double and may be null, unlike the primitive walletOnlineRechargeStep above.
     * A missing default can therefore be told apart from 0.0, but callers must check for null
     * before unboxing it.
     */
    public Double realmGet$walletDefaultOnlineRechargeStep();
    public void realmSet$walletDefaultOnlineRechargeStep(Double value);
    public int realmGet$walletPrivacyConsentThreshold();
    public void realmSet$walletPrivacyConsentThreshold(int value);
    public boolean realmGet$walletTicketAutomationEnabled();
    public void realmSet$walletTicketAutomationEnabled(boolean value);
    /**
     * The two list properties take and return a whole RealmList of linked entity objects rather
     * than single elements.
     */
    public RealmList<WalletServicesRealmEntity> realmGet$walletServices();
    public void realmSet$walletServices(RealmList<WalletServicesRealmEntity> value);
    public RealmList<WalletServicePriorityItemsRealmEntity> realmGet$walletServicePriorityItems();
    public void realmSet$walletServicePriorityItems(RealmList<WalletServicePriorityItemsRealmEntity> value);
    /**
     * A single linked object rather than a list; as a reference type, its getter may return null.
     */
    public CurrentClubRealmEntity realmGet$currentClubEntity();
    public void realmSet$currentClubEntity(CurrentClubRealmEntity value);
}
