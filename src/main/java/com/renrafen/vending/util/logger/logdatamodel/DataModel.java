/*
 * Mutable bag of optional values that describe one logged event, filled through setters and read
 * back through getters. Every field is a wrapper or reference type, so a field that was never set
 * reads as null. No constructor is declared, so the default no-argument one is used and any subset
 * of fields can be filled. Setters store exactly the reference they are given, without validation
 * or copying.
 */
package com.renrafen.vending.util.logger.logdatamodel;

import com.renrafen.vending.model.dto.TransactionEntity;

import java.util.List;
import java.util.Map;

/**
 * Holds no logic beyond field access; fields without accessors here can only be reached from
 * inside the class.
 */
public class DataModel {

    /**
     * This field is named Integer but holds a String. Java keeps field names apart from type
     * names, so the later fields declared as Integer still use java.lang.Integer.
     */
    private String Integer;
    private String action;
    /**
     * A null userId means it was not set; nothing checks whether a value is positive or unique.
     */
    private Integer userId;
    private String statusCode;
    private String phoneNumber;
    private String deviceAddress;
    /**
     * The VM and local values are kept as two separate Longs, and nothing keeps them consistent
     * with each other.
     */
    private Long lastUpdateCreditVM;
    private Long lastUpdateCreditLocal;
    /**
     * The local and current wallet credits are separate Floats; no method compares or converts
     * them.
     */
    private Float walletLocalCredit;
    private Float walletCurrentCredit;
    private String walletBrand;
    private String type;
    /**
     * The previous and current brands are set independently, and nothing requires them to differ.
     */
    private String previousWalletBrand;
    private String currentWalletBrand;
    private Float credit;
    private Integer rackPosition;
    private Integer status;
    /**
     * This one Boolean is read by both isCreditReversal and getCreditReversal.
     */
    private Boolean creditReversal;
    private Boolean offline;
    private Boolean autologin;
    private Integer transactionId;
    private String event;
    /**
     * The raw bytes are kept by reference, so later changes to the caller's array show up here
     * too.
     */
    private byte[] valueRead;
    private String rawData;
    /**
     * The map is stored as given, so null keys or values are whatever the supplied map allows.
     */
    private Map<String,Integer> selections;
    private Long startUpTime;
    /**
     * The current and previous credit values here are Strings, unlike the Float credit fields, and
     * no conversion links them.
     */
    private String currentCredit;
    private String previousCredit;
    private String transactionBrand;
    private String ackWritten;
    private String transactionType;
    private String transactionTimeStamp;
    private String timestamp;

    /**
     * These three fields form their own group, next to the separate basicIntegrity and errorType
     * fields further down.
     */
    private Boolean sneBasicIntegrity;
    private String sneStatus;
    private String sneErrorMessage;

    private Boolean active;
    private Boolean currentTransactionsTableEmpty;
    private String stackTrace;
    private String errorStackTrace;
    private String cause;
    /**
     * Stored as a String, not a Boolean; its accessors are named getStillConnected and
     * setStillConnected.
     */
    private String isStillConnected;
    private Boolean syncSuccess;
    private Integer gattStatus;

    private Integer numDevicesFound;

    private Integer welfareServiceId;

    private String disconnectionSetting;
    private Long checkEnvElapsed;

    private String vmTimestamp;
    private Integer creditSent;
    /**
     * The list of TransactionEntity is kept by reference, so items added through the caller's list
     * afterwards also appear here.
     */
    private List<TransactionEntity> transactionList;
    private Integer vmType;

    private List<String> transTimeList;
    private List<String> bleAddressList;
    private String bleAddress;

    private Integer freeVendType;
    private Integer freeVendAvailable;

    private Integer promoId;
    private String promoType;
    private Integer promoDiscPercentage;
    private String promoDiscTitle;
    private Integer reverseTotalCount;
    private String resultCode;
    private String uuid;
    private String postUrl;

    private String id;
    private String message;
    private Integer state;
    private Boolean basicIntegrity;
    private String errorType;
    private Long bleConnectionTimeInMillis;
    private Long startConnectionCallTimeInMillis;
    private String response;
    private String paymentId;
    private String paymentType;
    private String gateway;
    private Boolean fromTap;

    /**
     * This Boolean is separate from isStillConnected, which is a String; nothing keeps the two in
     * step.
     */
    private Boolean isConnected;

    private String error;

    private Integer badRequest;
    private Boolean retry;

    private Boolean success;

    private String welfareName;
    private String welfareType;
    private String welfareDesc;
    /**
     * The remaining welfare value is a Double, while every other amount in the class is a Float or
     * a String.
     */
    private Double welfareRemainingValue;
    private String code;

    /**
     * Each getter below returns the stored value unchanged, and null when the matching setter was
     * never called.
     */
    public Long getStartUpTime() {
        return startUpTime;
    }

    /**
     * Like every setter here, this accepts null and thereby clears the field.
     */
    public void setStartUpTime(Long startUpTime) {
        this.startUpTime = startUpTime;
    }

    public String getTransactionTimeStamp() {
        return transactionTimeStamp;
    }

