package com.renrafen.vending.model.dto;

/**
 * Login data handed to a FacebookManagerLoginListener when the Facebook login succeeds.
 */
public class LoginFacebookRequest {
}
