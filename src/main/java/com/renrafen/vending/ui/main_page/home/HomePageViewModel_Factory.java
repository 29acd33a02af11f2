/*
 * Supplies HomePageViewModel instances for Dagger from seven dependency providers: Bluetooth,
 * location, permissions, NFC, the connection repository, BLE connection statistics and QR-code
 * helpers. The constructor only captures the providers. get resolves each one in declaration order
 * and forwards the values to newInstance, which calls the view-model constructor. create is a
 * static shortcut over the constructor and takes the same parameter order.
 */
package com.renrafen.vending.ui.main_page.home;

import android.bluetooth.BluetoothAdapter;

import com.renrafen.vending.manager.LocationManager;
import com.renrafen.vending.manager.NfcManager;
import com.renrafen.vending.manager.PermissionManager;
import com.renrafen.vending.manager.bluetooth.BleConnectionStats;
import com.renrafen.vending.repository.ConnectionRepository;
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so it can be used wherever a Provider<HomePageViewModel> is
 * expected.
 */
public final class HomePageViewModel_Factory implements Factory<HomePageViewModel> {
  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<NfcManager> nfcManagerProvider;

  private final Provider<ConnectionRepository> repositoryProvider;

  private final Provider<BleConnectionStats> bleConnectionStatsProvider;

  /**
   * ScanQrCodeViewModel also depends on the same ScanQrCodeUtils type. Whether the two screens
   * share one instance depends on how the provider passed in here is scoped.
   */
  private final Provider<ScanQrCodeUtils> qrCodeUtilsProvider;

  public HomePageViewModel_Factory(Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<NfcManager> nfcManagerProvider, Provider<ConnectionRepository> repositoryProvider,
      Provider<BleConnectionStats> bleConnectionStatsProvider,
      Provider<ScanQrCodeUtils> qrCodeUtilsProvider) {
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.nfcManagerProvider = nfcManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.bleConnectionStatsProvider = bleConnectionStatsProvider;
    this.qrCodeUtilsProvider = qrCodeUtilsProvider;
  }

  @Override
  public HomePageViewModel get() {
    // Every call reads all seven providers in the order of the constructor's parameters and
    // returns a new HomePageViewModel. This factory keeps no instance between calls.
    return newInstance(bluetoothAdapterProvider.get(), locationManagerProvider.get(), permissionManagerProvider.get(), nfcManagerProvider.get(), repositoryProvider.get(), bleConnectionStatsProvider.get(), qrCodeUtilsProvider.get());
  }

  public static HomePageViewModel_Factory create(
      Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<NfcManager> nfcManagerProvider, Provider<ConnectionRepository> repositoryProvider,
      Provider<BleConnectionStats> bleConnectionStatsProvider,
      Provider<ScanQrCodeUtils> qrCodeUtilsProvider) {
    // Wraps the providers without resolving any of them, so no dependency is created until get
    // runs.
    return new HomePageViewModel_Factory(bluetoothAdapterProvider, locationManagerProvider, permissionManagerProvider, nfcManagerProvider, repositoryProvider, bleConnectionStatsProvider, qrCodeUtilsProvider);
  }

  public static HomePageViewModel newInstance(BluetoothAdapter bluetoothAdapter,
      LocationManager locationManager, PermissionManager permissionManager, NfcManager nfcManager,
      ConnectionRepository repository, BleConnectionStats bleConnectionStats,
      ScanQrCodeUtils qrCodeUtils) {
    return new HomePageViewModel(bluetoothAdapter, locationManager, permissionManager, nfcManager, repository, bleConnectionStats, qrCodeUtils);
  }
}
