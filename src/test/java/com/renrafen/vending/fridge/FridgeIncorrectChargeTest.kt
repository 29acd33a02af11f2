/*
 * Claims fridge products the wallet was charged for wrongly, and checks the CREDIT_FRIDGE ticket
 * the server opens. claimProducts sets up the office, its products and a fridge, starts the app
 * and makes a purchase of P1 and P2. It then walks from the support tab through the credit-problem
 * lists to the purchase's product list. A product can join the claim in three ways: picked from
 * the purchase, scanned by its tag, or typed by its code. The send button stays disabled until a
 * note is written.
 */
package com.renrafen.vending.fridge

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.ReportCreditProblemActivity
import com.renrafen.vending.ui.fragment.SelectReportFragment
import com.renrafen.vending.ui.fridge_incorrect_charge.FridgeIncorrectChargeActivity
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.list.FridgeIncorrectChargeListFragment
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.manual_add.FridgeIncorrectChargeManualAddFragment
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.products.FridgeIncorrectChargeProductListFragment
import com.renrafen.vending.ui.fridge_incorrect_charge.ui.scan_tag.FridgeIncorrectChargeScanFragment
import com.renrafen.vending.scan.Camera
import com.renrafen.vending.ui.main_page.support.SupportFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

// The claim of an incorrect fridge charge: from the support tab's credit problems, the user picks a fridge purchase
// of the wallet, the product charged wrongly, describes it and sends the claim; the server opens a CREDIT_FRIDGE
// ticket for the product's price.
@RunWith(AndroidJUnit4::class)
class FridgeIncorrectChargeTest {

    /**
     * Each test uses its own phone and fridge address, so that tickets and fridges don't mix on
     * the server, which stays alive between tests.
     */
    private val phone = "+393331000921"
    private val address = "A0:43:DB:00:09:21"

    @Before
    fun startServer() = AppRun.startBackend()

    // the server lives on for the other test classes of the JVM, whose wallets have no fridges
    @After
    fun closeFridges() = Backend.closeFridgeOffices("01")

