/*
 * Turns the callback-based BluetoothGatt API into suspend calls. Each operation stores a
 * CompletableDeferred in pendingOperation and starts the GATT call; the matching callback
 * completes it, and each wait is bounded by OPERATION_TIMEOUT. There is one pendingOperation
 * field, so only one operation can be awaited at a time. connect must run first and
 * discoverServices before any subscribe or write, because those look up the service that discovery
 * fills in. Callbacks from any BluetoothGatt other than the current one are dropped, and
 * bleConnected is only cleared in this class, never set.
 */
package com.renrafen.vending.manager.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.util.Log
import com.renrafen.vending.manager.crypto.CryptoManager
import com.renrafen.vending.manager.thread.SyncCreditWithServerNew
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.DiscountSurchargeMode
import com.renrafen.vending.model.DiscountSurchargeWelfareMode
import com.renrafen.vending.model.FreeMode
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.type.TypeTransaction
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.LastTransactionRealm
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.util.BleUtils
import io.realm.Realm
import java.math.BigDecimal
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The Bluetooth LE session with a vending machine or a fridge lock, one for the app. The adapter is null on a
 * device without Bluetooth.
 *
 * The GATT client of the protocol that [ConnectionManager] defines: it connects, discovers the machine's service,
 * subscribes to the credit notification characteristic, writes the welcome (user, credit, session) and the
 * acknowledgement of each notification. Each GATT operation is awaited until its callback answers. Connection
 * changes that nobody awaits and the decrypted credit notifications go to the channels of [initChannels].
 */
