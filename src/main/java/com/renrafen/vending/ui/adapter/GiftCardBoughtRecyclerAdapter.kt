/*
 * Lists the gift cards the user has bought and reports a tapped card to the itemClick callback.
 * submitItems replaces the whole list and triggers a full rebind. Each holder stores its bound
 * card, so the single click listener set in init reports the card the row shows now. bind fills in
 * the retailer name, the amount formatted with the current wallet's currency from Realm, the
 * payment method details chosen by its type, the card image and the purchase time.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderGiftCardBoughtItemBinding
import com.renrafen.vending.model.dto.ShoppingCatalogUserGiftCard
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.WidgetUtil
import io.realm.Realm
import java.math.BigDecimal

class GiftCardBoughtRecyclerAdapter(private val itemClick: (ShoppingCatalogUserGiftCard) -> Unit) :
    RecyclerView.Adapter<GiftCardBoughtRecyclerAdapter.GiftCardVH>() {

    /**
     * submitItems copies the given list into this one, so later changes to the caller's list do
     * not reach the adapter.
     */
    private val items = ArrayList<ShoppingCatalogUserGiftCard>()

    inner class GiftCardVH(
        private val binding: HolderGiftCardBoughtItemBinding,
        itemClick: (ShoppingCatalogUserGiftCard) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        // bind sets this value and the click listener reads it, so a holder must be bound before a
        // click can be handled.
        lateinit var item: ShoppingCatalogUserGiftCard

        // The listener is attached once per holder rather than on every bind. Because it reads
        // item when the click happens, a recycled row reports its current card.
        init {
            binding.root.setOnClickListener {
                itemClick(item)
            }
        }

        fun bind(item: ShoppingCatalogUserGiftCard) {
            this.item = item

            // Retailer info
            // - Name
            binding.itemTxt.text = item.giftCardRetailerName

            // Purchase info
            // - Amount
            fillGiftCardCost(binding.giftCardCost, item.giftCardAmount)
            // - Payment Method name
            binding.paymentMethodName.text = item.giftCardPaymentMethod.paymentMethodName
            // Cleared first so that a recycled row does not keep the previous card's number when
            // the new card is not a CREDIT_CARD.
            binding.ccPan.text = ""
            // There are three cases. CREDIT_CARD shows the identifier and a remote icon.
            // WELFARE_CARD shows a bundled icon. Any other type is shown as the wallet, and its
            // name is replaced by a string resource.
            if(item.giftCardPaymentMethod.paymentMethodType == "CREDIT_CARD") {
                // - Payment Method pan
                binding.ccPan.text = item.giftCardPaymentMethod.paymentMethodIdentifier
                // - Payment Method Image
                WidgetUtil.setPaymentMethodPreviewPicture(item.giftCardPaymentMethod.paymentMethodIconUrl, binding.paymentMethodIcon, false)
            } else if(item.giftCardPaymentMethod.paymentMethodType == "WELFARE_CARD") {
                // - Payment Method Image
                binding.paymentMethodIcon.setImageResource(R.drawable.ic_arg_welfare_coupon_big_icon)
            } else {
                // - Payment Method name
                binding.paymentMethodName.text = itemView.context.getString(R.string.gift_card_wallet_ph)
                // - Payment Method Image
                binding.paymentMethodIcon.setImageResource(R.drawable.arg_option_wallet)
            }

            // Retailer info
            // - Image
            WidgetUtil.setGiftCardPreviewPicture(item.giftCardImageUrl, binding.giftCardIcon)

            // - Purchase epoch
            binding.time.text = FormatUtil.timeFromEpoch(item.giftCardPurchaseDate, binding.root.context)
        }

        // Each call opens the default Realm and closes it through use. It reads the current wallet
        // only for its currency code and decimal places, and passes the Int amount unchanged as a
        // BigDecimal.
        private fun fillGiftCardCost(textView: TextView, giftCardAmount: Int) {
            Realm.getDefaultInstance().use { realm ->

                val wallet = UserWalletDAO.getCurrentWallet(realm)

                textView.text = WidgetUtil.formatCurrency(
                    BigDecimal(giftCardAmount),
                    wallet.walletCurrencyCode,
                    wallet.walletDecimalPlaces,
                    false
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardVH {
        return GiftCardVH(
            HolderGiftCardBoughtItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            itemClick
        )
    }

    override fun onBindViewHolder(holder: GiftCardVH, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount() = items.size

    /**
     * Replaces the whole list and rebinds every row, with no diffing. An empty list clears the
     * view.
     */
    fun submitItems(newItems: ArrayList<ShoppingCatalogUserGiftCard>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
