package com.renrafen.vending.micromarket

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.repository.MicroMarketRepository
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.models.ResultWrapper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal

// The products of a micro-market's door, once it is unlocked: the cart's product list and the barcode scan; then the
// server's rules of the product list and the barcode lookup.
@RunWith(AndroidJUnit4::class)
class MicroMarketProductsTest {

    private val phone = "+393331000913"
    private val address = "A0:43:DB:00:09:13"

    @Before
    fun startServer() = AppRun.startBackend()

    private fun shopWithProducts() {
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        Backend.addMicroMarketDoor("01", "MK000913", "Corner shop", address.replace(":", ""))
        Backend.addMicroMarketProduct("MK000913", "MK-W05", "Still water", BigDecimal("0.50"), "8000000000011")
        Backend.addMicroMarketProduct("MK000913", "MK-A12", "Apple juice", BigDecimal("1.20"), "8000000000028")
    }

    @Test
    fun theShopAnswersItsOwnProductsAndBarcodes() {
        AppRun.storedUser(phone) { shopWithProducts() }
        AppRun.start()
        val repository = MicroMarketRepository(HttpClientSelector.smartVendingApi, RequestHelper(AppRun.app), VmModeManager(AppRun.app.resources))
        val door = VmUtil.parseVendingMachine(address, "RVA7000913")
        runBlocking {
            // the shop's products, none of them in the cart yet
            val list = (repository.getFridgeProductList(door, 1) as ResultWrapper.Success).response.fridgeProductsList!!
            assertEquals(listOf("Still water" to BigDecimal("0.50"), "Apple juice" to BigDecimal("1.20")),
                list.map { it.fridgeProdDes to it.fridgeProdPrice })
            assertEquals(listOf(0, 0), list.map { it.fridgeProdQuantity })

            // a barcode of the shop: its product
            val juice = (repository.getProductByBarcode(door, 1, "8000000000028") as ResultWrapper.Success).response
            assertNull(juice.message)
            assertEquals("MK-A12" to BigDecimal("1.20"), juice.fridgeProdCod to juice.fridgeProdPrice)
            // a barcode that the shop does not sell: the message the scan shows
            val unknown = (repository.getProductByBarcode(door, 1, "8000000000035") as ResultWrapper.Success).response
            assertEquals("This product is not sold in this shop.", unknown.message)
            assertNull(unknown.fridgeProdCod)

            // a door that is no micro-market's has no barcode lookup
            val other = VmUtil.parseVendingMachine("A0:43:DB:00:09:14", "RVA7000914")
            assertTrue(repository.getProductByBarcode(other, 1, "8000000000028") is ResultWrapper.Error)
        }
    }
}
