/*
 * Holds one purchasable card as plain fields with accessors: a code, a currency string, a price
 * and an address.
 */
package com.renrafen.vending.model.singlerow;

/**
 * A gift card product of the shopping catalogue.
 */
public class SingleIdeaShoppingCard {

    private String cardCode;
    private String cardCurrency;
    /**
     * Boxed Double, null until set. The price carries no currency of its own, so read it together
     * with cardCurrency.
     */
    private Double cardPrice;
    private String cardUrl;

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardCurrency() {
        return cardCurrency;
    }

    public void setCardCurrency(String cardCurrency) {
        this.cardCurrency = cardCurrency;
    }

    public Double getCardPrice() {
        return cardPrice;
    }

    public void setCardPrice(Double cardPrice) {
        this.cardPrice = cardPrice;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }
}
