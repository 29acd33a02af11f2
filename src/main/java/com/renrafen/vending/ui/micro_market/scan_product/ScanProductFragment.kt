/*
 * Shows a camera preview, feeds each analysis frame to a barcode processor and passes every
 * recognised barcode to the view model, on one of two channels chosen by which navigation argument
 * was supplied. The view model drives the rest through LiveData. A provider emission binds the
 * camera use cases, a permission event opens a rationale or the system request, and product fields
 * fill a detail panel that slides in and out. Listeners and observers are attached before
 * init/initMK and initialize run, so events raised during initialisation are observed. Camera use
 * cases are bound again on each resume, and the processor is stopped in onDestroy.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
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
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.binaryfork.spanny.Spanny
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentScanProductBinding
import com.renrafen.vending.ui.base.BaseFragment
import com.renrafen.vending.ui.micro_market.MicroMarketActivity
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.util.barcode.BarcodeScannerProcessor
import com.renrafen.vending.util.dpToPx
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class ScanProductFragment : Hilt_ScanProductFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentScanProductBinding? = null
    /**
     * Throws a NullPointerException if read outside that window, which is why the animator below
     * reads _binding instead.
     */
    private val binding get() = _binding!!

    private val viewModel: ScanProductViewModel by viewModels()

    private val args: ScanProductFragmentArgs by navArgs()

    /**
     * The grant result is ignored. initialize() runs again whether the user allowed or denied, so
     * the view model decides what happens next.
     */
    private val permissionRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        viewModel.initialize()
    }

    // region CODE SCAN
    private val imageProcessor = BarcodeScannerProcessor(0) { barcode ->
        onBarcodeScanned(barcode)
    }

    /**
     * Read only once, when setupListeners builds cameraSelector.
     */
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    /**
     * Null until cameraProviderLiveData emits, so an onResume before that binds nothing.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var cameraSelector: CameraSelector? = null
    private var previewUseCase: Preview? = null
    private var analysisUseCase: ImageAnalysis? = null

    // endregion

    private fun onBarcodeScanned(barcode: Barcode) {
        // Channel sends can suspend, so they run in the fragment's lifecycleScope. If both
        // vmSelected and serviceData are null, the barcode is dropped.
        lifecycleScope.launch {
            if (args.vmSelected != null) {
                viewModel.barcodeChannel.send(barcode)
            } else if (args.serviceData != null) {
                // The serviceData flow receives the barcode paired with the service data it
                // belongs to.
                viewModel.mkBarcodeChannel.send(Pair(barcode, args.serviceData!!))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentScanProductBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()

        observeViewModel()

        // vmSelected wins when both arguments are present. When neither is present, only
        // initialize() runs.
        if (args.vmSelected != null) {
            viewModel.init(args.vmSelected!!, args.cartId)
        } else if (args.serviceData != null) {
            viewModel.initMK(args.serviceData!!)
        }
        // Called last so that every observer above is already attached.
        viewModel.initialize()
    }

    // region SETUP
    private fun setupListeners() {
        // Captured once and passed to the quantity handlers so the view model knows which flow is
        // active. The cameraSelector built next must exist before any camera binding, which
        // dereferences it with !!.
        val hasServiceData = args.serviceData != null

        // Code Scan
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        with(binding) {
            closeImg.setOnClickListener {
                viewModel.closeClicked()
            }

            // The title is two strings on separate lines, and the second is set in the bold font.
            titleTxt.setText(Spanny(getString(R.string.micro_market_scan_title_part1))
                .append("\n")
                .append(getString(R.string.micro_market_scan_barcode_title_part2), CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.gilroy_bold)))
            )

            addBtn.setOnClickListener {
                // Same precedence as onBarcodeScanned: the vmSelected flow also gets the activity,
                // the serviceData flow does not.
                lifecycleScope.launch {
                    if (args.vmSelected != null) {
                        viewModel.addButtonClicked(requireActivity())
                    } else if (args.serviceData != null) {
                        viewModel.addMKButtonClicked()
                    }
                }
            }
            addImg.setOnClickListener {
                viewModel.addItemQuantityClicked(hasServiceData)
            }
            removeImg.setOnClickListener {
                viewModel.removeItemQuantityClicked(hasServiceData)
            }
        }
    }

    private fun observeViewModel() {
        // Lets the base fragment observe the state it handles for every view model.
        super.observeViewModel(viewModel)

        // Camera
        with(viewModel) {
            // Each emission replaces the cached provider and rebinds both use cases.
            cameraProviderLiveData.observe(viewLifecycleOwner) { provider ->
                cameraProvider = provider
                bindAllCameraUseCases()
            }

            loadingVisible.observe(viewLifecycleOwner) {
                binding.spinner.isVisible = it
            }

            // Events are consumed once, so a re-observed or repeated value does not trigger a
            // second request.
            checkPermission.observe(viewLifecycleOwner) { event ->
                val permission = event.getContentIfNotHandledOrReturnNull() ?: return@observe

                // True when the user has denied before and Android suggests explaining why. In
                // that case the view model gets the permission to show its rationale, otherwise
                // the system request is launched.
                val permissionDenied = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)

                if (permissionDenied) {
                    lifecycleScope.launch {
                        viewModel.permissionRationaleChannel.send(permission)
                    }
                } else {
                    permissionRequestLauncher.launch(permission)
                }
            }

            closeVisible.observe(viewLifecycleOwner) {
                binding.closeImg.isVisible = it
            }
            scanBoxVisible.observe(viewLifecycleOwner) {
                binding.scanBoxLayout.isVisible = it
            }
            overlayBoxVisible.observe(viewLifecycleOwner) {
                binding.overlay.isVisible = it
            }
            // Consuming the event once keeps a redelivered value from popping the stack twice.
            backNavigation.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandledOrReturnNull() ?: return@observe

                findNavController().popBackStack()
            }

            backToCartNavigation.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandledOrReturnNull() ?: return@observe

                // Pops back to the cart destination and keeps the cart screen itself (inclusive is
                // false).
                findNavController().popBackStack(R.id.cart_destination, false)
            }

            productItemPrice.observe(viewLifecycleOwner) {
                binding.priceTxt.text = it
            }
            productName.observe(viewLifecycleOwner) {
                binding.nameTxt.text = it
            }
            // The placeholder shows while loading and also when the load fails.
            productImageUrl.observe(viewLifecycleOwner) { url ->
                Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.mp_product_placeholder)
                    .error(R.drawable.mp_product_placeholder)
                    .into(binding.iconImg)
            }
            // Both image observers write to iconImg, so whichever emits last is what the user
            // sees.
            productImageRes.observe(viewLifecycleOwner) { resId ->
                binding.iconImg.setImageResource(resId)
            }

            reportsNavigation.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandledOrReturnNull() ?: return@observe

                // The calling activity receives RESULT_OPEN_REPORTS as the result, then this
                // activity closes.
                requireActivity().setResult(MicroMarketActivity.RESULT_OPEN_REPORTS)
                requireActivity().finish()
            }

            appSettingsNavigation.observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotHandledOrReturnNull() ?: return@observe

                // Opens this app's details page in system settings, where permissions can be
                // changed by hand, and then finishes the current activity.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireActivity().packageName, null))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)

                requireActivity().finish()
            }

            // Enabled state and icon come from separate LiveData, so they update independently.
            removeItemEnabled.observe(viewLifecycleOwner) { enabled ->
                binding.removeImg.isEnabled = enabled
            }

            removeItemImage.observe(viewLifecycleOwner) { imageRes ->
                binding.removeImg.setImageResource(imageRes)
            }

            productQuantityPrice.observe(viewLifecycleOwner) { quantity ->
                val (quantityInt, price) = quantity
                // The value destructures into a count and a price. For a count of 3, the plural
                // resource is formatted with 3, and the price goes on the next line in bold,
                // primary colour, at 1.25 times the size.
                binding.quantityPriceTxt.text = Spanny("${resources.getQuantityString(R.plurals.quantity_plurals, quantityInt, quantityInt)}")
                    .append("\n")
                    .append(price, CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.gilroy_bold)), ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorPrimary)), RelativeSizeSpan(1.25f))
            }
            // Animates from wherever the panel currently is, so reversing mid-animation does not
            // jump. It ends at 0 when shown, or 180dp down, off the bottom, when hidden, over 300
            // ms.
            productDetail.observe(viewLifecycleOwner) { detailVisible ->
                ValueAnimator.ofFloat(
                    if (detailVisible) binding.detailLayout.translationY else binding.detailLayout.translationY,
                    if (detailVisible) 0f else requireContext().dpToPx(180f).toFloat()
                ).apply {
                    // Uses _binding with safe calls because the animation can still be running
                    // after the view is destroyed.
                    addUpdateListener { _binding?.detailLayout?.translationY = it.animatedValue as Float }
                    duration = 300
                    start()
                }
            }
            closeNavigation.observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotHandledOrReturnNull() ?: return@observe

                requireActivity().finish()
            }
            // The payload is a pair of callbacks: the first runs on close and the second on retry.
            noConnection.observe(viewLifecycleOwner, {
                viewModel.fullScreenManager.showNoConnectionFullScreen(fragment = this@ScanProductFragment,
                    onRetry = { it.second.invoke() },
                    onClose = { it.first.invoke() }
                )
            })

            // In the scan variant, retry finishes the activity and close invokes the pair's second
            // callback.
            noConnectionForScan.observe(viewLifecycleOwner, {
                viewModel.fullScreenManager.showNoConnectionFullScreen(fragment = this@ScanProductFragment,
                    onRetry = { requireActivity().finish() },
                    onClose = { it.second.invoke() }
                )
            })
        }
    }


    // Code Scan
    private fun bindAllCameraUseCases() {

        // Returns quietly until a provider exists.
        val cameraProvider = cameraProvider ?: return

        // Clears everything bound through this provider, so repeated calls from onResume and
        // provider emissions do not stack use cases.
        cameraProvider.unbindAll()
        bindPreviewUseCase()
        bindAnalysisUseCase()
    }

    private fun bindPreviewUseCase() {
        // Unbinds the previous preview before a new one replaces it.
        previewUseCase?.let { cameraProvider!!.unbind(it) }

        previewUseCase = Preview.Builder().build()
        previewUseCase!!.setSurfaceProvider(binding.previewView.surfaceProvider)

        // Bound to the fragment's lifecycle (this), so CameraX starts and stops the camera with
        // the fragment rather than with its view.
        cameraProvider!!.bindToLifecycle(this, cameraSelector!!, previewUseCase)
    }

    private fun bindAnalysisUseCase() {
        analysisUseCase?.let { cameraProvider!!.unbind(it) }

        analysisUseCase = ImageAnalysis.Builder().build()
        // Frames are analysed on the main thread. An MlKitException from the processor is printed
        // and the next frame is still delivered.
        analysisUseCase?.setAnalyzer(ContextCompat.getMainExecutor(requireContext())) { imageProxy: ImageProxy ->
            try {
                imageProcessor.processImageProxy(imageProxy)
            } catch (e: MlKitException) {
                e.printStackTrace()
            }
        }
        cameraProvider!!.bindToLifecycle(this, cameraSelector!!, analysisUseCase)
    }

    // endregion

    override fun onResume() {
        super.onResume()

        bindAllCameraUseCases()
    }

    override fun onDestroy() {
        // Stopped only when the fragment itself is destroyed, not when its view is, because the
        // processor is a fragment field.
        imageProcessor.stop()
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with the fragment as lifecycle owner, so it is active only while the fragment
        // is started. Back presses go to the view model instead of the default pop.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.backPressed()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }
}
