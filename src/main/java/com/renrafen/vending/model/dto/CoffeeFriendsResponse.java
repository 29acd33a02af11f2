/*
 * Response carrying an array of CoffeeFriends on top of BasicResponse; the array stays null until
 * it is set.
 */
package com.renrafen.vending.model.dto;

public class CoffeeFriendsResponse extends BasicResponse {

    private CoffeeFriends[] coffeeFriends;

    public CoffeeFriends[] getCoffeeFriends() {
        return coffeeFriends;
    }

    public void setCoffeeFriends(CoffeeFriends[] coffeeFriends) {
        this.coffeeFriends = coffeeFriends;
    }
}
