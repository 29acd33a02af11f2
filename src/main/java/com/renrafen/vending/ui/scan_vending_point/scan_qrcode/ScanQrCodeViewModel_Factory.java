/*
 * Builds ScanQrCodeViewModel instances for Dagger from eight providers: Bluetooth, permissions, a
 * pending CameraX camera provider, a main executor, location, the QR-code repository, a store
 * manager and QR-code helpers. The factory keeps only providers. get resolves all of them in one
 * pass and passes the values, in constructor order, to newInstance, which calls the view-model
 * constructor. create mirrors the constructor for static use.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode;

import android.bluetooth.BluetoothAdapter;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.renrafen.vending.manager.LocationManager;
import com.renrafen.vending.manager.PermissionManager;
import com.renrafen.vending.manager.StoreManager;
import com.renrafen.vending.repository.QrCodeRepository;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ScanQrCodeViewModel_Factory implements Factory<ScanQrCodeViewModel> {
  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  /**
   * Holds a ListenableFuture rather than a ProcessCameraProvider. The camera provider may not yet
   * be available when the view model is built, and its completion is reported through the future.
   */
  private final Provider<ListenableFuture<ProcessCameraProvider>> cameraProviderFutureProvider;

  /**
   * Typed as a plain java.util.concurrent.Executor. The thread that runs its tasks depends on the
   * binding that supplies this provider.
   */
  private final Provider<Executor> mainExecutorProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<QrCodeRepository> qrCodeRepositoryProvider;

  private final Provider<StoreManager> storeManagerProvider;

  /**
   * The field and parameter are named qrConnectionUtil but hold ScanQrCodeUtils.
   * HomePageViewModel_Factory takes the same type as qrCodeUtilsProvider.
   */
  private final Provider<ScanQrCodeUtils> qrConnectionUtilProvider;

  public ScanQrCodeViewModel_Factory(Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ListenableFuture<ProcessCameraProvider>> cameraProviderFutureProvider,
      Provider<Executor> mainExecutorProvider, Provider<LocationManager> locationManagerProvider,
      Provider<QrCodeRepository> qrCodeRepositoryProvider,
      Provider<StoreManager> storeManagerProvider,
      Provider<ScanQrCodeUtils> qrConnectionUtilProvider) {
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.cameraProviderFutureProvider = cameraProviderFutureProvider;
    this.mainExecutorProvider = mainExecutorProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.qrCodeRepositoryProvider = qrCodeRepositoryProvider;
    this.storeManagerProvider = storeManagerProvider;
    this.qrConnectionUtilProvider = qrConnectionUtilProvider;
  }

  @Override
  public ScanQrCodeViewModel get() {
    // Each call resolves all eight providers, including a new call to the camera-future provider,
    // and returns a new ScanQrCodeViewModel. This factory caches nothing.
    return newInstance(bluetoothAdapterProvider.get(), permissionManagerProvider.get(), cameraProviderFutureProvider.get(), mainExecutorProvider.get(), locationManagerProvider.get(), qrCodeRepositoryProvider.get(), storeManagerProvider.get(), qrConnectionUtilProvider.get());
  }

  public static ScanQrCodeViewModel_Factory create(
      Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ListenableFuture<ProcessCameraProvider>> cameraProviderFutureProvider,
      Provider<Executor> mainExecutorProvider, Provider<LocationManager> locationManagerProvider,
      Provider<QrCodeRepository> qrCodeRepositoryProvider,
      Provider<StoreManager> storeManagerProvider,
      Provider<ScanQrCodeUtils> qrConnectionUtilProvider) {
    return new ScanQrCodeViewModel_Factory(bluetoothAdapterProvider, permissionManagerProvider, cameraProviderFutureProvider, mainExecutorProvider, locationManagerProvider, qrCodeRepositoryProvider, storeManagerProvider, qrConnectionUtilProvider);
  }

  public static ScanQrCodeViewModel newInstance(BluetoothAdapter bluetoothAdapter,
      PermissionManager permissionManager,
      ListenableFuture<ProcessCameraProvider> cameraProviderFuture, Executor mainExecutor,
      LocationManager locationManager, QrCodeRepository qrCodeRepository,
      StoreManager storeManager, ScanQrCodeUtils qrConnectionUtil) {
    return new ScanQrCodeViewModel(bluetoothAdapter, permissionManager, cameraProviderFuture, mainExecutor, locationManager, qrCodeRepository, storeManager, qrConnectionUtil);
  }
}
