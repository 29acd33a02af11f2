/*
 * Answers promo questions for the connected vending machine from two sources: the
 * shared-preference values DISCOUNT_SURCHARGE_IN_VM_SESSION and CONNECTED_TO_DISCOUNT_PROMO_VM,
 * and the promos stored in Realm. Every helper is private and static and none calls another, so
 * the class keeps no state of its own.
 */
package com.renrafen.vending.persistence.dao;

import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.model.PromoType;
import com.renrafen.vending.persistence.entity.PromoVmRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;

import io.realm.Realm;

import java.util.List;

public class PromoVendingMachinesDAO {

    // region User controls
    private static boolean hasDiscount100(){
        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.get();
        // True only when the stored value is exactly 110; a missing key reads as 0 and gives
        // false.
        return sharedPreferenceManager.getInt("DISCOUNT_SURCHARGE_IN_VM_SESSION", 0) == 110;
    }

    private static boolean hasPromoComboWithoutDiscount(List<PromoVmRealmEntity> promoList){
        boolean result = false;

        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.get();
        int daPromosCounter = 0;

        // Promos are counted only when the stored value is 0 or absent; any other value returns
        // false without looking at the list. A promo counts when its type is non-null and is
        // neither "A" nor "R", so types A, B and null give one match and true.
        if (sharedPreferenceManager.getInt("DISCOUNT_SURCHARGE_IN_VM_SESSION", 0) == 0) {
            for(PromoVmRealmEntity promo:promoList){
                if(promo.getType() != null && !promo.getType().equals("A") && !promo.getType().equals("R")){
                    daPromosCounter++;
                }
            }
        }

        if(daPromosCounter>0)
            result = true;

        return result;
    }

    private static boolean hasDiscountForCurrentVm(){
        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.get();
        return sharedPreferenceManager.getBoolean("CONNECTED_TO_DISCOUNT_PROMO_VM",false);
    }

    private static boolean hasRewardWalletPromoApplicable(Realm realm) {
        // Queries only REWARD_WALLET promos and returns true when at least one is stored.
        return RealmManager.INSTANCE.getPromosByType(new String[]{PromoType.REWARD_WALLET.toString()}, realm).size() > 0;
    }
    //endregion
}
