package com.renrafen.vending.ui.onboarding.qrcode_onboarding

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.binaryfork.spanny.Spanny
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.R
import com.renrafen.vending.databinding.ScanQrForOnBoardingFragmentBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.util.barcode.BarcodeScannerProcessor
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class ScanQrForOnBoardingFragment : Hilt_ScanQrForOnBoardingFragment() {

    private val viewModel: ScanQrForOnBoardingViewModel by viewModels()

    private var _binding: ScanQrForOnBoardingFragmentBinding? = null
    private val binding get() = _binding!!

    /**
     * Starts as the back camera; setupListeners turns it into cameraSelector, and later changes to
     * this field have no effect until that selector is rebuilt.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    private var cameraSelector: CameraSelector? = null

    private var cameraProvider: ProcessCameraProvider? = null
    private var previewUseCase: Preview? = null
    private var analysisUseCase: ImageAnalysis? = null

    private var barcodeScanned: Barcode? = null

    /**
     * Each barcode the processor reports is handed to onBarcodeScanned, which forwards it to the
     * view model's channel.
     */
    private val imageProcessor =
        BarcodeScannerProcessor(256) { barcode -> onBarcodeScanned(barcode) }


    /**
     * The grant result is ignored: whether permission was granted or denied, the view model's
     * initialize() runs again and re-evaluates the permission state itself.
     */
    private val permissionRequestLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            viewModel.initialize()
        }

    lateinit var resultSettingsLauncher: ActivityResultLauncher<Intent>


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScanQrForOnBoardingFragmentBinding.inflate(inflater, container, false)

        // Whatever the settings screen returns, the stack is popped back to
        // searchSalePointDestination, which stays on the stack because inclusive is false.
        resultSettingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == -1) {
                    findNavController().popBackStack(R.id.searchSalePointDestination, false)
                } else {
                    findNavController().popBackStack(R.id.searchSalePointDestination, false)
                }
            }

        return binding.root
    }

    private fun onBarcodeScanned(barcode: Barcode) {
        // send() is a suspending call, so it runs in a coroutine tied to the fragment's lifecycle;
        // the barcode is remembered in barcodeScanned before it is sent.
        lifecycleScope.launch {
            barcodeScanned = barcode
            viewModel.barcodeChannel.send(barcode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view hierarchy can be released; any later use of binding throws
        // until onCreateView runs again.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupListeners must run before observeViewModel, because the camera-provider observer
        // calls the bind methods, which dereference cameraSelector with !!.
        AnalyticsManager.getInstance(context).trackOnBoardingQrScan(activity)
        setupListeners()
        observeViewModel()
        viewModel.initialize()
    }

    private fun setupListeners() {
        binding.titleTxt.text = Spanny(getString(R.string.micro_market_scan_title_part1))
            .append("\n")
            .append(getString(R.string.micro_market_scan_qr_code_title_part2),
                CustomTypefaceSpan(
                    ResourcesCompat.getFont(
                        requireContext(),
                        R.font.gilroy_bold
                    )
                )
            )

        // Binding requires this selector; bindPreviewUseCase and bindAnalysisUseCase both read it
        // with !!.
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        binding.closeImg.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun observeViewModel() {
        // Hands the view model to BaseMvvmFragment's observer setup before the screen-specific
        // observers below are added.
        super.observeViewModel(viewModel)
        // Each provider the view model emits replaces the stored one, and all use cases are
        // rebound to it.
        viewModel.cameraProviderLiveData.observe(viewLifecycleOwner) {
            cameraProvider = it
            bindAllCameraUseCases()
        }


        viewModel.checkPermission.observe(viewLifecycleOwner) {
            // The event yields its permission only once, so observers that attach again later do
            // not repeat the prompt.
            it.getContentIfNotHandledOrReturnNull()?.let { permission ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        permission
                    )
                ) {
                    // When a rationale should be shown, the permission goes back to the view model
                    // through its channel rather than straight to the system dialog.
                    lifecycleScope.launch { viewModel.permissionRationaleChannel.send(permission) }
                } else {
                    permissionRequestLauncher.launch(permission)
                }
            }
        }
        viewModel.loadingVisible.observe(viewLifecycleOwner) {
            binding.spinner.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.closeVisible.observe(viewLifecycleOwner) {
            binding.closeImg.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.scanBoxVisible.observe(viewLifecycleOwner) {
            // INVISIBLE keeps the scan box's layout space when hidden, unlike the other toggles,
            // which use GONE.
            binding.scanBoxLayout.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }
        viewModel.overlayBoxVisible.observe(viewLifecycleOwner) {
            binding.overlay.visibility = if (it) View.VISIBLE else View.GONE
        }
        // The emitted triple carries the wallet brand, wallet id and barcode; navigation waits
        // until the verification animation ends.
        viewModel.callPrivacyPolicy.observe(viewLifecycleOwner) {
            binding.codeVerified.visibility = View.VISIBLE
            binding.codeVerified.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    val action =
                        ScanQrForOnBoardingFragmentDirections.navigateToSalePointFromQr(
                            walletBrand = it.first,
                            walletId = it.second,
                            wsBarcode = it.third
                        )
                    findNavController().navigate(action)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            binding.codeVerified.playAnimation()
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }

        viewModel.appSettingsNavigation.observe(viewLifecycleOwner) {
            // Both the event and its content may be null; nothing happens when either is missing
            // or the event was already handled.
            it?.getContentIfNotHandledOrReturnNull()?.run {
                // Navigate to app settings to allow the user to give permissions.
                val intentServiceConnect =
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                            .fromParts("package", requireActivity().packageName, null)
                    )

                // The outcome of the settings screen arrives in resultSettingsLauncher's callback.
                resultSettingsLauncher.launch(intentServiceConnect)
            }
        }


        viewModel.logError.observe(viewLifecycleOwner) {
            // Messages are cut to 100 characters before logging; for example, a 250-character
            // error logs only characters 0 to 99.
            if (it.length > 100) {
                logOnboardingError(it.substring(0, 100), "NFC_DEVICE_CODE_ERROR")
            } else logOnboardingError(it, "NFC_DEVICE_CODE_ERROR")
        }
    }


    private fun bindAllCameraUseCases() {
        // When no provider has arrived yet this does nothing; the provider observer calls it again
        // once one is emitted.
        if (cameraProvider != null) {
            // Unbinds all use cases before re-binding them.
            cameraProvider!!.unbindAll()
            bindPreviewUseCase()
            bindAnalysisUseCase()
        }
    }

    private fun bindPreviewUseCase() {
        // Unbinds the earlier Preview before it is replaced, so the provider is not left holding
        // the old instance.
        if (previewUseCase != null) {
            cameraProvider!!.unbind(previewUseCase)
        }

        previewUseCase = Preview.Builder().build()
        previewUseCase!!.setSurfaceProvider(binding.previewView.surfaceProvider)
        // Binding to the fragment's lifecycle lets CameraX start and stop the camera along with
        // the fragment.
        cameraProvider!!.bindToLifecycle(this, cameraSelector!!, previewUseCase)
    }

    private fun bindAnalysisUseCase() {

        if (analysisUseCase != null) cameraProvider!!.unbind(analysisUseCase)

        analysisUseCase = ImageAnalysis.Builder().build()

        // Frames reach imageProcessor on the main executor; an MlKitException is only printed, and
        // scanning continues with later frames.
        analysisUseCase?.setAnalyzer(
            // The analyzer itself runs on the main thread.
            ContextCompat.getMainExecutor(requireContext())
        ) { imageProxy ->
            try {
                imageProcessor.processImageProxy(imageProxy)
            } catch (e: MlKitException) {
                e.printStackTrace()
            }
        }

        cameraProvider!!.bindToLifecycle(this, cameraSelector!!, analysisUseCase)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds when the fragment returns to the foreground; this is a no-op until the view
        // model has delivered a provider.
        bindAllCameraUseCases()
    }

    override fun onDestroy() {
        // The scanner processor is stopped before the fragment's own teardown.
        imageProcessor.stop()
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Back presses go to the view model instead of the default pop, so it decides whether to
        // close the screen.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    viewModel.backPressed()
                }
            }
        // Registering with the fragment as owner makes the callback active only while the fragment
        // is started and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * Adds this screen's name and tag to every onboarding error sent to analytics.
     */
    private fun logOnboardingError(error: String, inputName: String) {
        AnalyticsManager.getInstance(requireContext())
            .logFirebaseOnBoardingError(
                error,
                SCREEN_NAME,
                TAG,
                inputName
            )
    }

    companion object {
        const val TAG = "ScanQrCodeForOnBoardingFragment"
        const val SCREEN_NAME = "onboarding_qr_scan"
    }
}
