/*
 * Shows a bottom sheet for connecting to a vending machine, fridge or micro market. setVm,
 * setReservationVm or setMk fills the title and icon. A second call picks the body: setVmModes or
 * setReservationVmModes shows the mode list and hides the card layout, while setCreditCardMode
 * empties the list and shows that layout. Button taps only invoke the constructor callbacks.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.binaryfork.spanny.Spanny
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetSelectVmModeBinding
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.adapter.VmModeListAdapter
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan

class SelectVmModeBottomSheet(
    context: Context,
    itemClick: (VmMode) -> Unit,
    addCardClick: ((CreditCardMode) -> Unit)? = null,
    notNowClick: (() -> Unit)? = null,
    dismissListener: DialogInterface.OnDismissListener? = null
) : BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    private val binding: SheetSelectVmModeBinding
    private val adapter by lazy { VmModeListAdapter(itemClick) }
    /**
     * Remembered so updateSerial can tell whether a refresh concerns the machine on screen; setMk
     * leaves it unchanged.
     */
    private var vm: VendingMachine? = null
    /**
     * Null until setCreditCardMode runs; while null, taps on the add-card button do nothing.
     */
    private var creditCardMode: CreditCardMode? = null
    private var serviceData : ServiceDataModel?=null

    init {
        setCancelable(true)
        binding = SheetSelectVmModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.modeRecycler.adapter = adapter
        binding.addCardBtn.setOnClickListener { creditCardMode?.let { addCardClick?.invoke(it) } }
        binding.notNowBtn.setOnClickListener { notNowClick?.invoke() }
        setOnDismissListener(dismissListener)
    }

    fun setVm(vm: VendingMachine) {
        this.vm = vm
        setTitle(vm)
        binding.typeImg.setImageResource(vm.icon)
    }

    fun setReservationVm(vm: VendingMachine) {
        this.vm = vm
        setTitle(vm)
        // The stored reservation mode is compared with the enum name as a string; any other value
        // selects the single-fridge message.
        if(UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name) {
            binding.descriptionTxt.setText(R.string.fridge_connection_description_message_reservation_v2)
        } else {
            binding.descriptionTxt.setText(R.string.fridge_connection_description_message)
        }
        binding.typeImg.setImageResource(vm.icon)
    }

    fun setMk(serviceDataModel: ServiceDataModel) {
        serviceData = serviceDataModel
        val spanny = Spanny(serviceDataModel.microMarketName)

        binding.titleTxt.text = spanny
        binding.typeImg.setImageResource(R.drawable.arg_generalvm_big_icon)
    }

    /**
     * Builds, for example, "Fridge - A12" from the title resource and nameToShow, or just "Fridge"
     * when nameToShow is null or empty. A description resource, if present, is added on a new line
     * at 87.5% size in the regular Gilroy font.
     */
    private fun setTitle(vm: VendingMachine) {
        val name = context.getString(vm.title)
        val serial = vm.nameToShow
        val title = if(!serial.isNullOrEmpty()) "$name - $serial" else name

        val spanny = Spanny(title)
        vm.description?.let {
            spanny.append(
                "\n" + context.getString(it),
                RelativeSizeSpan(0.875F),
                CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.gilroy_regular))
            )
        }
        binding.titleTxt.text = spanny
    }

    fun setVmModes(items: List<VmMode>) {
        binding.descriptionTxt.setText(R.string.connection_multi_mode_of_use)
        adapter.setItems(items)
        binding.creditCardLayout.visibility = View.GONE
    }

    /**
     * Unlike setVmModes, this keeps the description chosen by setReservationVm.
     */
    fun setReservationVmModes(items: List<VmMode>) {
        adapter.setItems(items)
        binding.creditCardLayout.visibility = View.GONE
    }

    fun setCreditCardMode(creditCardMode: CreditCardMode) {
        binding.descriptionTxt.setText(R.string.connection_cc_mode_of_use)
        this.creditCardMode = creditCardMode
        // Clearing the list leaves the credit card layout as the only body, the reverse of
        // setVmModes.
        adapter.clearItems()
        binding.creditCardLayout.visibility = View.VISIBLE
    }

    fun updateSerial(vm: VendingMachine) {
        // Retitles only while the sheet is open and the given machine equals the one stored by
        // setVm or setReservationVm; otherwise the update is dropped.
        if(isShowing && this.vm==vm) {
            setTitle(vm)
        }
    }

}
