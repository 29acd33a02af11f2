/*
 * Tells Hilt how to build the app-wide objects: Bluetooth, NFC, camera and location helpers,
 * payment and share managers, data repositories and a few shared model holders. All bindings live
 * in the singleton component, and most are scoped with @Singleton, so one instance is reused for
 * the process. The adapter, NFC manager and main executor are unscoped and rebuilt on each
 * injection. Repositories receive SmartVendingApi and RequestHelper from the network module, and
 * some also get the VmModeManager provided here, so Hilt builds that manager before them.
 */
package com.renrafen.vending.di

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import com.google.common.util.concurrent.ListenableFuture
import com.renrafen.vending.manager.LocationManager
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.manager.StoreManager
import com.renrafen.vending.manager.bluetooth.BleConnectionStats
import com.renrafen.vending.manager.bluetooth.BleSessionManager
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.manager.payments.XPayManager
import com.renrafen.vending.manager.share.ShareManager
import com.renrafen.vending.repository.AdditionalServicesRepository
import com.renrafen.vending.repository.CallfriendRepository
import com.renrafen.vending.repository.ConnectionRepository
import com.renrafen.vending.repository.GiftCardRepository
import com.renrafen.vending.repository.MicroMarketRepository
import com.renrafen.vending.repository.QrCodeRepository
import com.renrafen.vending.repository.ReceiptRepository
import com.renrafen.vending.ui.fridge.models.FridgeOffice
import com.renrafen.vending.ui.fridge_incorrect_charge.models.FridgeTransactionDetailModel
import com.renrafen.vending.ui.notificationDetail.nfc_bind_notification_detail.NotificationDetailUtils
import com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.model.PrivacyPolicyFlowInformation
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeUtils
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import java.util.concurrent.Executor

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * Provides a Bluetooth adapter if the device has Bluetooth, otherwise null
     */
    @Provides
    fun provideBluetoothAdapter(
        @ApplicationContext
        context: Context
    ): BluetoothAdapter? {
        // The cast to a nullable type keeps a missing Bluetooth service from throwing. A null
        // manager and a device without an adapter both yield null, so every consumer must accept a
        // null adapter.
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        return bluetoothManager?.adapter
    }

    /**
     * Provides the NfcManager
     */
    @Provides
    fun provideNfcManager(
        @ApplicationContext
        context: Context
    ): NfcManager {
        // Unscoped, so each injection point gets its own NfcManager bound to the application
        // context.
        return NfcManager(context)
    }

    /**
     * Provides the BleSessionManager
     */
    @Provides
    @Singleton
    fun provideBleSessionManager(
        @ApplicationContext
        context: Context,
        bluetoothAdapter: BluetoothAdapter?
    ): BleSessionManager {
        // One session manager for the whole process. The possibly null adapter from
        // provideBluetoothAdapter is resolved once, when this singleton is first built.
        return BleSessionManager(context, bluetoothAdapter)
    }

    /**
     * Provides the ConnectionRepository
     */
    @Provides
    @Singleton
    fun provideConnectionRepository(
        smartVendingApi: SmartVendingApi,
        requestHelper: RequestHelper,
        vmModeManager: VmModeManager
    ): ConnectionRepository {
        // The connection, micro-market and gift card repositories all take the same singleton
        // VmModeManager, so they share one instance of it.
        return ConnectionRepository(
            smartVendingApi = smartVendingApi,
            requestHelper = requestHelper,
            vmModeManager = vmModeManager
        )
    }

    /**
     * Provides the MicroMarketRepository
     */
    @Provides
    @Singleton
    fun provideMicroMarketRepository(
        smartVendingApi: SmartVendingApi,
        requestHelper: RequestHelper,
        vmModeManager: VmModeManager
    ): MicroMarketRepository {
        return MicroMarketRepository(
            smartVendingApi = smartVendingApi,
            requestHelper = requestHelper,
            vmModeManager = vmModeManager
        )
    }

    /**
     * Provides the AdditionalServicesRepository
     */
    @Provides
    @Singleton
    fun provideAdditionalServicesRepository(
        smartVendingApi: SmartVendingApi,
        requestHelper: RequestHelper
    ): AdditionalServicesRepository {
        return AdditionalServicesRepository(
            smartVendingApi = smartVendingApi,
            requestHelper = requestHelper
        )
    }

    /**
     * Provides the ReceiptRepository
     */
    @Provides
    @Singleton
    fun provideReceiptRepository(
        smartVendingApi: SmartVendingApi,
        requestHelper: RequestHelper
    ): ReceiptRepository {
        return ReceiptRepository(
            smartVendingApi = smartVendingApi,
            requestHelper = requestHelper
        )
    }

    @Provides
    @Singleton
    fun provideVmModeManager(
        @ApplicationContext
        context: Context,
    ): VmModeManager {
        // Only the application resources are passed, not the context itself.
        return VmModeManager(context.resources)
    }

    @Provides
    @Singleton
    fun provideBleConnectionStats(): BleConnectionStats {
        return BleConnectionStats()
    }
    
    /**
     * Scoped as a singleton, so every class that injects this object receives the same instance
     * rather than a fresh one.
     */
    @Provides
    @Singleton
    fun providePrivacyPolicyFlowInformation(): PrivacyPolicyFlowInformation {
        return PrivacyPolicyFlowInformation()
    }

    @Provides
    @Singleton
    fun providePermissionManager(
        @ApplicationContext
        context: Context
    ): PermissionManager {
        return PermissionManager(
            context = context
        )
    }

    /**
     * Unscoped. Returns an Executor that posts tasks to the main thread of the application
     * context.
     */
    @Provides
    fun provideMainExecutor(
        @ApplicationContext
        context: Context
    ): Executor = ContextCompat.getMainExecutor(context)

    /**
     * The future is requested once and cached. Every consumer gets the same future and must wait
     * for it to complete before using the provider.
     */
    @Provides
    @Singleton
    fun provideCameraProviderFuture(
        @ApplicationContext
        context: Context
    ): ListenableFuture<ProcessCameraProvider> = ProcessCameraProvider.getInstance(context)


    @Provides
    @Singleton
    fun provideLocationManager(
        @ApplicationContext
        context: Context
    ): LocationManager = LocationManager(
        context = context
    )


    @Provides
    @Singleton
    fun provideGiftCardRepository(
        smartVendingApi: SmartVendingApi,
        requestHelper: RequestHelper,
        vmModeManager: VmModeManager
    ): GiftCardRepository {
        return GiftCardRepository(smartVendingApi, requestHelper, vmModeManager)
    }

    @Provides
    @Singleton
    fun provideXpayManager(
        @ApplicationContext
        context: Context
    ): XPayManager = XPayManager
        .getInstance(
            context
        )

    /**
     * The call-friend and QR code repositories need no VmModeManager, unlike the connection and
     * gift card ones.
     */
    @Provides
    @Singleton
    fun provideCallfriendRespository(
        smartVendingApi: SmartVendingApi,
        requestHelper: RequestHelper
    ): CallfriendRepository {
        return CallfriendRepository(smartVendingApi, requestHelper)
    }

    @Provides
    @Singleton
    fun provideShareManager(): ShareManager {
        return ShareManager()
    }


    @Provides
    @Singleton
    fun provideQrCodeRespository(
        smartVendingApi: SmartVendingApi,
        requestHelper: RequestHelper
    ): QrCodeRepository {
        return QrCodeRepository(smartVendingApi, requestHelper)
    }


    @Provides
    @Singleton
    fun provideStoreManager(
        @ApplicationContext context: Context
    ): StoreManager {
        return StoreManager(context)
    }

    /**
     * Follows the same shared-instance rule as the privacy policy holder. Classes injecting this
     * or the transaction model below see one object for the life of the process.
     */
    @Provides
    @Singleton
    fun provideFridgeOffice(
    ): FridgeOffice = FridgeOffice()

    @Provides
    @Singleton
    fun provideFridgeTransactionDetailModel(
    ): FridgeTransactionDetailModel = FridgeTransactionDetailModel()

    @Provides
    @Singleton
    fun provideScanQrCodeUtils(): ScanQrCodeUtils = ScanQrCodeUtils()

    @Provides
    @Singleton
    fun provideNotificationDetailUtils(): NotificationDetailUtils = NotificationDetailUtils()
}
