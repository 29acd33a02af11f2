/*
 * Dagger factory that builds an OnlineRechargeReportViewModel, asking its provider for an
 * AutomaticReportsRepository on each get() call and passing the result to newInstance.
 */
package com.renrafen.vending.ui.automatic_reports.online_recharge;

import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnlineRechargeReportViewModel_Factory implements Factory<OnlineRechargeReportViewModel> {
  private final Provider<AutomaticReportsRepository> repositoryProvider;

  public OnlineRechargeReportViewModel_Factory(
      Provider<AutomaticReportsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OnlineRechargeReportViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static OnlineRechargeReportViewModel_Factory create(
      Provider<AutomaticReportsRepository> repositoryProvider) {
    return new OnlineRechargeReportViewModel_Factory(repositoryProvider);
  }

  /**
   * Builds the view model straight from a repository the caller already has, without going through
   * a provider.
   */
  public static OnlineRechargeReportViewModel newInstance(
      AutomaticReportsRepository repository) {
    return new OnlineRechargeReportViewModel(repository);
  }
}