class BleSessionManager(
    private val context: Context,
    private val bluetoothAdapter: BluetoothAdapter?
) {
    companion object {
        private const val TAG = "BleSessionManager"
        /**
         * Bounds both the connection attempt and every other awaited GATT operation.
         */
        private const val OPERATION_TIMEOUT = 10_000L
        /**
         * Status used for failures found locally, so callers get the same shape as a failed
         * connection reported by the stack.
         */
        private const val GATT_ERROR = 133
    }

    /**
     * Never set to true in this class. writeAckCharacteristic refuses to write while it is false,
     * and a disconnection clears it.
     */
    var bleConnected = false

    /**
     * The connection in use, or null. The callbacks compare against it, so replacing or clearing
     * it silences the old connection.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Both channels are sent to with null-safe calls. Until initChannels runs, state changes and
     * notifications are dropped without error.
     */
    private var bluetoothStateChannel: Channel<BluetoothResult.ConnectionState>? = null
    private var creditNotificationChannel: Channel<VmNotification>? = null

    /** The answer awaited by the running GATT operation (connection, discovery, write). */
    private var pendingOperation: CompletableDeferred<BluetoothResult>? = null

    fun initChannels(
        bluetoothStateChannel: Channel<BluetoothResult.ConnectionState>,
        creditNotificationChannel: Channel<VmNotification>
    ) {
        this.bluetoothStateChannel = bluetoothStateChannel
        this.creditNotificationChannel = creditNotificationChannel
    }

    /**
     * Each callback passes its result either to the coroutine awaiting pendingOperation or to one
     * of the channels.
     */
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // Callbacks of a session already closed by disconnectGattServer are ignored.
            if (gatt != this@BleSessionManager.gatt) return
            Log.d(TAG, "onConnectionStateChange(status: $status, newState: $newState)")
            val result = BluetoothResult.ConnectionState(status, newState)
            // A disconnection clears the flag whatever operation was awaited, so a later ack write
            // returns DISCONNECTED.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                bleConnected = false
            }
            val waiting = pendingOperation
            // Intermediate states, such as connecting or disconnecting, are never used as an
            // answer and go to the state channel instead.
            if (waiting != null && !waiting.isCompleted &&
                (newState == BluetoothProfile.STATE_CONNECTED || newState == BluetoothProfile.STATE_DISCONNECTED)
            ) {
                // A disconnection during any awaited operation ends that operation too.
                pendingOperation = null
                // awaitOperation turns a ConnectionState into null, so the interrupted operation
                // reports failure; connect keeps it as its answer.
                waiting.complete(result)
                // A disconnection that ended discovery or a write is also broadcast. For connect,
                // the returned state already tells the caller, so it is not sent twice.
                if (newState == BluetoothProfile.STATE_DISCONNECTED && waiting !== connectOperation) {
                    bluetoothStateChannel?.trySend(result)
                }
            } else {
                // Changes nobody waits for reach the state channel, for example a link dropped
                // between operations.
                bluetoothStateChannel?.trySend(result)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (gatt != this@BleSessionManager.gatt) return
            completeOperation(BluetoothResult.ServiceDiscover(status))
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (gatt != this@BleSessionManager.gatt) return
            completeOperation(BluetoothResult.DescriptorWrite(descriptor.uuid, status))
        }

        @Deprecated("Deprecated in API 33")
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (gatt != this@BleSessionManager.gatt) return
            // The characteristic's value is reported as the written bytes, or an empty array when
            // it is null.
            completeOperation(
                BluetoothResult.CharacteristicWrite(characteristic.uuid, characteristic.value ?: ByteArray(0), status)
            )
        }

        @Deprecated("Deprecated in API 33")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (gatt != this@BleSessionManager.gatt) return
            // Only the credit characteristic is parsed; other notifications are ignored.
            if (characteristic.uuid != ConnectionManager.CREDIT_NOTIFICATION_CHARACTERISTIC_UUID) return
            // A null value, or a parse that fails, drops the notification without anything
            // reaching the channel.
            val notification = parseCreditNotification(gatt.device, characteristic.value ?: return)
            if (notification != null) {
                creditNotificationChannel?.trySend(notification)
            }
        }
    }

    /** The awaited answer of [connect]; its disconnection is its result, not a state change. */
    private var connectOperation: CompletableDeferred<BluetoothResult>? = null

    /**
     * Any result completes the awaited operation, whatever its kind; the caller's safe cast turns
     * an unexpected kind into null. Clearing the field first means a second callback for the same
     * operation finds nothing.
     */
    private fun completeOperation(result: BluetoothResult) {
        val waiting = pendingOperation ?: return
        pendingOperation = null
        waiting.complete(result)
    }

    /**
     * Runs one GATT operation and waits for its callback. Null when the operation could not start, timed out,
     * or the machine disconnected meanwhile.
     */
    private suspend fun awaitOperation(start: () -> Boolean): BluetoothResult? {
        val deferred = CompletableDeferred<BluetoothResult>()
        // Registered before start() because the callback can arrive on a binder thread before
        // start returns.
        pendingOperation = deferred
        // start returns the GATT call's boolean. False means the stack did not queue the
        // operation, so no callback will come.
        if (!start()) {
            pendingOperation = null
            return null
        }
        val result = withTimeoutOrNull(OPERATION_TIMEOUT) { deferred.await() }
        // Cleared only if it is still this operation's: a callback may already have cleared it, or
        // a newer operation may have replaced it. After a timeout this also means a late callback
        // finds nothing to complete.
        if (pendingOperation === deferred) pendingOperation = null
        // A connection state here means the link changed during the wait, which counts as failure.
        return if (result is BluetoothResult.ConnectionState) null else result
    }

    /**
     * Connects to the machine at [bleAddress]; the answer is the first connection state the stack reports
     * (connected, or disconnected with the error status).
     */
    @SuppressLint("MissingPermission")
    suspend fun connect(bleAddress: String): BluetoothResult.ConnectionState {
        // A missing or switched-off adapter gives the same result as a failed connection:
        // disconnected with GATT_ERROR.
        val adapter = bluetoothAdapter
        if (adapter == null || !adapter.isEnabled) {
            return BluetoothResult.ConnectionState(GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED)
        }
        // Closes any earlier session first, so its callbacks fail the identity check and its
        // pending wait is dropped.
        disconnectGattServer()
        val device: BluetoothDevice = adapter.getRemoteDevice(bleAddress)
        val deferred = CompletableDeferred<BluetoothResult>()
        // Registered both as the connect answer and as the pending operation, so the first
        // connected or disconnected state completes it. connectOperation stops that disconnection
        // from also being broadcast.
        connectOperation = deferred
        pendingOperation = deferred
        // autoConnect is false, so this is a direct attempt, forced onto the LE transport. gatt
        // must be assigned here for the callbacks' identity check to accept them.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        if (gatt == null) {
            pendingOperation = null
            return BluetoothResult.ConnectionState(GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED)
        }
        // The safe cast turns a timeout, or any result kind other than a connection state, into
        // null.
        val result = withTimeoutOrNull(OPERATION_TIMEOUT) { deferred.await() } as? BluetoothResult.ConnectionState
        if (pendingOperation === deferred) pendingOperation = null
        connectOperation = null
        // With no answer in time, the half-open connection is closed and
        // ConnectionState(GATT_ERROR, STATE_DISCONNECTED) is returned.
        return result ?: BluetoothResult.ConnectionState(GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED).also {
            disconnectGattServer()
        }
    }

    /** True when the discovery succeeded and the machine offers the vending service. */
    @SuppressLint("MissingPermission")
    suspend fun discoverServices(): Boolean {
        // Without a connection, nothing is started and false is returned.
        val currentGatt = gatt ?: return false
        val result = awaitOperation { currentGatt.discoverServices() } as? BluetoothResult.ServiceDiscover
        // A successful status is not enough: the machine must also expose SERVICE_UUID, which
        // every later lookup relies on.
        return result?.status == BluetoothGatt.GATT_SUCCESS &&
                currentGatt.getService(ConnectionManager.SERVICE_UUID) != null
    }

    /** Enables the credit notifications: locally, then on the machine through the configuration descriptor. */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    suspend fun subscribeToCreditNotification(): Boolean {
        val currentGatt = gatt ?: return false
        val characteristic = currentGatt.getService(ConnectionManager.SERVICE_UUID)
            ?.getCharacteristic(ConnectionManager.CREDIT_NOTIFICATION_CHARACTERISTIC_UUID) ?: return false
        // This local registration makes Android deliver the characteristic's changes to
        // onCharacteristicChanged. The descriptor write below is what tells the machine.
        if (!currentGatt.setCharacteristicNotification(characteristic, true)) return false
        val descriptor = characteristic.getDescriptor(ConnectionManager.DESCRIPTOR_UUID) ?: return false
        val result = awaitOperation {
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            currentGatt.writeDescriptor(descriptor)
        } as? BluetoothResult.DescriptorWrite
        return result?.status == BluetoothGatt.GATT_SUCCESS
    }

    /** Writes the welcome message (user, credit, session, encrypted) that opens the session on the machine. */
    suspend fun writeWelcomeCharacteristic(vm: VendingMachine, mode: VmMode): Boolean {
        // ConnectionManager builds the bytes from the context, machine and mode. The result is
        // true only when the write callback reports GATT_SUCCESS.
        val data = ConnectionManager.composeWriteWelcomeData(context, vm, mode)
        val result = writeCharacteristic(ConnectionManager.WELCOME_CHARACTERISTIC_UUID, data)
        return result?.status == BluetoothGatt.GATT_SUCCESS
    }

    /**
     * Answers a credit notification with ACK ([result] true) or NAK. An ACK written marks the stored
     * transaction as acknowledged and starts its sending to the server.
     */
    suspend fun writeAckCharacteristic(
        result: Boolean,
        notification: VmNotification,
        @ConnectionManager.TransactionType transactionType: Int,
        vendingMachine: VendingMachine,
        vmMode: VmMode
    ): WrintingAckResult {
        // Checked before and after the write. A disconnection while waiting leaves gatt null or
        // bleConnected false, and then DISCONNECTED is returned rather than ERROR.
        if (gatt == null || !bleConnected) return WrintingAckResult.DISCONNECTED
        val data = ConnectionManager.composeWriteAckData(context, result, notification.transactionId, transactionType)
        val writeResult = writeCharacteristic(ConnectionManager.ACK_CHARACTERISTIC_UUID, data)
        if (gatt == null || !bleConnected) return WrintingAckResult.DISCONNECTED
        // A null result (refused, timed out or interrupted) also ends here as ERROR while the link
        // is still up.
        if (writeResult?.status != BluetoothGatt.GATT_SUCCESS) return WrintingAckResult.ERROR
        // Only a positive ACK outside credit card mode touches local data, matching
        // processCreditNotificationSuspend, which stores nothing for card sessions.
        if (result && vmMode !is CreditCardMode) {
            markAckWritten(notification.transactionId)
            // The sync runs on the IO dispatcher, and this call suspends until it returns.
            withContext(Dispatchers.IO) { SyncCreditWithServerNew.run() }
        }
        return WrintingAckResult.SUCCESS
    }

    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    private suspend fun writeCharacteristic(uuid: java.util.UUID, data: ByteArray): BluetoothResult.CharacteristicWrite? {
        val currentGatt = gatt ?: return null
        // Null when the service was not discovered or the characteristic is missing; no write is
        // started then.
        val characteristic = currentGatt.getService(ConnectionManager.SERVICE_UUID)?.getCharacteristic(uuid) ?: return null
        return awaitOperation {
            characteristic.value = data
            // WRITE_TYPE_DEFAULT asks for a write with response, so onCharacteristicWrite reports
            // the machine's answer.
            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            currentGatt.writeCharacteristic(characteristic)
        } as? BluetoothResult.CharacteristicWrite
    }

    /**
     * Stores the transaction that a notification reports and moves the local wallet credit to the machine's
     * balance. A transaction id already stored and acknowledged is a duplicate: nothing is stored again.
     * Credit card sessions are charged by the server, so nothing is stored for them.
     */
    suspend fun processCreditNotificationSuspend(
        notification: VmNotification,
        vm: VendingMachine,
        mode: VmMode
    ): CreditNotificationResult {
        // Card sessions return a normal success without opening Realm.
        if (mode is CreditCardMode) {
            return CreditNotificationResult.Success(ConnectionManager.NORMAL_TRANSACTION)
        }
        return try {
            val userId = UserDAO.getLoggedUserId()
            // use closes this Realm when the block ends, including the early return for a
            // duplicate.
            Realm.getDefaultInstance().use { realm ->
                val stored = RealmManager.getTransactionByTransactionIdForCheck(userId, notification.transactionId, realm)
                // It counts as a duplicate only when the record is stored, acknowledged and from
                // the same session token. An unacknowledged record, or one from another session,
                // goes on to be inserted.
                if (stored != null && stored.ackWritten && stored.sessionToken == vm.sessionToken?.toString()) {
                    return CreditNotificationResult.Success(ConnectionManager.DUPLICATE_TRANSACTION)
                }
                // PURCHASE and REFUND map directly, to PURCHASE and CREDIT_REVERSAL; every other
                // credit type is treated as a charge.
                val type = when (notification.creditType) {
                    VmNotification.PURCHASE -> TypeTransaction.PURCHASE
                    VmNotification.REFUND -> TypeTransaction.CREDIT_REVERSAL
                    else -> TypeTransaction.CHARGE
                }
                // credit is balance minus local credit (see parseCreditNotification), so adding it
                // back gives the machine's balance. For example, local 10.00 and balance 7.50 give
                // credit -2.50 and newCredit 7.50.
                val newCredit = notification.walletLocalCredit.add(notification.credit)
                // The record and the credit update share one time stamp.
                val timestamp = System.currentTimeMillis()
                val transaction = LastTransactionRealm(
                    currentTransactionId = notification.transactionId,
                    discountSurcharge = when (mode) {
                        is DiscountSurchargeWelfareMode -> mode.discountPercentage
                        is DiscountSurchargeMode -> mode.discountPercentage
                        else -> null
                    },
                    isFreeVend = mode is FreeMode,
                    note = notification.note,
                    rackPosition = notification.rackPosition,
                    timestamp = timestamp.toString(),
                    transactionVmTimestamp = notification.vmTransactionTimestamp,
                    transactionBleAddress = notification.deviceBleAddress,
                    transactionBleName = notification.deviceBleName,
                    walletBrand = UserWalletDAO.getCurrentWallet(realm)?.walletBrand,
                    sessionToken = vm.sessionToken?.toString()
                ).apply {
                    // previousCredit and currentCredit record both ends of the change: 10.00 and
                    // 7.50 in the example above.
                    this.type = type
                    previousCredit = notification.walletLocalCredit
                    currentCredit = newCredit
                }
                // A single RealmManager call inserts the record and changes the local credit, on
                // this same Realm instance.
                RealmManager.suspendInsertTransactionAndUpdateLocalCreditIfPurchase(
                    transaction, userId, newCredit, timestamp, realm
                )
            }
            CreditNotificationResult.Success(ConnectionManager.NORMAL_TRANSACTION)
        } catch (e: Exception) {
            Log.e(TAG, "processCreditNotification", e)
            CreditNotificationResult.Error(ConnectionManager.NORMAL_TRANSACTION)
        }
    }

    private fun markAckWritten(transactionId: Int) {
        // Opens its own Realm. If the transaction id is not stored, there is nothing to mark and
        // the method returns.
        Realm.getDefaultInstance().use { realm ->
            val transaction = RealmManager.getTransactionByTransactionId(UserDAO.getLoggedUserId(), transactionId, realm)
                ?: return
            // Realm objects can only be changed inside a write transaction.
            realm.executeTransaction { transaction.ackWritten = true }
        }
    }

    /**
     * Decrypts a notification with the session key and reads its fields (see [BleUtils]): balance, transaction
     * id, type, rack position and the machine's time of the transaction.
     */
    @SuppressLint("MissingPermission")
    private fun parseCreditNotification(device: BluetoothDevice, encrypted: ByteArray): VmNotification? {
        // Any failure, from decryption to field reading, gives null and the notification is
        // dropped.
        return try {
            val manager = CryptoManager.getInstance(context)
            // Uses the AES key CryptoManager holds when the notification arrives.
            val data = manager.doAesDecrypt(encrypted, manager.getmCurrentAesSymmetricKey())
            // The local credit read at this moment is the base the credit difference is measured
            // from.
            val walletLocalCredit = Realm.getDefaultInstance().use { realm ->
                UserWalletDAO.getCurrentWallet(realm)?.walletCredit ?: BigDecimal.ZERO
            }
            val balance = BleUtils.getUserBalanceFromBytes(data)
            // The decrypted bytes are kept as hex in note. The machine's time stamp is kept only
            // when its flag says it refers to the machine.
            VmNotification(
                credit = balance.subtract(walletLocalCredit),
                transactionId = BleUtils.getTransactionIdFromBytes(data),
                type = BleUtils.getTransactionTypeFromBytes(data),
                rackPosition = BleUtils.getRackPosition(data),
                vmTransactionTimestamp = if (BleUtils.checkIfLastUpdateTimeStampRefersToVmTS(data))
                    BleUtils.getLastUpdateCreditFromBytes(data) else null,
                note = BleUtils.byteArrayToHex(data),
                walletLocalCredit = walletLocalCredit,
                deviceBleAddress = device.address,
                deviceBleName = device.name ?: "",
                code = BleUtils.getCodeFromBytes(data)
            )
        } catch (e: Exception) {
            Log.e(TAG, "parseCreditNotification", e)
            null
        }
    }

    /** Ends the session: later callbacks of this connection are ignored. */
    @SuppressLint("MissingPermission")
    fun disconnectGattServer() {
        // Does nothing when no session exists, so repeated calls are harmless.
        val currentGatt = gatt ?: return
        // gatt is cleared first, so callbacks raised by disconnect or close fail the identity
        // check.
        gatt = null
        bleConnected = false
        // An awaiting operation is not completed; its caller ends only when its timeout expires.
        pendingOperation = null
        currentGatt.disconnect()
        // close releases the GATT client, and connect always asks for a new one.
        currentGatt.close()
    }
}
