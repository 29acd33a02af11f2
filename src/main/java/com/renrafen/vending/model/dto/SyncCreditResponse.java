package com.renrafen.vending.model.dto;

/**
 * Base of the server's answers to a credit sync; NotifyRechargeResponse adds the surveys to it.
 */
public class SyncCreditResponse {
}
