package com.renrafen.vending;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renrafen.vending";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "argentaProductionGms";
  public static final String PROTOCOL = "https://";
  public static final String HOST = "backend.example";
  public static final String PORT = "443";
  public static final boolean SHOULD_PERFORM_RECOVERY_ON_AUTO_LOGIN = Boolean.parseBoolean("true");
  public static final boolean PRIVACY_CONSENT_DISABLED = Boolean.parseBoolean("false");
  public static final String VERSION_NAME = "4.2.0";
  public static final String BRAND = "01";
  public static final String FLAVOR_brand = "argenta";
  public static final String SERVICE_USED = "gms111";
  public static final String FLAVOR_services = "gms";
  public static final String BT_VERSION_IN_WELCOME = "25";
  public static final String MIN_SDK_VERSION = "AND 7.0";
  public static final boolean SHOULD_SEND_NEXI_USER_ID = Boolean.parseBoolean("false");
  public static final String TUTORIAL_LANGUAGE = "it";
  public static final int REALM_SCHEMA_VERSION = 270;
  public static final String CERTIFICATE_PIN = "sha256/BCI9MGu3jLVrfUf46xceUfw6m+ozIyTuPmRSK/kCon4=";
  public static final String CERTIFICATE_PIN_2 = "sha256/x274XFtkgh8C6/JOXBeQ+4MyHN/Vi4+gR0NtScD1jpg=";
  public static final boolean SHIELD = Boolean.parseBoolean("false");
  public static final boolean TAMPER_CHECK = Boolean.parseBoolean("false");
  public static final int VERSION_CODE = 270;
  public static final boolean SINGLE_WALLET = true;
  public static final String TRUST_STORE_ASSET_NAME = "production.bks";
  public static final String FLAVOR_environment = "production";
  public static final boolean SHOULD_SHOW_FB_LOGIN = Boolean.parseBoolean("true");
  public static final boolean XPAY_PRODUCTION = Boolean.parseBoolean("true");
}
