/*
 * Builds FridgeConnectionViewModel instances for Dagger from two stored providers, one for a
 * BleSessionManager and one for a FridgeRepository. create wraps the providers in a factory. get
 * resolves both providers and hands the results to newInstance, which calls the view-model
 * constructor directly.
 */
package com.renrafen.vending.ui.fridge.connection;

import com.renrafen.vending.manager.bluetooth.BleSessionManager;
import com.renrafen.vending.repository.FridgeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FridgeConnectionViewModel_Factory implements Factory<FridgeConnectionViewModel> {
  private final Provider<BleSessionManager> bleSessionManagerProvider;

  private final Provider<FridgeRepository> repositoryProvider;

  public FridgeConnectionViewModel_Factory(
      Provider<BleSessionManager> bleSessionManagerProvider,
      Provider<FridgeRepository> repositoryProvider) {
    this.bleSessionManagerProvider = bleSessionManagerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FridgeConnectionViewModel get() {
    // The providers are read on every call, in constructor-argument order, so each get builds a
    // new view model.
    return newInstance(bleSessionManagerProvider.get(), repositoryProvider.get());
  }

  public static FridgeConnectionViewModel_Factory create(
      Provider<BleSessionManager> bleSessionManagerProvider,
      Provider<FridgeRepository> repositoryProvider) {
    return new FridgeConnectionViewModel_Factory(bleSessionManagerProvider, repositoryProvider);
  }

  public static FridgeConnectionViewModel newInstance(BleSessionManager bleSessionManager,
      FridgeRepository repository) {
    return new FridgeConnectionViewModel(bleSessionManager, repository);
  }
}
