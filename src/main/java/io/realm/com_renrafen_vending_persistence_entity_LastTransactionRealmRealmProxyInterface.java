/*
 * Declares the accessor contract for a stored transaction record. Each of its 33 properties has a
 * realmGet$ method that returns the value and a realmSet$ method that takes the same type. Every
 * read and write goes through these pairs, so any property added here needs both methods, with
 * matching types, in every implementing class.
 */
package io.realm;

public interface com_renrafen_vending_persistence_entity_LastTransactionRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$paymentId();
    public void realmSet$paymentId(String value);
    public String realmGet$transactionId();
    public void realmSet$transactionId(String value);
    /**
     * ackWritten is a primitive boolean, so it can never be null and only ever reads as true or
     * false; rollbacked works the same way, unlike the boxed isFreeVend and retry.
     */
    public boolean realmGet$ackWritten();
    public void realmSet$ackWritten(boolean value);
    public String realmGet$transactionBleName();
    public void realmSet$transactionBleName(String value);
    public String realmGet$transactionBleAddress();
    public void realmSet$transactionBleAddress(String value);
    public String realmGet$fromUser();
    public void realmSet$fromUser(String value);
    public String realmGet$toUser();
    public void realmSet$toUser(String value);
    public String realmGet$transactionVMSerialNum();
    public void realmSet$transactionVMSerialNum(String value);
    /**
     * transactionVmTimestamp is a boxed Long, while the timestamp property further down is a
     * String, so the two hold values of different types.
     */
    public Long realmGet$transactionVmTimestamp();
    public void realmSet$transactionVmTimestamp(Long value);
    public String realmGet$transferId();
    public void realmSet$transferId(String value);
    public Integer realmGet$currentTransactionId();
    public void realmSet$currentTransactionId(Integer value);
    public Integer realmGet$discountId();
    public void realmSet$discountId(Integer value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public Integer realmGet$rackPosition();
    public void realmSet$rackPosition(Integer value);
    public Integer realmGet$discountSurcharge();
    public void realmSet$discountSurcharge(Integer value);
    /**
     * welfareAmount is the only Double property; like the boxed Integer and Long properties, it
     * can be null, so callers must check for null before unboxing it into a primitive.
     */
    public Double realmGet$welfareAmount();
    public void realmSet$welfareAmount(Double value);
    public Integer realmGet$welfareServiceId();
    public void realmSet$welfareServiceId(Integer value);
    public Integer realmGet$creditSent();
    public void realmSet$creditSent(Integer value);
    public boolean realmGet$rollbacked();
    public void realmSet$rollbacked(boolean value);
    public Integer realmGet$badRequest();
    public void realmSet$badRequest(Integer value);
    public String realmGet$note();
    public void realmSet$note(String value);
    public String realmGet$hashFieldCustom();
    public void realmSet$hashFieldCustom(String value);
    public String realmGet$sessionToken();
    public void realmSet$sessionToken(String value);
    public String realmGet$walletBrand();
    public void realmSet$walletBrand(String value);
    public String realmGet$paymentMethodType();
    public void realmSet$paymentMethodType(String value);
    /**
     * isFreeVend and retry are boxed Boolean values that can also be null, and unboxing a null
     * into a primitive boolean throws NullPointerException.
     */
    public Boolean realmGet$isFreeVend();
    public void realmSet$isFreeVend(Boolean value);
    public String realmGet$notificationId();
    public void realmSet$notificationId(String value);
    public Boolean realmGet$retry();
    public void realmSet$retry(Boolean value);
    public String realmGet$currentCreditField();
    public void realmSet$currentCreditField(String value);
    public String realmGet$previousCreditField();
    public void realmSet$previousCreditField(String value);
    public String realmGet$timestamp();
    public void realmSet$timestamp(String value);
    public String realmGet$typeField();
    public void realmSet$typeField(String value);
}
