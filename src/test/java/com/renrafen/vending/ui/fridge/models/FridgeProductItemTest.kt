/*
 * Writes a FridgeProductItem into a Bundle, flattens that into a Parcel and reads it back,
 * expecting an equal object. The first case has nulls and one allergen; the second has an empty
 * allergen list, a set expire time and a false flag, so null, empty and non-null values all cross
 * the parcel.
 */
package com.renrafen.vending.ui.fridge.models

import android.os.Bundle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal

// A fridge product travels between the fridge screens as a Parcelable argument.
@RunWith(AndroidJUnit4::class)
class FridgeProductItemTest {

    private fun roundTrip(item: FridgeProductItem): FridgeProductItem {
        val bundle = Bundle().apply { putParcelable("product", item) }
        val parcel = android.os.Parcel.obtain()
        parcel.writeBundle(bundle)
        // Rewinds so that reading starts at the bundle just written.
        parcel.setDataPosition(0)
        // The class loader lets the bundle rebuild the FridgeProductItem and its nested
        // AllergeneModel.
        val read = parcel.readBundle(FridgeProductItem::class.java.classLoader)!!
        parcel.recycle()
        @Suppress("DEPRECATION")
        return read.getParcelable("product")!!
    }

    @Test
    fun productWithAllergensAndNullsSurvivesTheParcel() {
        val item = FridgeProductItem(
            "Salad", null, BigDecimal("3.50"), "P1", null,
            listOf(AllergeneModel("Gluten", "Wheat", null)), null, BigDecimal("2.80"), 20, null,
            "CAT", "#00FF00", isNoteMandatory = true, isChecked = null, productClass = "FOOD"
        )
        assertEquals(item, roundTrip(item))
        val empty = item.copy(fridgeProductAllergens = emptyList(), fridgeProdExpireTime = 99L, isChecked = false)
        assertEquals(empty, roundTrip(empty))
    }
}
