/*
 * Exercises the wallet's welfare services screen against the test backend, reached from the home
 * banner through openServices. Tests prepare the server in the onServer block, either by issuing a
 * code or by adding a service directly. They then drive the screen by typing, scanning or tapping
 * list entries. activeServices reads the service names from the arguments of the visible
 * active-tab list fragment, so checks follow what the list was given rather than its rows. Results
 * are checked both on screen and on the backend: credit, free vends and the services held by phone
 * and brand "01". Compose entries are tapped through the empty compose rule.
 */
package com.renrafen.vending.services

import android.Manifest
import android.app.Activity
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.model.dto.WelfareServiceProfile
import com.renrafen.vending.scan.Camera
import com.renrafen.vending.ui.additional_services.AdditionalServicesActivity
import com.renrafen.vending.ui.additional_services.add.AddWelfareServiceFragment
import com.renrafen.vending.ui.additional_services.detail.bonus.WelfareServiceBonusDetailFragment
import com.renrafen.vending.ui.additional_services.detail.free_vend.WelfareServiceFreeVendDetailFragment
import com.renrafen.vending.ui.additional_services.list.WelfareServicesListFragment
import com.renrafen.vending.ui.additional_services.success.SuccessWelfareServiceFragment
import com.renrafen.vending.ui.scan_vending_point.ScanVendingPointActivity
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

// Welfare services: the home page's "your codes" banner opens the wallet's services; a code the operator issued adds
// its service (here credit, which reaches the wallet) and the list shows it; a service's details show what is left of
// it; a code's barcode, read by the scanner from the list, adds it too.
@RunWith(AndroidJUnit4::class)
class WelfareServicesTest {

    /**
     * An empty rule sets no content; it only lets onNodeWithText find Compose nodes inside the
     * activities the tests start.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * onServer is handed to startOnHome with the MATIPAY_ADDITIONAL_SERVICES service; the tests
     * use it to put codes or services on the backend before the screen opens.
     */
    private fun openServices(phone: String, onServer: () -> Unit): Activity {
        val main = ServicesRun.startOnHome(phone, "MATIPAY_ADDITIONAL_SERVICES", onServer = onServer)
        ServicesRun.tapServiceBanner(main)
        val services = AppRun.follow(main)
        assertTrue(services is AdditionalServicesActivity)
        return services
    }

    /** The names of the services on the active tab (the newest page the list shows). */
    private fun activeServices(activity: Activity): List<String>? =
        AppRun.visibleFragments(activity).filterIsInstance<WelfareServicesListFragment>()
            .lastOrNull { it.requireArguments().getInt(WelfareServicesListFragment.WS_TYPE_KEY) == WelfareServicesListFragment.WS_TYPE_ACTIVE }
            ?.requireArguments()?.getParcelableArrayList<WelfareServiceProfile>(WelfareServicesListFragment.WS_LIST_KEY)
            ?.map { it.welfareServiceProfileDes }

