/*
 * Dagger factory that builds an OtherCreditReportViewModel, asking its provider for an
 * AutomaticReportsRepository on each get() call and handing it to newInstance.
 */
package com.renrafen.vending.ui.automatic_reports.other_report;

import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtherCreditReportViewModel_Factory implements Factory<OtherCreditReportViewModel> {
  private final Provider<AutomaticReportsRepository> repositoryProvider;

  public OtherCreditReportViewModel_Factory(
      Provider<AutomaticReportsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OtherCreditReportViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static OtherCreditReportViewModel_Factory create(
      Provider<AutomaticReportsRepository> repositoryProvider) {
    return new OtherCreditReportViewModel_Factory(repositoryProvider);
  }

  /**
   * Lets a caller build the view model directly from a repository it already has.
   */
  public static OtherCreditReportViewModel newInstance(AutomaticReportsRepository repository) {
    return new OtherCreditReportViewModel(repository);
  }
}
