/*
 * Shows the profile the view model loads and routes the user's actions. On each resume the view
 * model rechecks the user and sends profile, city, Facebook and picture events, which the
 * observers consume once and write into the binding. A picture change runs as a chain: consent
 * check, consent dialog and request if needed, then a bottom sheet. The camera path writes into a
 * provider file, which is thumbnailed and cropped square; the gallery path writes a thumbnail into
 * the cache. The resulting file goes to the view model for upload, and the new link goes back to
 * the host listener.
 */
package com.renrafen.vending.ui.user_profile.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.renrafen.vending.R
import com.renrafen.vending.databinding.NewProfileFragmentBinding
import com.renrafen.vending.manager.NewFullScreenAlertManager
import com.renrafen.vending.manager.facebook.FacebookManager
import com.renrafen.vending.manager.runtimepermissions.RuntimePermissionManager
import com.renrafen.vending.model.singlerow.RowItem
import com.renrafen.vending.model.singlerow.UpdateImageRowItem
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.entity.clone.UserClone
import com.renrafen.vending.ui.activity.ConfirmUserInfoActivity
import com.renrafen.vending.ui.adapter.SheetItemsListAdapter
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.fragment.ProfileFragment
import com.renrafen.vending.ui.user_profile.NewEditProfileActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.CircleTransformation
import com.renrafen.vending.ui.widget.bottomsheet.BottomSheetListDialog
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.exceptions.UserNotFoundException
import com.renrafen.vending.util.network.SmartVendingClient
import com.soundcloud.android.crop.Crop
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.File
import java.io.FileOutputStream