    /**
     * On failure, the assertion's message lists every text the list shows. The click goes to the
     * direct child row that contains the text, not to the TextView itself.
     */
    private fun clickRowWithText(list: RecyclerView, text: String) {
        assertTrue(AppRun.views(list).mapNotNull { (it as? TextView)?.text }.joinToString(),
            AppRun.settle { AppRun.views(list).any { (it as? TextView)?.text?.toString() == text } })
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> AppRun.views(row).any { (it as? TextView)?.text?.toString() == text } }.performClick()
    }

    /** The user bought a salad and a fruit cup at the fridge (the session paid by the wallet, the door closed). */
    private fun fridgePurchase(phone: String, address: String) =
        Backend.fridgePurchase(phone, address.replace(":", ""), listOf("P1", "P2"))

    private fun fridgeAtTheOffice(phone: String, address: String) {
        // Ticket automation is switched on for this wallet so that sending the claim produces a
        // ticket the test can read back.
        Backend.enableTicketAutomation(phone, "01")
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        Backend.addFridgeOffice("01", "OF1", "Head office", "Milan", "Via Roma 1")
        Backend.addFridgeProduct("01", "OF1", "P1", "Pasta salad", "SAL", "Salads", BigDecimal("4.50"), null, 3)
        Backend.addFridgeProduct("01", "OF1", "P2", "Fruit cup", "FRU", "Fruit", BigDecimal("2.00"), BigDecimal("1.50"), 2)
        Backend.addFridge("01", "OF1", address.replace(":", ""))
    }

    /** From the support tab to the claim of [phone]'s fridge purchase at [address]: its products. */
    private fun claimProducts(phone: String, address: String, catalogue: () -> Unit = {}): android.app.Activity {
        // catalogue runs after the office is set up, so extra products land in the same office.
        AppRun.storedUser(phone) { fridgeAtTheOffice(phone, address); catalogue() }
        val main = AppRun.start()
        AppRun.networkAvailable()
        // The app must have loaded the wallet of brand "01" before the purchase is made.
        assertTrue(AppRun.settle { UserWalletDAO.getCurrentWalletBrand() == "01" })
        fridgePurchase(phone, address)

        // support tab, report list, credit problem, incorrect fridge charge
        main.findViewById<View>(R.id.action_support).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SupportFragment } })
        main.findViewById<View>(R.id.reportCard).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SelectReportFragment } })
        // Rows are matched by the app's own strings, so the match holds in any language.
        clickRowWithText(main.findViewById(R.id.report_rv), main.getString(R.string.credit_problem))
        val credit = AppRun.follow(main)
        assertTrue(credit is ReportCreditProblemActivity)
        clickRowWithText(credit.findViewById(R.id.report_rv), main.getString(R.string.unauthorized_fridge_charge_title))
        val claim = AppRun.follow(credit)
        assertTrue(claim is FridgeIncorrectChargeActivity)

        // the wallet's fridge purchase, then its products: the salad was not taken
        assertTrue(AppRun.settle { AppRun.visibleFragments(claim).any { it is FridgeIncorrectChargeListFragment } })
        val purchases = claim.findViewById<RecyclerView>(R.id.transactionCardRecycler)
        // The single purchase made above gives exactly one row.
        assertTrue(AppRun.settle { purchases.childCount == 1 })
        purchases.getChildAt(0).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(claim).any { it is FridgeIncorrectChargeProductListFragment } })
        return claim
    }

    @Test
    fun aProductChargedWronglyAtTheFridgeIsClaimedForItsPrice() {
        val claim = claimProducts(phone, address)
        clickRowWithText(claim.findViewById(R.id.detailCardRecycler), "Pasta salad")
        claim.findViewById<EditText>(R.id.valueNote).setText("I did not take the salad")
        val send = claim.findViewById<View>(R.id.sendReportBtn)
        // The note has been written, so sending is allowed.
        assertTrue(send.isEnabled)
        send.performClick()

        assertTrue(AppRun.settle { Backend.tickets(phone).isNotEmpty() })
        val ticket = Backend.tickets(phone).single()
        assertEquals("CREDIT_FRIDGE", ticket["ticketSubtype"])
        assertEquals("I did not take the salad", ticket["ticketNotes"])
        // Only the picked product is claimed, even though the purchase also includes P2.
        assertEquals(listOf("P1"), ticket["fridgeProducts"])
        // 4.50 is the salad's price. compareTo ignores scale.
        assertEquals(0, BigDecimal("4.50").compareTo(ticket["ticketCreditAmount"] as BigDecimal))
    }

    /** The yogurt stands in the fridge too; the purchase did not take it. */
    private fun yogurt() =
        Backend.addFridgeProduct("01", "OF1", "P4", "Yogurt", "DAI", "Dairy", BigDecimal("1.20"), null, 4)

    /** The claim's last row opens the tag scanner. */
    private fun openScanner(claim: android.app.Activity) {
        // Camera permission and a back camera are set up before the scanner opens.
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.CAMERA)
        Camera.phoneWithBackCamera()
        val products = claim.findViewById<RecyclerView>(R.id.detailCardRecycler)
        clickRowWithText(products, claim.getString(R.string.fridge_incorrect_charge_scan_tag))
        assertTrue(AppRun.settle { AppRun.visibleFragments(claim).any { it is FridgeIncorrectChargeScanFragment } })
    }

    /** The product list shows [name] again, checked; the note is asked for, and the claim is sent. */
    private fun sendWith(claim: android.app.Activity, name: String, phone: String) {
        // A product that was added makes the flow return to the product list, and the wait covers
        // the transition's animation.
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(claim).any { it is FridgeIncorrectChargeProductListFragment }
            && AppRun.views(claim.findViewById(R.id.detailCardRecycler)).any { (it as? TextView)?.text?.toString() == name } })
        val send = claim.findViewById<View>(R.id.sendReportBtn)
        // The send button stays disabled until the note is filled in.
        assertTrue(!send.isEnabled)
        claim.findViewById<EditText>(R.id.valueNote).setText("I took the yogurt, not this")
        assertTrue(send.isEnabled)
        send.performClick()
        assertTrue(AppRun.settleAnimated { Backend.tickets(phone).isNotEmpty() })
    }

    @Test
    fun aProductScannedByItsTagJoinsTheClaim() {
        // A separate claimant and address from the other tests, so single() finds only this
        // claim's ticket.
        val claimant = "+393331000923"
        val claim = claimProducts(claimant, "A0:43:DB:00:09:23") { yogurt() }
        openScanner(claim)
        // windowShown is called with the claim before the tag is shown and again with false after
        // the ticket exists, so the two calls bracket the scan.
        AppRun.windowShown(claim)
        val scanner = AppRun.visibleFragments(claim).single { it is FridgeIncorrectChargeScanFragment }
        Camera.showToCamera(scanner, "P4")
        sendWith(claim, "Yogurt", claimant)
        AppRun.windowShown(claim, false)

        val ticket = Backend.tickets(claimant).single()
        assertEquals("CREDIT_FRIDGE", ticket["ticketSubtype"])
        // Products that join the claim after the purchase are sent in fridgeProductsScanned, apart
        // from the purchase's fridgeProducts.
        assertEquals(listOf("P4"), ticket["fridgeProductsScanned"])
    }

    @Test
    fun aProductTypedByItsCodeJoinsTheClaim() {
        val claimant = "+393331000924"
        val claim = claimProducts(claimant, "A0:43:DB:00:09:24") { yogurt() }
        openScanner(claim)
        // The scanner's manual option leads to a code field instead of the camera.
        claim.findViewById<View>(R.id.manualScan).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(claim).any { it is FridgeIncorrectChargeManualAddFragment } })
        claim.findViewById<EditText>(R.id.codeEdt).setText("P4")
        claim.findViewById<View>(R.id.confirmButton).performClick()
        sendWith(claim, "Yogurt", claimant)

        // A typed code ends up in the same field as a scanned tag.
        assertEquals(listOf("P4"), Backend.tickets(claimant).single()["fridgeProductsScanned"])
    }
}
