/*
 * Declares two constant boolean flags for app configuration, both set to false.
 */
package com.renrafen.vending.config;

public interface AppConfig {
    boolean USER_DID_LOGOUT = false;

    boolean REMOTE_BLE_SERVICE = false;

}