/**
 * The user's profile page of the main screen: the data the server keeps (name, phone, e-mail,
 * birth date, sex, city), the picture and the link with Facebook. The data opens the edit-profile
 * screen; the picture is taken with the camera (then cropped square) or chosen from the gallery,
 * after the user's consent, and uploaded.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class NewProfileFragment : Hilt_NewProfileFragment(), BottomSheetListDialog.OnBottomSheetListDialogListener {

    companion object {
        /**
         * These request codes tell the results apart in onActivityResult. They must differ from
         * each other and from Crop.REQUEST_CROP.
         */
        const val CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100
        const val CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE = 101
        private const val CAMERA_PERMISSION_REQUEST_CODE = 102
        /**
         * Must match the authority of the app's declared file provider, or getUriForFile throws.
         */
        private const val AUTHORITY = "com.renrafen.vending.fileprovider"
        /**
         * The extra key under which the current profile is passed to the edit-profile screen.
         */
        private const val EDIT_PROFILE_USER_DATA = "EDIT_PROFILE_USER_DATA"
        /**
         * Bundle key that keeps the camera file's path, because the capture result can arrive
         * after the fragment has been recreated.
         */
        private const val STATE_PROFILE_IMAGE_PATH = "STATE_PROFILE_IMAGE_PATH"

        /** The time the user consented to a profile picture, as the server last gave it. */
        var userConsentValue: Long? = null
    }

    /**
     * Implemented by the host: a changed profile picture (its address) and a confirmed account
     * deletion (the user's note) go to it.
     */
    interface ProfileChangesListener {
        fun onProfilePictureChanged(uri: String)

        fun onDeleteUser(id: String)
    }

    private var _binding: NewProfileFragmentBinding? = null
    private val binding get() = _binding!!

    val viewModel: NewProfileViewModel by viewModels()

    /**
     * Set only if the host context implements the interface; otherwise picture changes are not
     * reported to anyone.
     */
    private var listener: ProfileChangesListener? = null
    /**
     * The last profile shown. It is passed to the edit screen and updated when a new picture link
     * arrives.
     */
    private var userClone: UserClone? = null
    /** The camera's output file, cropped in place and then uploaded. */
    private var fileProfileImage: File? = null
    /**
     * True while the picture sheet is open. A row tap or onDismiss resets it.
     */
    private var showBottomSheet = false
    /**
     * Holds the consent request's subscription, which is cleared with the view.
     */
    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast leaves the listener null, instead of throwing, when the host does not
        // implement it.
        listener = context as? ProfileChangesListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera file, so a capture result delivered after recreation still finds its
        // picture.
        savedInstanceState?.getString(STATE_PROFILE_IMAGE_PATH)?.let { fileProfileImage = File(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fileProfileImage?.let { outState.putString(STATE_PROFILE_IMAGE_PATH, it.path) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NewProfileFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setUpListeners()
    }

    override fun onResume() {
        super.onResume()
        // reloaded on each return, so the data saved on the edit-profile screen shows
        viewModel.checkUserStatus(activity, requireContext(), false)
    }

    override fun onDestroyView() {
        // Disposing the pending consent request here keeps its callback from opening the sheet
        // after the view is gone.
        disposables.clear()
        super.onDestroyView()
        _binding = null
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.noConnection.observe(viewLifecycleOwner) {
            // Every emission shows the full-screen no-connection alert. Back runs
            // BackPressedAction, and the second action is built from the emitted value.
            NewFullScreenAlertManager().showNoConnectionFullScreen(this, BackPressedAction(this), SecondCallbackAction(it))
        }
        viewModel.goBack.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { BackPressedAction(this).invoke() }
        }
        // Each observer takes the event's content only once. A new view therefore does not reapply
        // old values, and onResume reloads them anyway.
        viewModel.profileInfo.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { showProfile(it) }
        }
        viewModel.setCityLayoutInfo.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { binding.cityCard.visibility = it }
        }
        viewModel.cityText.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { binding.cityText.text = it }
        }
        viewModel.noCityText.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { binding.cityText.setText(it) }
        }
        viewModel.handleFacebookLayout.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { hasFbAccount ->
                binding.connectedLabel.visibility = if (hasFbAccount) View.VISIBLE else View.GONE
                binding.connectAccountText.visibility = if (hasFbAccount) View.GONE else View.VISIBLE
            }
        }
        viewModel.showFBDisabledLayout.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { binding.fbSyncCard.visibility = View.GONE }
        }
        viewModel.saveImageConsentValue.observe(viewLifecycleOwner, UserConsentObserver)
        viewModel.loadProfilePicture.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { loadProfilePicture(it) }
        }
        // After an upload, the cached user, the image view and the host all get the new link, so a
        // later edit-screen launch carries it too.
        viewModel.imageProfileLink.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { imgLink ->
                userClone?.imgLink = imgLink
                loadProfilePicture(imgLink)
                listener?.onProfilePictureChanged(imgLink)
            }
        }
        viewModel.openBottomSheetForImageProfile.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { showBottomSheetMenu() }
        }
        viewModel.openImageConsentPopUp.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                // Only the confirm button sends the consent. The other button closes the dialog
                // and does nothing else.
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    R.string.notice_dialog_title,
                    R.string.profile_img_consent_message,
                    R.drawable.ic_mp_profile_alert,
                    R.string.profile_img_consent_confirm_button2_text,
                    { _, _ -> sendProfileImgConsent() },
                    R.string.profile_img_consent_confirm_button_text,
                    { _, _ -> },
                    null
                )
            }
        }
        viewModel.openFacebookDialog.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    Alert.SimpleWithMessage(
                        R.string.notice_dialog_title,
                        getString(R.string.connect_to_fb),
                        R.string.generic_confirm_button,
                        FacebookProfileSyncOne(this),
                        R.string.generic_cancel_button,
                        null
                    )
                )
            }
        }
        viewModel.facebookLogin.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                LoginManager.getInstance().logInWithReadPermissions(requireActivity(), listOf("email", "public_profile", "user_friends"))
            }
        }
    }

    private fun setUpListeners() {
        binding.toolbar.setNavigationOnClickListener { BackPressedAction(this).invoke() }
        // The button and the image both start the same consent check, using the consent time held
        // in the companion, which is null until it is known.
        binding.editImageButton.setOnClickListener { viewModel.checkImageProfileConsent(userConsentValue) }
        binding.profileImage.setOnClickListener { viewModel.checkImageProfileConsent(userConsentValue) }
        binding.syncProfilWithFbButton.setOnClickListener { FacebookProfileSyncTwo(this).invoke() }

        // One listener is shared by every card that opens the edit screen.
        val openEditProfile = View.OnClickListener { openEditProfile() }
        binding.editProfileImageButton.setOnClickListener(openEditProfile)
        binding.aboutMeCard.setOnClickListener(openEditProfile)
        binding.birthdayCard.setOnClickListener(openEditProfile)
        binding.sexCard.setOnClickListener(openEditProfile)
        binding.cityCard.setOnClickListener(openEditProfile)

        binding.modifyMobileButton.setOnClickListener { findNavController().navigate(NewProfileFragmentDirections.goToEditPhoneNumber()) }
        binding.modifyEmailButton.setOnClickListener {
            // The email is changed on the confirm-user-info screen for the stored user id. The
            // extra marks that this screen was opened from the profile.
            val intent = ConfirmUserInfoActivity.getNavigationIntent(requireActivity(), UserDAO.getUserId(), true)
            intent.putExtra("FROM_EDIT_PROFILE_KEY", true)
            startActivity(intent)
        }
    }

    private fun showProfile(user: UserClone) {
        // the stored user gives the phone's region, which the profile data does not carry
        try {
            // use closes the Realm instance after the read. If there is no stored user, isoCode
            // keeps its previous value.
            Realm.getDefaultInstance().use { user.isoCode = UserDAO.getUser(it).isoCode }
        } catch (e: UserNotFoundException) {
            e.printStackTrace()
        }
        userClone = user
        binding.nameContainer.text = user.firstName
        binding.surnameContainer.text = user.surname
        // Each optional field falls back to the not-inserted text when it is null or empty.
        binding.emailText.text = if (!user.email.isNullOrEmpty()) user.email else getString(R.string.not_inserted)
        binding.phoneNumberText.text = if (!user.mobile.isNullOrEmpty())
            // The phone number is shown masked, formatted for the region from the stored user.
            FormatUtil.hidePhoneNumber(user.mobile, user.isoCode, requireContext()) else getString(R.string.not_inserted)
        binding.birthdayText.text = if (!user.dateOfBirth.isNullOrEmpty())
            FormatUtil.convertDateDBFormatToDeviceFormat(user.dateOfBirth, requireContext()) else getString(R.string.not_inserted)
        binding.sexText.text = if (!user.sex.isNullOrEmpty())
            FormatUtil.formatSexForView(user.sex, requireContext()) else getString(R.string.not_inserted)
        loadProfilePicture(user.imgLink)
    }

    private fun loadProfilePicture(imgLink: String?) {
        // Without a link, the default picture shows and no network request is made.
        if (imgLink.isNullOrEmpty()) {
            binding.profileImage.setImageResource(R.drawable.arg_menu_photo)
            return
        }
        // The default picture is the placeholder and also the error image. The loaded picture is
        // made round, resized to the 130 dp dimension and center-cropped.
        Picasso.get()
            .load(imgLink)
            .placeholder(R.drawable.arg_menu_photo)
            .error(R.drawable.arg_menu_photo)
            .transform(CircleTransformation(requireActivity(), true))
            .resizeDimen(R.dimen.one_hundred_thirty_dp, R.dimen.one_hundred_thirty_dp)
            .centerCrop()
            .into(binding.profileImage)
    }

    private fun openEditProfile() {
        val intent = Intent(requireContext(), NewEditProfileActivity::class.java)
        // Without a loaded profile, the edit screen opens with no user extra.
        userClone?.let { intent.putExtra(EDIT_PROFILE_USER_DATA, it) }
        // SINGLE_TOP reuses the edit screen if it is already on top, instead of stacking a second
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    private fun sendProfileImgConsent() {
        // The request subscribes on the io scheduler, and its callbacks run on the main thread
        // because they open the sheet or an alert.
        disposables.add(SmartVendingClient.setProfileImgConsent(requireContext())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Only a result of "ok" counts. The consent time then becomes the device's current
                // time, and the sheet opens so the user can pick a picture at once. Any other
                // result does nothing.
                if (it.result == "ok") {
                    userConsentValue = System.currentTimeMillis()
                    showBottomSheetMenu()
                }
            }, {
                it.printStackTrace()
                AlertDialogManager.showGenericErrorAlert(requireActivity())
            }))
    }

    /**
     * Asks Facebook for the user's profile and stores it, when the current Facebook session is the
     * user's own (or the user has none linked yet); then the page reloads the profile.
     */
    fun meRequestAndUpdateProfile() {
        val token = AccessToken.getCurrentAccessToken()
        // A current session of a different Facebook account than the linked one goes to the view
        // model's status check and does not overwrite the profile. With no session at all, the
        // same check runs.
        if (token != null && (token.userId == UserDAO.getFBId() || UserDAO.getFBId() == null)) {
            FacebookManager.getInstance().getProfileInfo { jsonObject, _ ->
                if (jsonObject != null) {
                    try {
                        Realm.getDefaultInstance().use {
                            // Writes the Facebook profile, the user id and the token onto the
                            // stored user, inside a Realm instance that use closes.
                            FacebookManager.getInstance().syncProfileInfoOnDB(jsonObject, UserDAO.getUser(it), token.userId, token.token)
                        }
                    } catch (e: UserNotFoundException) {
                        e.printStackTrace()
                    }
                    // The profile is reloaded, so the page shows the synced data.
                    viewModel.getProfileInfo(requireContext(), true)
                } else {
                    AlertDialogManager.showGenericErrorAlert(requireActivity())
                }
            }
        } else {
            viewModel.checkFBStatusThenSync(requireContext(), requireActivity())
        }
    }

    fun showBottomSheetMenu() {
        // The action ids 1 and 2 given to these rows are the values the click handler below
        // matches.
        val rows: MutableList<RowItem> = ArrayList()
        rows.add(UpdateImageRowItem(getString(R.string.take_picture), R.drawable.arg_select_camera, 1))
        rows.add(UpdateImageRowItem(getString(R.string.choose_picture), R.drawable.arg_select_gallery, 2))
        // The dialog is always built, but only the flag decides whether it is shown.
        val dialog = BottomSheetListDialog(requireContext(), R.string.title_bottom_sheet_profile_picture, this)
        // a second sheet does not open while one shows
        if (!showBottomSheet) {
            showBottomSheet = true
            dialog.show(SheetItemsListAdapter(rows, object : SheetItemsListAdapter.SheetItemClickListener<RowItem> {
                override fun onSheetItemClick(item: RowItem) {
                    showBottomSheet = false
                    // The rows are always UpdateImageRowItem, as built above. Id 1 starts the
                    // camera and id 2 the gallery picker.
                    when ((item as UpdateImageRowItem).actionId) {
                        1 -> takePicture()
                        // The picked image's URI comes back in data under
                        // CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE.
                        2 -> startActivityForResult(
                            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                            CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE
                        )
                    }
                    dialog.dismiss()
                }
            }))
        }
    }

    override fun onDismiss() {
        // Called when the sheet closes without a row tap, so the next tap can open it again.
        showBottomSheet = false
    }

    /**
     * The camera writes the picture to a file of the app's, given by the file provider; the
     * capture starts once the camera permission is held.
     */
    private fun takePicture() {
        // When this call returns false, no capture starts here.
        if (RuntimePermissionManager.requestPermissions(arrayOf(android.Manifest.permission.CAMERA), requireActivity(), CAMERA_PERMISSION_REQUEST_CODE)) {
            // Without an output file, no capture starts.
            val file = ProfileFragment.getOutputMediaFile(requireContext()) ?: return
            // The file is remembered before the camera starts, because the result carries no path.
            fileProfileImage = file
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera app writes to the file provider's content URI, and the write grant lets
            // it open that URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(requireContext(), AUTHORITY, file))
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // When no app can handle the capture intent, an alert tells the user instead.
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
            } else {
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    Alert.SimpleWithMessage(
                        R.string.notice_dialog_title,
                        getString(R.string.profile_no_camera_app),
                        R.string.generic_close,
                        EmptyCameraAlertAction,
                        null,
                        null
                    )
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE -> {
                // the camera returns no data: its picture is in the output file
                val file = fileProfileImage
                // A cancelled capture leaves the file unused; any other result code continues.
                if (file != null && resultCode != Activity.RESULT_CANCELED) {
                    // A file that cannot be decoded ends the handling here.
                    val bitmap = BitmapFactory.decodeFile(file.path) ?: return
                    // The full picture is overwritten by its 130 dp thumbnail before cropping, so
                    // the crop works on the small image.
                    writeThumbnail(bitmap, file)
                    val uri = FileProvider.getUriForFile(requireContext(), AUTHORITY, file)
                    // The source and destination are the same URI, so the crop overwrites the
                    // file, and its result arrives as Crop.REQUEST_CROP.
                    Crop.of(uri, uri).asSquare().start(requireActivity(), this)
                }
            }
            CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE -> {
                // A result with no data URI, such as a cancelled pick, ends here.
                val uri = data?.data ?: return
                // use closes the stream. An image that cannot be decoded ends here.
                val bitmap = requireActivity().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
                // A new cache file named after the current time in milliseconds. Gallery images
                // skip the crop, but the thumbnail is already square.
                val file = File(requireActivity().cacheDir, "IMG_" + System.currentTimeMillis() + ".png")
                writeThumbnail(bitmap, file)
                fileProfileImage = file
                viewModel.uploadProfilePicture(file, requireContext())
            }
            Crop.REQUEST_CROP -> {
                // the crop overwrote the camera's file in place
                val file = fileProfileImage
                // Only a successful crop uploads the overwritten file.
                if (file != null && resultCode == Activity.RESULT_OK) viewModel.uploadProfilePicture(file, requireContext())
            }
        }
    }

    /** A square thumbnail of 130 dp, as PNG. */
    private fun writeThumbnail(bitmap: Bitmap, file: File) {
        // Example: 130 dp at density 3.0 gives 390 px, so the thumbnail is 390 by 390.
        val size = (130 * resources.displayMetrics.density).toInt()
        // extractThumbnail scales and center-crops to a square, so the long sides of a non-square
        // photo are cut off.
        val thumbnail = ThumbnailUtils.extractThumbnail(bitmap, size, size)
        // PNG is lossless, so the quality value of 100 has no effect. use closes the stream after
        // the write.
        FileOutputStream(file).use { thumbnail.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
