/*
 * Builds the byte payloads written to a vending machine over Bluetooth LE and holds the protocol's
 * UUIDs and codes. composeWriteWelcomeData reads the user and current wallet from Realm, packs ID,
 * credit and a time value, adds session, discount and free-use bytes chosen by the VmMode, appends
 * a checksum, then AES-encrypts and appends key index and time sign. composeWriteAckData encrypts
 * with whatever key the shared CryptoManager already holds, so it relies on a key having been set
 * up earlier, as the welcome step does.
 */
package com.renrafen.vending.manager.bluetooth

import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Build
import androidx.annotation.IntDef
import com.renrafen.vending.manager.crypto.CryptoManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.DiscountSurchargeMode
import com.renrafen.vending.model.DiscountSurchargeWelfareMode
import com.renrafen.vending.model.FreeRecycleMode
import com.renrafen.vending.model.FreeVendMode
import com.renrafen.vending.model.FreeVendMultiTypeMode
import com.renrafen.vending.model.FreeVendWelfareCredit
import com.renrafen.vending.model.FreeVendWelfareMode
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.BleUtils
import com.renrafen.vending.util.Iso4217CurrencyUtil
import com.renrafen.vending.util.exceptions.UserNotFoundException
import io.realm.Realm
import java.math.BigDecimal
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.UUID

object ConnectionManager {
    /**
     * Single-byte charset used to turn the ACK and NAK strings into one byte each.
     */
    private const val ENCODING = "ISO-8859-1"
    val SERVICE_UUID: UUID = UUID.fromString("BE99F8DC-8FB6-43F1-890C-F8CDCC1DB65E")
    val WELCOME_CHARACTERISTIC_UUID: UUID = UUID.fromString("7A69D9C7-8245-4C98-B042-832E099AA256")
    val CREDIT_NOTIFICATION_CHARACTERISTIC_UUID: UUID = UUID.fromString("A87B6692-0ABB-4E91-896D-EA2CF2EABA19")
    val ACK_CHARACTERISTIC_UUID: UUID = UUID.fromString("CA4BB64E-9827-47DA-AE5D-FB11F94D94AE")
    val DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")
    const val CHARACTER_CHECK = "*"
    internal const val ACK = "A"
    const val ACK_VALUE = 0X41
    internal const val NAK = "N"
    const val DEFAULT_PERCENTAGE = 100
    /**
     * Default for the discount and free-use bytes when the mode does not set them.
     */
    private const val EMPTY_VALUE: Byte = 0

    private const val REGULAR_SESSION: Byte = 0x00
    private const val DISCOUNT_SESSION: Byte = 0x03
    const val OTHER_SESSION = 2
    private const val FREE_VEND_SESSION: Byte = 0x80.toByte()
    private const val CUSTOM_PRICE_NORMAL_SESSION: Byte = 0x50
    private const val CUSTOM_PRICE_DISCOUNT_SESSION: Byte = 0x53
    private const val SURCHARGE_SESSION: Byte = 0x04
    private const val CREDIT_CARD_SESSION: Byte = 0x60

    const val NORMAL_TRANSACTION = 0
    const val DUPLICATE_TRANSACTION = 1
    const val OFFLINE_TRANSACTION = 2

    const val EXTRAS_DEVICE_ADDRESS = "EXTRAS_DEVICE_ADDRESS"
    const val BLE_ADDRESS_PREFIX = "A043DB"

