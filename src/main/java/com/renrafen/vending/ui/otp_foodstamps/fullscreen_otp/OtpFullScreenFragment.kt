/*
 * Shows an OTP code as a QR image and as text, with copy, back and home actions. The code arrives
 * as the otpString navigation argument, which OtpActivity supplies when it starts here.
 * onViewCreated gets the clipboard service, wires the listeners and observes the view model before
 * rendering. Rendering encodes the QR bitmap, picks the home button label from an intent extra and
 * starts the view model. When the view model emits closeNavigation, the activity finishes. The
 * back and home actions set an OtpActivity result code before finishing.
 */
package com.renrafen.vending.ui.otp_foodstamps.fullscreen_otp

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.renrafen.vending.R
import com.renrafen.vending.databinding.OtpFullScreenFragmentBinding
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.otp_foodstamps.OtpActivity
import com.renrafen.vending.util.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class OtpFullScreenFragment : Hilt_OtpFullScreenFragment() {

    companion object {
        /**
         * These values are used directly as pixel sizes for both the encoder and the bitmap, so
         * every matrix cell maps to exactly one pixel.
         */
        private const val QR_IMAGE_WIDTH_DP = 180
        private const val QR_IMAGE_HEIGHT_DP = 180
    }

    private var _binding: OtpFullScreenFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val viewModel: OtpFullScreenViewModel by viewModels()

    private val args: OtpFullScreenFragmentArgs by navArgs()

    var copyToClipboard: ClipboardManager? = null

    /**
     * Runs the delayed hide of the copy confirmation on the looper of the thread that constructed
     * the fragment.
     */
    private val handler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = OtpFullScreenFragmentBinding.inflate(inflater, container, false)

        ViewUtil.enableDisableTouchInView(requireActivity(), true)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept nullable, so the copy listener uses a safe call.
        copyToClipboard = (requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)

        setupListeners()
        observeViewModel()

        // Runs after the observers are registered, so a closeNavigation emitted during
        // initialization is still seen.
        initialize()
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.closeNavigation.observe(viewLifecycleOwner) {
            requireActivity().finish()
        }
    }

    private fun initialize() {

        val writer = QRCodeWriter()
        // Produces a 180 × 180 matrix in which true marks a dark module.
        val bitMatrix: BitMatrix =
            writer.encode(args.otpString, BarcodeFormat.QR_CODE, QR_IMAGE_WIDTH_DP, QR_IMAGE_HEIGHT_DP)

        // Filling the bitmap takes 180 × 180 = 32400 setPixel calls; RGB_565 is enough because
        // only black and white are written.
        val bmp = Bitmap.createBitmap(QR_IMAGE_WIDTH_DP, QR_IMAGE_HEIGHT_DP, Bitmap.Config.RGB_565)
        for (x in 0 until QR_IMAGE_WIDTH_DP) {
            for (y in 0 until QR_IMAGE_HEIGHT_DP) {
                bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }

        binding.qrCode.setImageBitmap(bmp)
        // FIT_XY stretches the square bitmap to the view's bounds, so the QR stays square only if
        // the view is square.
        binding.qrCode.scaleType = ImageView.ScaleType.FIT_XY
        binding.codeText.text = args.otpString

        // Only an explicit true selects the history label; false or a missing extra shows the home
        // label, and both still finish with BACK_HOME.
        if(requireActivity().intent.hasExtra("FROM_RECHARGE_TRANSACTION_DETAIL")) {
            val recharge = requireActivity().intent.getBooleanExtra("FROM_RECHARGE_TRANSACTION_DETAIL", true)
            if(recharge) {
                binding.homeBtn.text = resources.getString(R.string.back_to_history_transaction)
            } else {
                binding.homeBtn.text = resources.getString(R.string.reservation_alert_back_to_home)
            }
        } else {
            binding.homeBtn.text = resources.getString(R.string.reservation_alert_back_to_home)
        }

        lifecycleScope.launch {
            viewModel.initialize()
        }

    }

    private fun setupListeners() {
        with(binding) {
            toolbar.setNavigationOnClickListener {
               // Any OTP_STRING extra, even an empty one, ends the activity with
               // BACK_TO_NOTIFICATION instead of popping back within the graph.
               if (requireActivity().intent.hasExtra("OTP_STRING")) {
                   requireActivity().setResult(OtpActivity.BACK_TO_NOTIFICATION)
                   requireActivity().finish()
               } else {
                   findNavController().popBackStack()
               }
            }

            copyBtn.setOnClickListener {
                copyToClipboardText.visibility = View.VISIBLE
                // "clipboard" is only the clip's label; the copied content is the OTP code.
                val clip = ClipData.newPlainText("clipboard", args.otpString)
                copyToClipboard?.setPrimaryClip(clip)

                // INVISIBLE keeps the text's layout space, so nothing shifts after 2000 ms; each
                // tap posts its own hide.
                handler.postDelayed({
                    copyToClipboardText.visibility = View.INVISIBLE
                }, 2000)
            }

            homeBtn.setOnClickListener {
                // This result code is set whatever label the button shows.
                requireActivity().setResult(OtpActivity.BACK_HOME)
                requireActivity().finish()
            }
        }

    }

}
