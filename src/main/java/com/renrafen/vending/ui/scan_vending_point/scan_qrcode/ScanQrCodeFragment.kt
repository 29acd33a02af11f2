/*
 * Runs the QR scanner screen: it shows a camera preview, feeds each camera frame to a barcode
 * processor, and passes every detected barcode to the view model through a channel. The view model
 * answers through LiveData events, which this fragment turns into view changes, animations and
 * navigation. Navigation either sets a result on the host activity and finishes it, or starts
 * onboarding, terms, recharge or payment screens for a result. The scanned barcode, the brand and
 * the amount to pay are kept in fields, because onActivityResult needs them after those screens
 * return. setupListeners must run before the camera provider arrives, since binding reads the
 * camera selector it builds.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import android.animation.Animator
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.binaryfork.spanny.Spanny
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentScanQrcodeBinding
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.activity.PrivacyAndTermsActivity
import com.renrafen.vending.ui.fridge.FridgeActivity
import com.renrafen.vending.ui.micro_market.MicroMarketActivity
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.ui.qrcode_payment_confirmation.PaymentConfirmationActivity
import com.renrafen.vending.ui.scan_vending_point.ScanVendingPointActivity
import com.renrafen.vending.ui.vm_qr_connection.QrConnectionActivity
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.barcode.BarcodeScannerProcessor
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import kotlinx.coroutines.launch

/**
 * Because the base class is given in the annotation, the class extends the generated
 * Hilt_ScanQrCodeFragment, which in turn extends BaseMvvmFragment.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class ScanQrCodeFragment : Hilt_ScanQrCodeFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentScanQrcodeBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to this fragment, so the view model lives across view recreation but not beyond the
     * fragment.
     */
    private val viewModel: ScanQrCodeViewModel by viewModels()

    /**
     * Set only by the cameraProviderLiveData observer; while it is null, bindAllCameraUseCases
     * does nothing.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var previewUseCase: Preview? = null
    private var analysisUseCase: ImageAnalysis? = null
    /**
     * Built in setupListeners and force-unwrapped when binding, so it must exist before any
     * provider emission.
     */
    private var cameraSelector: CameraSelector? = null
    /**
     * Last barcode reported by the processor; the payment and privacy result paths read its raw
     * value, and reading it before the first scan throws.
     */
    lateinit var barcodeScanned: Barcode
    /**
     * Mirrors amountToPay and goes into the PAYMENT_AMOUNT extra; it stays null if the view model
     * never emitted an amount.
     */
    var toPay: Double? = null
    /**
     * Filled by acceptPrivacyNavigation so the FROM_PRIVACY_POLICY_SERVICES_NO_RETRY result can
     * resume verification with the same barcode.
     */
    private var brand: String? = null
    private var barcode: Barcode? = null
    /**
     * One processor per fragment instance; it survives view recreation and is stopped only in
     * onDestroy, and each detection calls onBarcodeScanned.
     */
    private val imageProcessor = BarcodeScannerProcessor(256, ::onBarcodeScanned)
    /**
     * Always the back camera; read once, when setupListeners builds the selector.
     */
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK

    /**
     * Registered at construction, as the result API requires; the callback ignores isGranted and
     * simply reruns initialize so the view model checks the permission again.
     */
    private val permissionRequestLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            viewModel.initialize()
        }


    /**
     * The send runs in a coroutine because channel sends can suspend; the field is set first so
     * later result handlers see the barcode being verified.
     */
    private fun onBarcodeScanned(barcode: Barcode) {
        lifecycleScope.launch {
            barcodeScanned = barcode
            viewModel.barcodeChannel.send(barcode)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the fragment manager adds the root to the container.
        _binding = FragmentScanQrcodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep a destroyed view alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setupListeners builds the camera selector before observeViewModel can
        // receive a provider, and initialize comes last so every observer is already in place.
        setupListeners()
        observeViewModel()
        // Initialize
        viewModel.initialize()
    }

    /**
     * Builds the two-part title, with the second part in a bold font on its own line, and prepares
     * the camera selector used by both use cases.
     */
    private fun setupListeners() {
        // Title part 1 + scan qr code bold
        val titleWithStyle = Spanny(getString(R.string.micro_market_scan_title_part1))
            .append("\n")
            .append(
                getString(R.string.micro_market_scan_qr_code_title_part2),
                CustomTypefaceSpan(
                    ResourcesCompat.getFont(requireContext(), R.font.gilroy_bold)
                )
            )
        binding.titleTxt.setText(titleWithStyle)

        // create the camera selector
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        binding.closeImg.setOnClickListener {
            // Closing is decided by the view model, which answers through closeNavigation.
            viewModel.closeClicked()
        }
    }

    private fun observeViewModel() {
        // Hands the view model to the base class before the screen-specific observers are
        // registered.
        super.observeViewModel(viewModel)

        viewModel.cameraProviderLiveData.observe(viewLifecycleOwner) { provider ->
            cameraProvider = provider
            // Each new provider triggers a full unbind and rebind of preview and analysis.
            bindAllCameraUseCases()
        }

        // One-shot permission request. When the system says a rationale should be shown, the
        // permission goes to the view model's rationale channel instead of the system dialog;
        // otherwise the launcher asks, and its callback reruns initialize.
        viewModel.checkPermission.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { permission ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                    // eventual rational UI before requesting permission
                    lifecycleScope.launch {
                        viewModel.permissionRationaleChannel.send(permission)
                    }
                } else {
                    permissionRequestLauncher.launch(permission)
                }
            }
        }

        viewModel.loadingVisible.observe(viewLifecycleOwner) { isVisible ->
            binding.spinner.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        viewModel.closeVisible.observe(viewLifecycleOwner) { isVisible ->
            binding.closeImg.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        // INVISIBLE rather than GONE keeps the scan box's space in the layout while it is hidden.
        viewModel.scanBoxVisible.observe(viewLifecycleOwner) { isVisible ->
            binding.scanBoxLayout.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }

        viewModel.overlayBoxVisible.observe(viewLifecycleOwner) { isVisible ->
            binding.overlay.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        // A brand that differs from the current one and was never used opens onboarding, with the
        // wallet name looked up in Realm; any other brand opens the terms screen. Both use
        // FROM_PRIVACY_POLICY_NO_RETRY, whose result only resets the scan view.
        viewModel.acceptWalletNavigation.observe(viewLifecycleOwner) { event ->
            event?.let {
                // Events are consumed once, so re-observing after a view recreation does not
                // launch the screen again.
                it.getContentIfNotHandledOrReturnNull()?.let { walletBrand ->
                    var intent: Intent?
                    // A brand never used before goes through its onboarding.
                    if (walletBrand != UserWalletDAO.getCurrentWalletBrand() && //different from current brand
                        UserWalletDAO.isNewWallet(walletBrand) // we have never logged in with this wallet
                    ) {
                        intent = Intent(requireActivity(), OnboardingActivity::class.java)
                        intent.putExtra("WALLET_ID", walletBrand) //walletId
                        // getMoreBrandInfo returns null when the logged user has no wallet of this
                        // brand, and that null is what gets put in the extra.
                        intent.putExtra(
                            "WALLET_BRAND", // wallet name of the brand
                            getMoreBrandInfo(walletBrand)
                        )
                        intent.putExtra(
                            "FROM_CALLFRIEND", //we come from qr code scanner
                            false
                        )
                        intent.putExtra(
                            "NOT_FROM_ONBOARDING", // it is not the first account to do the onboarding
                            true
                        )
                    } else {
                        // otherwise we go to privacy policy
                        intent = Intent(activity, PrivacyAndTermsActivity::class.java)
                        intent.putExtra("WALLET_BRAND", walletBrand)
                        intent.putExtra(
                            "SWITCH_WALLET_TYPE",
                            SwitchWalletType.USER_CHANGE_WALLET.toString()
                        )
                    }
                    startActivityForResult(intent, FROM_PRIVACY_POLICY_NO_RETRY)
                }
            }
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) { event ->
            event?.let {
                if (it.getContentIfNotHandledOrReturnNull() != null) {
                    // Finishes without setting a result, so the host activity gets its default
                    // result.
                    requireActivity().finish()
                }
            }
        }

        // Opens this app's details page in system settings, where the permission can be granted by
        // hand, then closes the scanner.
        viewModel.appSettingsNavigation.observe(viewLifecycleOwner) { event ->
            event?.let {
                it.getContentIfNotHandledOrReturnNull()?.let {
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts(
                            "package",
                            requireActivity().packageName,
                            null
                        )
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    requireActivity().finish()
                }
            }
        }

        // The value "ADDITIONAL_SERVICE" plays the verified animation and only then returns
        // RESULT_OPEN_ADDITIONAL_SERVICE. Any other value returns RESULT_OPEN_HOME at once, with
        // no animation.
        viewModel.goToSection.observe(viewLifecycleOwner) { screen ->
            if (screen == "ADDITIONAL_SERVICE") {
                binding.codeVerified.visibility = View.VISIBLE
                // The listener is added on top of any already attached to this animation view;
                // every attached listener fires at animation end.
                binding.codeVerified.addAnimatorListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            if (screen == "ADDITIONAL_SERVICE") {
                                val intent = Intent()
                                requireActivity().setResult(ScanVendingPointActivity.RESULT_OPEN_ADDITIONAL_SERVICE, intent)
                                requireActivity().finish()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    }
                )
                binding.codeVerified.playAnimation()
            } else {
                val intent = Intent()
                requireActivity().setResult(ScanVendingPointActivity.RESULT_OPEN_HOME, intent)
                requireActivity().finish()
            }

        }

        viewModel.bluetoothSettingsRequest.observe(viewLifecycleOwner) {
            // Started without a result, so scanning resumes only through onResume and the view
            // model's own checks.
            startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }

        viewModel.locationSettingsRequest.observe(viewLifecycleOwner) {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        // The fridge is not opened here: its bundle goes back under the "fridge" key with
        // RESULT_OPEN_FRIDGE, and the host activity acts on that result.
        viewModel.unlockFridgeNavigation.observe(viewLifecycleOwner) { event ->
            event?.let {
                it.getContentIfNotHandledOrReturnNull()?.let { vendingMachine ->
                    val intent = Intent()
                    intent.putExtra(
                        "fridge",
                        FridgeActivity.getBundle(vendingMachine)
                    )
                    requireActivity().setResult(ScanVendingPointActivity.RESULT_OPEN_FRIDGE, intent)
                    requireActivity().finish()
                }
            }
        }

        viewModel.unlockMicroMarketNavigation.observe(viewLifecycleOwner) { event ->
            event?.let {
                it.getContentIfNotHandledOrReturnNull()?.let { microMarketData ->
                    val intent = Intent()
                    // The pair's first and second elements are passed to
                    // MicroMarketActivity.getBundle in that order.
                    intent.putExtra(
                        "micromarket",
                        MicroMarketActivity.getBundle(microMarketData.first, microMarketData.second)
                    )
                    requireActivity().setResult(ScanVendingPointActivity.RESULT_OPEN_MICRO_MARKET, intent)
                    requireActivity().finish()
                }
            }
        }

        // Same result pattern as the micro market, under the same "micromarket" key, but returned
        // as RESULT_OPEN_CART and only after the verified animation ends.
        viewModel.cartNavigation.observe(viewLifecycleOwner) { event ->
            event?.let { serviceDataEvent ->
                serviceDataEvent.getContentIfNotHandledOrReturnNull()?.let { serviceData ->
                    binding.codeVerified.visibility = View.VISIBLE
                    binding.codeVerified.addAnimatorListener(
                        object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                val intent = Intent()
                                intent.putExtra(
                                    "micromarket",
                                    MicroMarketActivity.getBundle(serviceData)
                                )
                                requireActivity().setResult(ScanVendingPointActivity.RESULT_OPEN_CART, intent)
                                requireActivity().finish()
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        }
                    )
                    binding.codeVerified.playAnimation()
                }
            }
        }

        viewModel.reportsNavigation.observe(viewLifecycleOwner) { event ->
            if (event.getContentIfNotHandledOrReturnNull() != null) {
                // Returns the micro market screen's reports result code, with no intent data.
                requireActivity().setResult(MicroMarketActivity.RESULT_OPEN_REPORTS)
                requireActivity().finish()
            }
        }

        // The pair is (barcode, brand). Both are stored because verification resumes in
        // onActivityResult once the user returns. The onboarding-or-terms choice follows the same
        // rule as acceptWalletNavigation, but with FROM_PRIVACY_POLICY_SERVICES_NO_RETRY, so any
        // result other than cancel continues verification.
        viewModel.acceptPrivacyNavigation.observe(viewLifecycleOwner) { data ->
            brand = data.second
            barcode = data.first

            if (data.second != UserWalletDAO.getCurrentWalletBrand() && //different from current brand
                UserWalletDAO.isNewWallet(data.second) // we have never logged in with this wallet
            ) {
                val intent = Intent(requireActivity(), OnboardingActivity::class.java)
                intent.putExtra("WALLET_ID", data.second) //walletId
                intent.putExtra(
                    "WALLET_BRAND", // wallet name of the brand
                    getMoreBrandInfo(data.second)
                )
                intent.putExtra(
                    "FROM_CALLFRIEND", //we come from qr code scanner
                    false
                )
                intent.putExtra(
                    "NOT_FROM_ONBOARDING", // it is not the first account to do the onboarding
                    true
                )
                startActivityForResult(intent, FROM_PRIVACY_POLICY_SERVICES_NO_RETRY)
            } else {
                //ask for terms and conditions in the app
                val intent = Intent(activity, PrivacyAndTermsActivity::class.java)
                intent.putExtra("WALLET_BRAND", data.second)
                intent.putExtra(
                    "SWITCH_WALLET_TYPE",
                    SwitchWalletType.USER_CHANGE_WALLET.toString()
                )
                startActivityForResult(intent, FROM_PRIVACY_POLICY_SERVICES_NO_RETRY)
            }
        }

        viewModel.callRechargeActivity.observe(viewLifecycleOwner) {
            val intent = Intent(requireContext(), CreditRechargeActivity::class.java)
                // The TO_RECHARGE result decides whether payment goes on to confirmation.
                startActivityForResult(intent, TO_RECHARGE)
        }

        viewModel.amountToPay.observe(viewLifecycleOwner) { amount ->
            toPay = amount
        }

        // Removes earlier listeners first, so that when the animation ends only the
        // payment-confirmation launch runs.
        viewModel.callPaymentConfirmationActivity.observe(viewLifecycleOwner) {
            binding.codeVerified.visibility = View.VISIBLE
            binding.codeVerified.removeAllAnimatorListeners()
            binding.codeVerified.addAnimatorListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // Uses the amount and barcode stored in fields, so amountToPay must have
                        // emitted before this event for the amount extra to be set.
                        val intent = Intent(requireContext(), PaymentConfirmationActivity::class.java)
                        intent.putExtra(PAYMENT_AMOUNT, toPay)
                        intent.putExtra(QRCODE_SCANNED, barcodeScanned.rawValue)
                        startActivityForResult(intent, TO_PAYMENT_CONFIRMATION)
                    }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                }
            )
            binding.codeVerified.playAnimation()
        }

        viewModel.noConnectionForScan.observe(viewLifecycleOwner) { event ->
            val (_, onRetry) = event
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                this,
                onClose = {
                    // If no connection has been detected during a scan, let the user leave the scanner
                    requireActivity().finish()
                },
                onRetry = {
                    onRetry()
                }
            )
        }

        // Unlike the scan variant, both the close and the retry actions from the view model are
        // passed through unchanged.
        viewModel.noConnection.observe(viewLifecycleOwner) { event ->
            val (onClose, onRetry) = event
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                this,
                onClose = {
                    onClose()
                },
                onRetry = {
                    onRetry()
                }
            )
        }

        // After the verified animation, starts the QR connection screen as a plain activity and
        // finishes the scanner, so returning does not land back here.
        viewModel.navigateToQrCodeConnection.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                binding.codeVerified.visibility = View.VISIBLE
                binding.codeVerified.addAnimatorListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            val intent = Intent(requireContext(), QrConnectionActivity::class.java)
                            startActivity(intent)
                            requireActivity().finish()
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    }
                )
                binding.codeVerified.playAnimation()
            }
        }

    }

    /**
     * A no-op until the provider exists; onResume can call this before the first emission.
     */
    private fun bindAllCameraUseCases() {
        if (cameraProvider != null) {
            // As required by CameraX API, unbinds all use cases before trying to re-bind any of them.
            cameraProvider!!.unbindAll()
            bindPreviewUseCase()
            bindAnalysisUseCase()
        }
    }

    private fun bindPreviewUseCase() {
        previewUseCase?.let {
            cameraProvider!!.unbind(it)
        }

        // A new Preview is built on every bind and wired to the preview view's surface.
        previewUseCase = Preview.Builder().build().also {
            it.setSurfaceProvider(binding.previewView.surfaceProvider)
        }
        // Bound to the fragment's own lifecycle, not the view's, so the camera stops and starts
        // with the fragment.
        cameraProvider!!.bindToLifecycle(this, cameraSelector!!, previewUseCase!!)
    }

    /**
     * Opens the default Realm and closes it through use. It walks every wallet of the logged user
     * and keeps the name of the last one whose brand matches, so two matches leave the second name
     * and no match returns null.
     */
    private fun getMoreBrandInfo(walletId: String): String? {
        var walletName: String? = null
        Realm.getDefaultInstance().use { realmInstance ->
            val result = RealmManager.getWalletListByUser(realmInstance, UserDAO.getLoggedUserId())
            for (resultWallet in result) {
                // search for the selected wallet in the logged user wallet list
                if (resultWallet.walletBrand == walletId) {
                    walletName = resultWallet.walletName
                }
            }
        }
        return walletName
    }

    private fun bindAnalysisUseCase() {
        analysisUseCase?.let {
            cameraProvider!!.unbind(it)
        }

        analysisUseCase = ImageAnalysis.Builder().build().also {
            // Frames are analysed on the main thread; an MlKitException is only printed so
            // scanning goes on, and other exceptions propagate.
            it.setAnalyzer(
                ContextCompat.getMainExecutor(requireContext()),
                { cameraProxy: ImageProxy ->
                    try {
                        imageProcessor.processImageProxy(cameraProxy)
                    } catch (e: MlKitException) {
                        e.printStackTrace()
                    }
                }
            )
        }
        // Also bound to the fragment lifecycle, so analysis pauses with the preview.
        cameraProvider!!.bindToLifecycle(this, cameraSelector!!, analysisUseCase!!)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds after returning from settings, onboarding or payment screens.
        bindAllCameraUseCases()
    }

    override fun onDestroy() {
        // Stopped before the super call, while the fragment is still being torn down.
        imageProcessor.stop()
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to this fragment's lifecycle, so the callback is active only while the fragment is
        // started and is removed when it is destroyed; the view model decides what back does.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.backPressed()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request codes that are not listed, and result codes that are not handled in a branch,
        // are ignored.
        when (requestCode) {
            FROM_PRIVACY_POLICY -> {
                // On acceptance, the last scanned barcode is verified again with the flag set to
                // true; a cancel returns to scanning, and any other code does nothing.
                if (resultCode == Activity.RESULT_OK || resultCode == RESULT_PRIVACY_POLICY_OK) {
                    // Privacy accepted, code must be verified
                    lifecycleScope.launch {
                        viewModel.barcodeScanned(barcodeScanned, true)
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    viewModel.resetViewScan()
                }
            }
            FROM_PRIVACY_POLICY_NO_RETRY -> {
                // Resets the scan view whatever the result code was.
                viewModel.resetViewScan()
            }

            FROM_PRIVACY_POLICY_SERVICES_NO_RETRY -> {
                //Privacy canceled
                if (resultCode == Activity.RESULT_CANCELED)
                    viewModel.resetViewScan() //Back to scan view
                else { //Privacy not canceled
                    // Needs the barcode stored by acceptPrivacyNavigation and a prefix found in
                    // its raw value; the force-unwraps throw if either is missing.
                    lifecycleScope.launch {
                        val prefix =
                            FormatUtil.getPrefixFromBarcode(barcode!!.rawValue)
                        viewModel.callVerifyQrCodeAfterPrivacy(barcode!!, prefix!!)
                    }
                }
            }

            TO_RECHARGE -> {
                // After a successful recharge, goes straight to payment confirmation with the
                // stored amount and barcode, skipping the animation.
                if (resultCode == Activity.RESULT_OK) {
                    val intent = Intent(requireContext(), PaymentConfirmationActivity::class.java)
                    intent.putExtra(PAYMENT_AMOUNT, toPay)
                    intent.putExtra(QRCODE_SCANNED, barcodeScanned.rawValue)
                    startActivityForResult(intent, TO_PAYMENT_CONFIRMATION)
                }
                else if (resultCode == 111) {
                    // The literal 111 closes the scanner; other non-OK codes leave it open.
                    requireActivity().finish()
                }
            }

            TO_PAYMENT_CONFIRMATION -> {
                // A result of FROM_TRANSACTION_COMPLETED or the literal 6 closes the scanner; any
                // other result leaves it open for another scan.
                if (resultCode == FROM_TRANSACTION_COMPLETED) {
                    requireActivity().finish()
                } else if (resultCode == 6) {
                    requireActivity().finish()
                }
            }
        }
    }

    /**
     * Request codes and result codes share one integer space here: TO_PAYMENT_CONFIRMATION is 4,
     * while the 5 and 6 it is compared with are result codes.
     */
    companion object {
        const val TAG = "ScanQrCodeFragment"

        const val FROM_PRIVACY_POLICY = 1
        const val RESULT_PRIVACY_POLICY_OK = 2
        const val TO_RECHARGE = 3
        const val TO_PAYMENT_CONFIRMATION = 4
        const val FROM_TRANSACTION_COMPLETED = 5
        const val FROM_PRIVACY_POLICY_NO_RETRY = 7
        const val FROM_PRIVACY_POLICY_SERVICES_NO_RETRY = 8
        const val FROM_PAYMENT_CONFIRMATION = 6
        const val PAYMENT_AMOUNT = "PAYMENT_AMOUNT"
        const val QRCODE_SCANNED = "QRCODE_SCANNED"
    }

}