    public void setTransactionTimeStamp(String transactionTimeStamp) {
        this.transactionTimeStamp = transactionTimeStamp;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Returns the Long as stored; its unit is set by whoever writes it, since the class does no
     * conversion.
     */
    public Long getLastUpdateCreditVM() {
        return lastUpdateCreditVM;
    }

    public void setLastUpdateCreditVM(Long lastUpdateCreditVM) {
        this.lastUpdateCreditVM = lastUpdateCreditVM;
    }

    public Long getLastUpdateCreditLocal() {
        return lastUpdateCreditLocal;
    }

    public void setLastUpdateCreditLocal(Long lastUpdateCreditLocal) {
        this.lastUpdateCreditLocal = lastUpdateCreditLocal;
    }

    public Float getWalletLocalCredit() {
        return walletLocalCredit;
    }

    public void setWalletLocalCredit(Float walletLocalCredit) {
        this.walletLocalCredit = walletLocalCredit;
    }

    public Integer getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Integer transactionId) {
        this.transactionId = transactionId;
    }

    public Float getCredit() {
        return credit;
    }

    public void setCredit(Float credit) {
        this.credit = credit;
    }

    /**
     * Unboxes the Boolean into a primitive, so it throws NullPointerException if setCreditReversal
     * was never called or was given null. getCreditReversal returns the boxed value and can return
     * null safely.
     */
    public boolean isCreditReversal() {
        return creditReversal;
    }

    public void setCreditReversal(Boolean creditReversal) {
        this.creditReversal = creditReversal;
    }

    public Integer getRackPosition() {
        return rackPosition;
    }