    /**
     * Lint-checked marker limiting Int parameters, such as the ack's transaction type and
     * CreditNotificationResult.transactionType, to the three transaction constants above.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(NORMAL_TRANSACTION, DUPLICATE_TRANSACTION, OFFLINE_TRANSACTION)
    annotation class TransactionType

    const val UNLOCK_SUCCESS = 0
    const val UNLOCK_FAILED = 1
    const val OPEN_SUCCESS = 3

    const val FAST_DISCONNECTION_TIMEOUT = 3000L

    /**
     * WRITE_CHARACTERISTIC
     * <User ID> - <Current Credit> - <Unix Time or session token> -
     * <   4B  > - <      2B      > - <            4B            > -
     * <Session> - <Discount percentage> - <Free use> - <25> - <Checksum>
     * <  1B   > - <        1B         > - <   1B   > - <1B>
     *
     * The message is AES encrypted, then the crypto key index (1B) and the time sign are appended:
     * ENCRYPTED(MESSAGE + CHECKSUM) + CRYPTO_KEY_INDEX + TIMESIGN
     * */
    @Throws(UserNotFoundException::class)
    fun composeWriteWelcomeData(context: Context, vm: VendingMachine, mode: VmMode): ByteArray {
        var result = byteArrayOf()
        // The Realm instance is closed when the block ends, so everything read from the user and
        // wallet is used inside it.
        Realm.getDefaultInstance().use {
            val user = UserDAO.getUser(it)
            val currentWallet = UserWalletDAO.getCurrentWallet(it)
            val walletDecimalPlaces = currentWallet.walletDecimalPlaces
            var walletCredit = currentWallet.walletCredit
            // Branch order matters: a CreditCardMode wins over the vmType check, and a
            // FreeVendWelfareCredit on a vmType 8 machine takes the session token and gets no
            // welfare credit added.
            val currentTimeStamp = when {
                mode is CreditCardMode -> {
                    // A non-null pre-authorised amount replaces the wallet credit in the payload.
                    mode.preAuthAmount?.let {
                        walletCredit = it
                    }
                    // Throws NullPointerException if the machine has no session token.
                    vm.sessionToken!!
                }
                vm.vmType == 8 -> {
                    vm.sessionToken!!
                }
                mode is FreeVendWelfareCredit -> {
                    // A null remaining welfare value counts as 0; e.g. credit 5.00 plus remaining
                    // 1.5 sends 6.50.
                    walletCredit = walletCredit.add(BigDecimal((mode.welfareServiceRemainingValue?.toDouble() ?: 0.0).toString()))
                    System.currentTimeMillis() / 1000
                }
                else -> {
                    System.currentTimeMillis() / 1000
                }
            }
            // First ten bytes of the plaintext: 4-byte user ID, 2-byte credit and 4-byte time, all
            // little-endian.
            result += getUserIdBytes(user.userId)
                .plus(getCreditBytes(walletCredit, walletDecimalPlaces))
                .plus(getTimestampAsByteArray(currentTimeStamp))
        }
        // Session stays at the regular value 0x00 for FreeRecycleMode and for any mode not matched
        // below.
        var session = 0x00
        var discountPercentage: Byte = EMPTY_VALUE
        var isFreeUse: Byte = EMPTY_VALUE
        when {
            mode is FreeVendWelfareCredit -> {
                // 0x50 and 0x00 equal CUSTOM_PRICE_NORMAL_SESSION and REGULAR_SESSION; a null
                // customPrice counts as false.
                session = if (mode.customPrice == true) 0x50 else 0x00
            }
            mode is WalletMode -> {
                session = if (mode.customPrice == true) 0x50 else 0x00
            }
            mode is FreeVendMultiTypeMode -> {
                session = FREE_VEND_SESSION.toInt()
                isFreeUse = mode.freeUse.toByte()
            }
            mode is FreeVendWelfareMode -> {
                session = FREE_VEND_SESSION.toInt()
                isFreeUse = mode.freeUse.toByte()
            }
            mode is FreeVendMode -> {
                session = FREE_VEND_SESSION.toInt()
                isFreeUse = mode.freeUse.toByte()
            }
            mode is DiscountSurchargeWelfareMode -> {
                // Discount sends 0x53 with custom price or 0x03 without, otherwise 0x04; the
                // percentage byte is sent in both cases.
                session = if (mode.isDiscount) {
                    if (mode.customPrice == true) CUSTOM_PRICE_DISCOUNT_SESSION.toInt() else DISCOUNT_SESSION.toInt()
                } else {
                    SURCHARGE_SESSION.toInt()
                }
                discountPercentage = mode.discountPercentage.toByte()
            }
            mode is DiscountSurchargeMode -> {
                session = if (mode.isDiscount) {
                    if (mode.customPrice == true) CUSTOM_PRICE_DISCOUNT_SESSION.toInt() else DISCOUNT_SESSION.toInt()
                } else {
                    SURCHARGE_SESSION.toInt()
                }
                discountPercentage = mode.discountPercentage.toByte()
            }
            mode is FreeRecycleMode -> {
                isFreeUse = mode.freeUse.toByte()
            }
            mode is CreditCardMode -> {
                session = CREDIT_CARD_SESSION.toInt()
            }
        }

        // Before the checksum the plaintext is 14 bytes: the ten above, then session, discount,
        // free use, and "25" parsed as the number 25 rather than two characters.
        result = result.plus(session.toByte())
            .plus(discountPercentage)
            .plus(isFreeUse)
            .plus("25".toByte())
            .run { plus(BleUtils.generateSimpleCheckSum(this)) }
            .run {
                val manager = CryptoManager.getInstance(context)
                manager.symmetric256KeyGenerator(vm)
                val encData = manager.doAesEncrypt(this, manager.getmCurrentAesSymmetricKey())
                // Key index and time sign are appended after the ciphertext, unencrypted.
                encData.plus(manager.getmCurrentAesSymmetricIndexKey().toByte()).plus(manager.getmByteTimeSign())
            }
        return result
    }