    @Test
    fun aServiceIsAddedByItsCodeAndItsCreditReachesTheWallet() {
        val phone = "+393335200001"
        // lateinit because the code is only assigned inside the onServer lambda, during
        // openServices.
        lateinit var code: String
        val services = openServices(phone) {
            code = Backend.issueWelfareCode("01", "WELFARE_CREDIT", "Lunch credit", BigDecimal("5.00"), 30)
        }
        // An issued code is not yet a service, so the active list starts empty; == true also keeps
        // this false while the list is still null.
        assertTrue(AppRun.settle(8000) { activeServices(services)?.isEmpty() == true })

        services.findViewById<View>(R.id.insert_new_code_btn).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(services).any { it is AddWelfareServiceFragment } })
        services.findViewById<EditText>(R.id.code_edt).setText(code)
        val confirm = services.findViewById<View>(R.id.confirm_btn)
        // Confirm is awaited as enabled after the code is typed, before it is clicked.
        assertTrue(AppRun.settle { confirm.isEnabled })
        confirm.performClick()

        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(services).any { it is SuccessWelfareServiceFragment } })
        assertTrue(AppRun.settle { services.findViewById<TextView>(R.id.result_message_txt).text == "Lunch credit was added to your wallet." })
        // The server is checked directly: the 5.00 the code was issued with is now wallet credit,
        // and the service is held under its name.
        assertEquals(BigDecimal("5.00"), Backend.credit(phone, "01"))
        assertEquals(listOf("Lunch credit"), Backend.welfareServices(phone, "01"))

        // back to the list, which now holds the service
        services.findViewById<View>(R.id.result_btn).performClick()
        // After result_btn returns to the list, its arguments must hold exactly the new service.
        assertTrue(AppRun.settle(8000) { activeServices(services) == listOf("Lunch credit") })
    }

    @Test
    fun aServiceIsAddedByScanningItsBarcode() {
        val phone = "+393335200005"
        lateinit var code: String
        val services = openServices(phone) {
            code = Backend.issueWelfareCode("01", "FREE_VEND", "Two waters", BigDecimal(2), 30)
        }
        assertTrue(AppRun.settle(8000) { activeServices(services)?.isEmpty() == true })
        // The camera permission and a back camera are set up before the QR image is tapped, so the
        // scanner can start.
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.CAMERA)
        Camera.phoneWithBackCamera()

        val qr = services.findViewById<View>(R.id.qr_code_img)
        assertTrue(AppRun.settle { qr.isShown })
        qr.performClick()
        val scanner = AppRun.follow(services)
        assertTrue(scanner is ScanVendingPointActivity)
        AppRun.windowShown(scanner)
        var scan: ScanQrCodeFragment? = null
        // scan is captured inside the condition, so the fragment found is the one shown the
        // barcode next.
        assertTrue(AppRun.settleAnimated { scan = AppRun.visibleFragments(scanner).filterIsInstance<ScanQrCodeFragment>().firstOrNull(); scan != null })
        // the camera sees the service's barcode: once verified, the scanner goes back to the list
        Camera.showToCamera(scan!!, "WS-01-$code")
        assertTrue(AppRun.settleAnimated { scanner.isFinishing })
        // Two free vends, matching the amount 2 the code was issued with.
        assertEquals(2, Backend.freeVends(phone, "01"))
        // Following the finished scanner must land on the very same services activity instance,
        // not a new one.
        assertTrue(AppRun.follow(scanner) === services)

        // the list asks to go on, then shows the service
        var dialog: android.app.Dialog? = null
        // The latest dialog is captured inside the condition so its primary button can be clicked
        // once it shows.
        assertTrue(AppRun.settle { dialog = ShadowDialog.getLatestDialog(); dialog?.isShowing == true })
        dialog!!.findViewById<View>(R.id.primary_btn).performClick()
        assertTrue(AppRun.settleAnimated { activeServices(services) == listOf("Two waters") })
    }

    @Test
    fun aServicesDetailsShowWhatIsLeftOfIt() {
        val phone = "+393335200002"
        val services = openServices(phone) {
            // The service is added on the server directly, with no code, so the list holds it from
            // the start.
            Backend.addWelfareService(phone, "01", "FREE_VEND", "Three coffees", BigDecimal(3), 30)
        }
        assertTrue(AppRun.settle(8000) { activeServices(services)?.size == 1 })

        compose.onNodeWithText("Three coffees").performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(services).any { it is WelfareServiceFreeVendDetailFragment } })
        assertTrue(AppRun.settle(8000) {
            services.findViewById<TextView>(R.id.how_it_works_description).text.startsWith("Your free vends are in your wallet")
        })
        // all three free vends are left, and they can be used
        compose.onNodeWithText("3/3").assertExists()
        // card_button must be enabled while all three vends remain.
        assertTrue(services.findViewById<View>(R.id.card_button).isEnabled)
    }

    @Test
    fun aServicesDetailThatCannotLoadClosesFromItsAlert() {
        val phone = "+393335200006"
        val services = openServices(phone) {
            Backend.addWelfareService(phone, "01", "WELFARE_CREDIT", "Lunch credit", BigDecimal("5.00"), 30)
        }
        assertTrue(AppRun.settle(8000) { activeServices(services)?.size == 1 })

        // the phone loses its network before the details load: the alert's close goes back to the list
        val connectivity = AppRun.app.getSystemService(ConnectivityManager::class.java)
        // Only the app's registered network callbacks are told the active network was lost; they
        // are called with that same active network.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        compose.onNodeWithText("Lunch credit").performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(services).any { it is WelfareServiceBonusDetailFragment } })
        var dialog: android.app.Dialog? = null
        assertTrue(AppRun.settle { dialog = ShadowDialog.getLatestDialog(); dialog?.isShowing == true })
        // secondary_btn is the alert's close; afterwards no bonus detail fragment may remain
        // visible.
        dialog!!.findViewById<View>(R.id.secondary_btn).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(services).none { it is WelfareServiceBonusDetailFragment } })
    }
}
