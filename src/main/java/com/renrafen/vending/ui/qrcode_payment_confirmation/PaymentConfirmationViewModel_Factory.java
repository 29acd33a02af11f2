/*
 * Produces PaymentConfirmationViewModel instances for Dagger from a single QrCodeRepository
 * provider. get resolves that provider at call time and passes the repository to newInstance,
 * which calls the constructor. create is a static shortcut for the constructor.
 */
package com.renrafen.vending.ui.qrcode_payment_confirmation;

import com.renrafen.vending.repository.QrCodeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentConfirmationViewModel_Factory implements Factory<PaymentConfirmationViewModel> {
  private final Provider<QrCodeRepository> qrCodeRepositoryProvider;

  public PaymentConfirmationViewModel_Factory(
      Provider<QrCodeRepository> qrCodeRepositoryProvider) {
    this.qrCodeRepositoryProvider = qrCodeRepositoryProvider;
  }

  @Override
  public PaymentConfirmationViewModel get() {
    // Builds a new view model per call; this factory keeps no view model between calls.
    return newInstance(qrCodeRepositoryProvider.get());
  }

  public static PaymentConfirmationViewModel_Factory create(
      Provider<QrCodeRepository> qrCodeRepositoryProvider) {
    return new PaymentConfirmationViewModel_Factory(qrCodeRepositoryProvider);
  }

  public static PaymentConfirmationViewModel newInstance(QrCodeRepository qrCodeRepository) {
    return new PaymentConfirmationViewModel(qrCodeRepository);
  }
}