    private fun getUserIdBytes(userId: String): ByteArray {
        // Integer.SIZE / Byte.SIZE_BITS is 4 bytes; e.g. user ID "258" becomes 02 01 00 00. A
        // non-numeric ID makes toInt throw NumberFormatException.
        val bid = ByteArray(Integer.SIZE / Byte.SIZE_BITS)
        val uid = userId.toInt()
        val bb = ByteBuffer.wrap(bid)
        bb.order(ByteOrder.LITTLE_ENDIAN)
        bb.putInt(uid)
        return bid
    }

    private fun getCreditBytes(credit: BigDecimal, decimalFromWallet: Int?): ByteArray {
        val centCurrency = Iso4217CurrencyUtil.getBalanceCent(credit, decimalFromWallet ?: 2)
        // A null wallet decimal count defaults to 2; putShort writes big-endian, so reversing
        // gives little-endian, and a cent value of 500 (0x01F4) goes out as F4 01.
        val bid = ByteBuffer.allocate(Short.SIZE_BYTES).putShort(centCurrency).array()
        return bid.reversedArray()
    }

    private fun getTimestampAsByteArray(timestamp: Long): ByteArray {
        // toInt truncates the Long to its low 32 bits; reversing the big-endian buffer gives
        // little-endian order.
        val timeStamp = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE_BITS).putInt(timestamp.toInt()).array()
        return timeStamp.reversedArray()
    }

    fun composeWriteAckData(
        context: Context,
        ackSuccess: Boolean,
        transactionId: Int,
        @TransactionType transactionType: Int
    ): ByteArray {
        // Plaintext is the first byte of "A" or "N", the transaction ID and type, each cut to one
        // byte (ID 300 becomes 44).
        val ack = byteArrayOf(
                (if (ackSuccess) ACK.toByteArray(Charset.forName(ENCODING)) else NAK.toByteArray(Charset.forName(ENCODING))).first(),
                transactionId.toByte(),
                transactionType.toByte()
            )
            .run { BleUtils.paddingZeroByte(this, 16) }
            .let { raw ->
                val manager = CryptoManager.getInstance(context)
                // Padded to 16 bytes, one AES block, then encrypted without generating a key, so
                // it uses whichever key the CryptoManager currently holds, such as the one set by
                // composeWriteWelcomeData.
                manager.doAesEncrypt(raw, manager.getmCurrentAesSymmetricKey())
            }
        return ack
    }

    fun isDeviceConnectable(scanResult: ScanResult): Boolean {
        // Connectability is only reported from API 26 on
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scanResult.isConnectable
        } else true

    }
}
