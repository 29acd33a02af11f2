/*
 * Builds FridgeUnlockViewModel instances for Dagger from four providers: a BLE session manager,
 * the Android BluetoothAdapter, a fridge repository and BLE connection statistics. The constructor
 * only stores the providers, and nothing is resolved until get. get asks each provider once, in
 * that fixed order, and passes the values to newInstance. newInstance is the one place that calls
 * the view-model constructor, so a change to that constructor's parameters must be matched in both
 * get and newInstance.
 */
package com.renrafen.vending.ui.fridge.unlock;

import android.bluetooth.BluetoothAdapter;

import com.renrafen.vending.manager.bluetooth.BleConnectionStats;
import com.renrafen.vending.manager.bluetooth.BleSessionManager;
import com.renrafen.vending.repository.FridgeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FridgeUnlockViewModel_Factory implements Factory<FridgeUnlockViewModel> {
  private final Provider<BleSessionManager> bleSessionManagerProvider;

  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;

  private final Provider<FridgeRepository> repositoryProvider;

  private final Provider<BleConnectionStats> bleConnectionStatsProvider;

  public FridgeUnlockViewModel_Factory(Provider<BleSessionManager> bleSessionManagerProvider,
      Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<FridgeRepository> repositoryProvider,
      Provider<BleConnectionStats> bleConnectionStatsProvider) {
    this.bleSessionManagerProvider = bleSessionManagerProvider;
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
    this.repositoryProvider = repositoryProvider;
    this.bleConnectionStatsProvider = bleConnectionStatsProvider;
  }

  @Override
  public FridgeUnlockViewModel get() {
    // Each provider value goes to the same position in the FridgeUnlockViewModel constructor, and
    // every call builds a new view model.
    return newInstance(bleSessionManagerProvider.get(), bluetoothAdapterProvider.get(), repositoryProvider.get(), bleConnectionStatsProvider.get());
  }

  public static FridgeUnlockViewModel_Factory create(
      Provider<BleSessionManager> bleSessionManagerProvider,
      Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<FridgeRepository> repositoryProvider,
      Provider<BleConnectionStats> bleConnectionStatsProvider) {
    return new FridgeUnlockViewModel_Factory(bleSessionManagerProvider, bluetoothAdapterProvider, repositoryProvider, bleConnectionStatsProvider);
  }

  public static FridgeUnlockViewModel newInstance(BleSessionManager bleSessionManager,
      BluetoothAdapter bluetoothAdapter, FridgeRepository repository,
      BleConnectionStats bleConnectionStats) {
    return new FridgeUnlockViewModel(bleSessionManager, bluetoothAdapter, repository, bleConnectionStats);
  }
}
