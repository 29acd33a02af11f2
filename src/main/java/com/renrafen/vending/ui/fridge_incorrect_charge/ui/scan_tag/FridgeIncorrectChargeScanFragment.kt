/*
 * Runs a camera screen that scans QR codes and reports each result, together with the transaction
 * id from the navigation arguments, to FridgeIncorrectChargeScanViewModel through its barcode
 * channel. CameraX preview and analysis use cases are bound once the view model publishes a camera
 * provider, and again on every resume. Each analysis frame goes to BarcodeScannerProcessor, whose
 * callback forwards detected codes. The view model drives the rest through LiveData: permission
 * checks, widget visibility and one-shot navigation events, which lead to settings, back, the
 * success screen or manual tag entry.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.scan_tag

import android.animation.Animator
import android.annotation.SuppressLint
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
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentFridgeIncorrectChargeScanBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.barcode.BarcodeScannerProcessor
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeIncorrectChargeScanFragment : Hilt_FridgeIncorrectChargeScanFragment() {
    private var _binding: FragmentFridgeIncorrectChargeScanBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private var analysisUseCase: ImageAnalysis? = null
    private var cameraSelector: CameraSelector? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var previewUseCase: Preview? = null
    private var barcodeScanned: Barcode? = null

    private val viewModel: FridgeIncorrectChargeScanViewModel by viewModels()
    private val args: FridgeIncorrectChargeScanFragmentArgs by navArgs()

    /**
     * send is a suspending call, so it runs in lifecycleScope and is cancelled if the fragment is
     * destroyed before the view model takes the value.
     */
    private fun onBarcodeScanned(barcode: Barcode) {
        lifecycleScope.launch {
            barcodeScanned = barcode
            viewModel.barcodeChannel.send(Pair(barcode, args.transactionId))
        }
    }

    /**
     * Only the QR format is requested; every barcode the processor reports is forwarded to
     * onBarcodeScanned. The processor is stopped in onDestroy.
     */
    private val imageProcessor = BarcodeScannerProcessor(Barcode.FORMAT_QR_CODE) { onBarcodeScanned(it) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with the fragment as lifecycle owner, so the dispatcher uses it only while
        // this fragment is started and drops it on destroy. Like the close button, it sets
        // alreadyContained before handing the event to the view model.
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.reportUtil.alreadyContained = true
                viewModel.backPressed()
            }
        }.also {
            requireActivity().onBackPressedDispatcher.addCallback(this, it)
        }
    }

    /**
     * Declared as a field because launchers must be registered before the fragment is created. The
     * grant result is ignored, and initialize runs again whether or not permission was granted.
     */
    private val permissionRequestLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { viewModel.initialize() }

    private var lensFacing = CameraSelector.LENS_FACING_BACK

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentFridgeIncorrectChargeScanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before observeViewModel, because setupListeners builds cameraSelector, and the
        // camera-provider observer binds use cases that dereference it with !!.
        setupListeners()

        observeViewModel()

        viewModel.initialize()
    }

    private fun setupListeners() {
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        with(binding) {
            // Tap on close image
            closeImg.setOnClickListener {
                viewModel.reportUtil.alreadyContained = true
                viewModel.closeClicked()
            }

            manualScan.setOnClickListener {
                val action =
                    FridgeIncorrectChargeScanFragmentDirections.fromScanToManualTag(args.transactionId)
                findNavController().navigate(action)
            }
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        // Observe LiveData in ViewModel
        viewModel.cameraProviderLiveData.observe(viewLifecycleOwner) {
            cameraProvider = it
            bindAllCameraUseCases()
        }

        /**
         * Permission
         */
        viewModel.checkPermission.observe(viewLifecycleOwner, {
            // Each permission event is consumed once. If the system says a rationale should be
            // shown, the permission goes to the view model's rationale channel instead of
            // requesting it straight away; otherwise the system permission dialog is launched.
            it.getContentIfNotHandledOrReturnNull()?.let { permission ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        permission,
                    )
                ) {
                    lifecycleScope.launch {
                        viewModel.permissionRationaleChannel.send(permission)
                    }
                } else {
                    permissionRequestLauncher.launch(permission)
                }
            }
        })

        viewModel.loadingVisible.observe(viewLifecycleOwner) {
            binding.spinner.isVisible = it
        }

        /**
         * Component management
         */
        viewModel.closeVisible.observe(viewLifecycleOwner) {
            if (it == true) {
                binding.closeImg.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the layout space, so the other views do not
                // shift when the close button hides.
                binding.closeImg.visibility = View.INVISIBLE
            }
        }

        viewModel.scanBoxVisible.observe(viewLifecycleOwner) {
            binding.scanBoxLayout.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }

        viewModel.overlayBoxVisible.observe(viewLifecycleOwner) {
            binding.overlay.isVisible = it
        }

        /**
         * Navigation with event
         */
        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            if (it?.getContentIfNotHandledOrReturnNull() != null) {
                findNavController().popBackStack()
            }
        }
        viewModel.appSettingsNavigation.observe(viewLifecycleOwner) {
            if (it?.getContentIfNotHandledOrReturnNull() != null) {
                // Opens this app's system details page, where the user can grant the permission by
                // hand, in a new task, and then finishes the hosting activity.
                with(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireActivity().packageName, null),
                    )
                ) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(this)
                }

                requireActivity().finish()
            }
        }
        viewModel.navigateToProductList.observe(viewLifecycleOwner) {
            if (it.getContentIfNotHandledOrReturnNull() != null) {
                // Navigation waits for the verification animation to finish: the view is shown, a
                // listener is attached and the animation is played. Only onAnimationEnd navigates.
                binding.codeVerified.apply {
                    isVisible = true
                    addAnimatorListener(object : Animator.AnimatorListener {

                        override fun onAnimationStart(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            val action = FridgeIncorrectChargeScanFragmentDirections
                                .successAdd(null, null, null)
                            // popUpTo products with inclusive true removes the products
                            // destination and everything above it, so back from the success screen
                            // does not return to scanning.
                            val options = NavOptions.Builder().setPopUpTo(R.id.products, true).build()
                            findNavController().navigate(action, options)
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}

                    });
                    playAnimation()
                }
            }
        }

        viewModel.navigateToManualAdd.observe(viewLifecycleOwner) {
            if (it.getContentIfNotHandledOrReturnNull() != null) {
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    Alert.FullscreenWithMessage(
                        R.string.notice_dialog_title,
                        getString(R.string.error_on_scan_qr) + " [" + getString(R.string.error_code_text) + "1041]",
                        R.string.generic_got_it_button,
                        {
                            // Resets the scan state before leaving for manual tag entry. popUpTo
                            // manualAdd with inclusive true removes any existing manualAdd entry
                            // so it is not stacked twice.
                            viewModel.resetViewScan()
                            val action = FridgeIncorrectChargeScanFragmentDirections.fromScanToManualTag(
                                args.transactionId
                            )
                            val options = NavOptions.Builder().setPopUpTo(R.id.manualAdd, true).build()
                            findNavController().navigate(action, options)
                        }
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Does nothing until the provider has arrived through cameraProviderLiveData. After that,
        // it rebinds fresh use cases each time the fragment resumes.
        bindAllCameraUseCases()
    }

    override fun onDestroy() {
        // Stopped before super.onDestroy so the processor is shut down while the fragment is still
        // in a valid state.
        imageProcessor.stop()
        super.onDestroy()
    }

    private fun bindAllCameraUseCases() {
        cameraProvider?.let {
            // Clears every use case bound on this provider, then binds preview and analysis in
            // that order. Each bind builds a new use case instance.
            it.unbindAll()
            bindPreviewUseCase()
            bindAnalysisUseCase()
        }
    }

    private fun bindPreviewUseCase() {
        previewUseCase?.also {
            // Unbinds the previous preview instance, if any, so that a stale preview is not left
            // attached when this method is called again.
            cameraProvider!!.unbind(it)
        }

        previewUseCase = Preview.Builder().build().also {
            // Set Preview SurfaceProvider
            it.setSurfaceProvider(binding.previewView.surfaceProvider)
        }

        // Bind PreviewUseCase to LifecycleOwner
        cameraProvider!!.bindToLifecycle(this, cameraSelector!!, previewUseCase)
    }

    @SuppressLint("NullSafeMutableLiveData")
    private fun bindAnalysisUseCase() {
        analysisUseCase?.also {
            cameraProvider!!.unbind(it)
        }

        analysisUseCase = ImageAnalysis.Builder().build().also {
            // Set Analyzer
            it.setAnalyzer(
                ContextCompat.getMainExecutor(requireContext())
            ) { imageProxy: ImageProxy ->
                try {
                    imageProcessor.processImageProxy(imageProxy)
                } catch (exp: MlKitException) {
                    exp.printStackTrace()
                }
            }
        }

        // Bind AnalysisUseCase to LifecycleOwner
        cameraProvider!!.bindToLifecycle(this, cameraSelector!!, analysisUseCase)
    }
}
