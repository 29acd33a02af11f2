/*
 * Pairs the list of supported method types with the Fondy init response. Both are private, set
 * only by the constructor and read through getters; the list is kept by reference, so the receiver
 * sees the caller's own list, and changes made to it by either side are shared.
 */
package com.renrafen.vending.manager.eventbus.event;

import java.util.List;
import com.renrafen.vending.model.dto.FondyInitResponse;
import com.renrafen.vending.model.dto.SupportedPaymentMethods;

/**
 * Shows the Fondy payment methods the merchant supports.
 */
public class OpenFondyBottomSheetPaymentMethods {

    private List<SupportedPaymentMethods> supportedPaymentMethodTypes;
    private FondyInitResponse fondyInitResponse;

    public OpenFondyBottomSheetPaymentMethods(List<SupportedPaymentMethods> supportedPaymentMethodTypes, FondyInitResponse fondyInitResponse) {
        this.supportedPaymentMethodTypes = supportedPaymentMethodTypes;
        this.fondyInitResponse = fondyInitResponse;
    }

    public List<SupportedPaymentMethods> getSupportedPaymentMethodTypes() {
        return supportedPaymentMethodTypes;
    }

    public FondyInitResponse getFondyInitResponse() {
        return fondyInitResponse;
    }
}
