/*
 * Dagger factory for VmConnectionViewModel. It holds three providers, for the BLE session manager,
 * the connection repository and the BLE connection stats. On each get() it asks each provider for
 * a value and passes the three to newInstance, which calls the constructor. The static create
 * method wraps the same three providers in a new factory.
 */
package com.renrafen.vending.ui.connection.vm_connection;

import com.renrafen.vending.manager.bluetooth.BleConnectionStats;
import com.renrafen.vending.manager.bluetooth.BleSessionManager;
import com.renrafen.vending.repository.ConnectionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VmConnectionViewModel_Factory implements Factory<VmConnectionViewModel> {
  private final Provider<BleSessionManager> bleSessionManagerProvider;

  private final Provider<ConnectionRepository> connectionRepositoryProvider;

  private final Provider<BleConnectionStats> bleConnectionStatsProvider;

  public VmConnectionViewModel_Factory(Provider<BleSessionManager> bleSessionManagerProvider,
      Provider<ConnectionRepository> connectionRepositoryProvider,
      Provider<BleConnectionStats> bleConnectionStatsProvider) {
    this.bleSessionManagerProvider = bleSessionManagerProvider;
    this.connectionRepositoryProvider = connectionRepositoryProvider;
    this.bleConnectionStatsProvider = bleConnectionStatsProvider;
  }

  @Override
  public VmConnectionViewModel get() {
    // The arguments go in constructor order (session manager, repository, stats); any change to
    // the constructor's parameters must be matched here and in newInstance.
    return newInstance(bleSessionManagerProvider.get(), connectionRepositoryProvider.get(), bleConnectionStatsProvider.get());
  }

  public static VmConnectionViewModel_Factory create(
      Provider<BleSessionManager> bleSessionManagerProvider,
      Provider<ConnectionRepository> connectionRepositoryProvider,
      Provider<BleConnectionStats> bleConnectionStatsProvider) {
    // Only stores the providers; nothing is resolved until get() is called.
    return new VmConnectionViewModel_Factory(bleSessionManagerProvider, connectionRepositoryProvider, bleConnectionStatsProvider);
  }

  /**
   * Builds a view model from instances the caller already holds, bypassing the providers.
   */
  public static VmConnectionViewModel newInstance(BleSessionManager bleSessionManager,
      ConnectionRepository connectionRepository, BleConnectionStats bleConnectionStats) {
    return new VmConnectionViewModel(bleSessionManager, connectionRepository, bleConnectionStats);
  }
}
