/*
 * Creates SearchSalePointViewModel instances for Dagger from four providers: the Android
 * BluetoothAdapter, a permission manager, the connection repository and BLE connection statistics.
 * The fields hold only providers, and get resolves them on each call before handing the results to
 * newInstance. newInstance does not use the providers at all, so a caller that already holds the
 * dependencies can build the view model directly.
 */
package com.renrafen.vending.ui.onboarding.search_sale_point;

import android.bluetooth.BluetoothAdapter;

import com.renrafen.vending.manager.PermissionManager;
import com.renrafen.vending.manager.bluetooth.BleConnectionStats;
import com.renrafen.vending.repository.ConnectionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchSalePointViewModel_Factory implements Factory<SearchSalePointViewModel> {
  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<ConnectionRepository> repositoryProvider;

  private final Provider<BleConnectionStats> bleConnectionStatsProvider;

  /**
   * Only assigns the providers and calls none of them, so building the factory does not yet create
   * any dependency.
   */
  public SearchSalePointViewModel_Factory(Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ConnectionRepository> repositoryProvider,
      Provider<BleConnectionStats> bleConnectionStatsProvider) {
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.bleConnectionStatsProvider = bleConnectionStatsProvider;
  }

  @Override
  public SearchSalePointViewModel get() {
    // Every call builds a new view model, so repeated calls return distinct
    // SearchSalePointViewModel objects even when the providers hand back the same dependencies.
    return newInstance(bluetoothAdapterProvider.get(), permissionManagerProvider.get(), repositoryProvider.get(), bleConnectionStatsProvider.get());
  }

  public static SearchSalePointViewModel_Factory create(
      Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ConnectionRepository> repositoryProvider,
      Provider<BleConnectionStats> bleConnectionStatsProvider) {
    return new SearchSalePointViewModel_Factory(bluetoothAdapterProvider, permissionManagerProvider, repositoryProvider, bleConnectionStatsProvider);
  }

  public static SearchSalePointViewModel newInstance(BluetoothAdapter bluetoothAdapter,
      PermissionManager permissionManager, ConnectionRepository repository,
      BleConnectionStats bleConnectionStats) {
    return new SearchSalePointViewModel(bluetoothAdapter, permissionManager, repository, bleConnectionStats);
  }
}