    public void setRackPosition(Integer rackPosition) {
        this.rackPosition = rackPosition;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Float getWalletCurrentCredit() {
        return walletCurrentCredit;
    }

    public void setWalletCurrentCredit(Float walletCurrentCredit) {
        this.walletCurrentCredit = walletCurrentCredit;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Boxed counterpart of isCreditReversal; it can return null, so callers comparing it should
     * use Boolean.TRUE.equals.
     */
    public Boolean getCreditReversal() {
        return creditReversal;
    }

    public Integer getNumDevicesFound() {
        return numDevicesFound;
    }

    public void setNumDevicesFound(Integer numDevicesFound) {
        this.numDevicesFound = numDevicesFound;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the same array instance that was stored, so writing into it changes the value held
     * here.
     */
    public byte[] getValueRead() {
        return valueRead;
    }

    /**
     * Keeps the given array itself; pass a copy if the caller will reuse its buffer.
     */
    public void setValueRead(byte[] valueRead) {
        this.valueRead = valueRead;
    }

    public Boolean getAutologin() {
        return autologin;
    }

    public void setAutologin(Boolean autologin) {
        this.autologin = autologin;
    }

    /**
     * Returns null, not false, when the value was never set.
     */
    public Boolean getOffline() {
        return offline;
    }

    public void setOffline(Boolean offline) {
        this.offline = offline;
    }

    public String getWalletBrand() {
        return walletBrand;
    }

    public void setWalletBrand(String walletBrand) {
        this.walletBrand = walletBrand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPreviousWalletBrand() {
        return previousWalletBrand;
    }

    public void setPreviousWalletBrand(String previousWalletBrand) {
        this.previousWalletBrand = previousWalletBrand;
    }

    public String getCurrentWalletBrand() {
        return currentWalletBrand;
    }

    public void setCurrentWalletBrand(String currentWalletBrand) {
        this.currentWalletBrand = currentWalletBrand;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getBasicIntegrity() {
        return basicIntegrity;
    }

    public void setBasicIntegrity(Boolean basicIntegrity) {
        this.basicIntegrity = basicIntegrity;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getSneStatus() {
        return sneStatus;
    }

    public void setSneStatus(String sneStatus) {
        this.sneStatus = sneStatus;
    }

    public Boolean getSneBasicIntegrity() {
        return sneBasicIntegrity;
    }

    public void setSneBasicIntegrity(Boolean sneBasicIntegrity) {
        this.sneBasicIntegrity = sneBasicIntegrity;
    }

    public String getSneErrorMessage() {
        return sneErrorMessage;
    }

    public void setSneErrorMessage(String sneErrorMessage) {
        this.sneErrorMessage = sneErrorMessage;
    }

    public Long getCheckEnvElapsed() {
        return checkEnvElapsed;
    }

    public void setCheckEnvElapsed(Long checkEnvElapsed) {
        this.checkEnvElapsed = checkEnvElapsed;
    }

    public Long getBleConnectionTimeInMillis() {
        return bleConnectionTimeInMillis;
    }

    public void setBleConnectionTimeInMillis(Long bleConnectionTimeInMillis) {
        this.bleConnectionTimeInMillis = bleConnectionTimeInMillis;
    }

    public Long getStartConnectionCallTimeInMillis() {
        return startConnectionCallTimeInMillis;
    }

    public void setStartConnectionCallTimeInMillis(Long startConnectionCallTimeInMillis) {
        this.startConnectionCallTimeInMillis = startConnectionCallTimeInMillis;
    }

    public Integer getWelfareServiceId() {
        return welfareServiceId;
    }

    public void setWelfareServiceId(Integer welfareServiceId) {
        this.welfareServiceId = welfareServiceId;
    }

    public String getCurrentCredit() {
        return currentCredit;
    }

    public void setCurrentCredit(String currentCredit) {
        this.currentCredit = currentCredit;
    }

    public String getPreviousCredit() {
        return previousCredit;
    }

    public void setPreviousCredit(String previousCredit) {
        this.previousCredit = previousCredit;
    }

    public String getTransactionBrand() {
        return transactionBrand;
    }

    public void setTransactionBrand(String transactionBrand) {
        this.transactionBrand = transactionBrand;
    }

    public String getAckWritten() {
        return ackWritten;
    }

    public void setAckWritten(String ackWritten) {
        this.ackWritten = ackWritten;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getErrorStackTrace() {
        return errorStackTrace;
    }

    public void setErrorStackTrace(String errorStackTrace) {
        this.errorStackTrace = errorStackTrace;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getCurrentTransactionsTableEmpty() {
        return currentTransactionsTableEmpty;
    }

    public void setCurrentTransactionsTableEmpty(Boolean currentTransactionsTableEmpty) {
        this.currentTransactionsTableEmpty = currentTransactionsTableEmpty;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    /**
     * Returns the String held in isStillConnected, for example "true" if that text was stored; it
     * is not parsed into a Boolean.
     */
    public String getStillConnected() {
        return isStillConnected;
    }

    public void setStillConnected(String isStillConnected) {
        this.isStillConnected = isStillConnected;
    }

    public Boolean getSyncSuccess() {
        return syncSuccess;
    }

    public void setSyncSuccess(Boolean syncSuccess) {
        this.syncSuccess = syncSuccess;
    }

    public Integer getGattStatus() {
        return gattStatus;
    }

    public void setGattStatus(Integer gattStatus) {
        this.gattStatus = gattStatus;
    }

    public Integer getVmType() {
        return vmType;
    }

    public void setVmType(Integer vmType) {
        this.vmType = vmType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it also change this
     * model.
     */
    public List<TransactionEntity> getTransactionList() {
        return transactionList;
    }

    /**
     * Accepts null or an empty list, and the two stay distinct when read back.
     */
    public void setTransactionList(List<TransactionEntity> transactionList) {
        this.transactionList = transactionList;
    }

    public Integer getFreeVendType() {
        return freeVendType;
    }

    public void setFreeVendType(Integer freeVendType) {
        this.freeVendType = freeVendType;
    }

    public Integer getFreeVendAvailable() {
        return freeVendAvailable;
    }

    public void setFreeVendAvailable(Integer freeVendAvailable) {
        this.freeVendAvailable = freeVendAvailable;
    }

    public Integer getPromoId() {
        return promoId;
    }

    public void setPromoId(Integer promoId) {
        this.promoId = promoId;
    }

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public Integer getPromoDiscPercentage() {
        return promoDiscPercentage;
    }

    public void setPromoDiscPercentage(Integer promoDiscPercentage) {
        this.promoDiscPercentage = promoDiscPercentage;
    }

    public String getPromoDiscTitle() {
        return promoDiscTitle;
    }

    public void setPromoDiscTitle(String promoDiscTitle) {
        this.promoDiscTitle = promoDiscTitle;
    }

    public Integer getReverseTotalCount() {
        return reverseTotalCount;
    }

    public void setReverseTotalCount(Integer reverseTotalCount) {
        this.reverseTotalCount = reverseTotalCount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Returns the live map; callers iterating it should not change it at the same time from
     * elsewhere.
     */
    public Map<String, Integer> getSelections() {
        return selections;
    }

    public void setSelections(Map<String, Integer> selections) {
        this.selections = selections;
    }

    /**
     * Returns the String field named Integer, not a number.
     */
    public String getInteger() {
        return Integer;
    }

    public void setInteger(String integer) {
        // No this qualifier is needed here because the parameter is the lowercase name integer, so
        // Integer can only mean the field.
        Integer = integer;
    }

    public String getWelfareName() {
        return welfareName;
    }

    public void setWelfareName(String welfareName) {
        this.welfareName = welfareName;
    }

    public String getWelfareType() {
        return welfareType;
    }

    public void setWelfareType(String welfareType) {
        this.welfareType = welfareType;
    }

    public String getWelfareDesc() {
        return welfareDesc;
    }

    public void setWelfareDesc(String welfareDesc) {
        this.welfareDesc = welfareDesc;
    }

    /**
     * Returns the boxed Double; unboxing it without a null check throws when it was never set.
     */
    public Double getWelfareRemainingValue() {
        return welfareRemainingValue;
    }

    /**
     * Any Double is stored as given, including negative, NaN or null.
     */
    public void setWelfareRemainingValue(Double welfareRemainingValue) {
        this.welfareRemainingValue = welfareRemainingValue;
    }

    /**
     * Returns the code String as stored; no format is enforced.
     */
    public String getCode() {
        return code;
    }

    /**
     * Last setter in the class; like the others, it only replaces the reference.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
