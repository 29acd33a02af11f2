/*
 * Produces PaymentReceiptsViewModel instances for Dagger; the view model takes no dependencies.
 */
package com.renrafen.vending.ui.qrcode_payment_confirmation.payment_receipts;

import dagger.internal.Factory;

public final class PaymentReceiptsViewModel_Factory implements Factory<PaymentReceiptsViewModel> {
  @Override
  public PaymentReceiptsViewModel get() {
    return newInstance();
  }

  public static PaymentReceiptsViewModel_Factory create() {
    // The factory has nothing to store, so one instance serves all callers. The holder class
    // creates it lazily on first access, and JVM class initialization makes that creation
    // thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static PaymentReceiptsViewModel newInstance() {
    return new PaymentReceiptsViewModel();
  }

  private static final class InstanceHolder {
    private static final PaymentReceiptsViewModel_Factory INSTANCE = new PaymentReceiptsViewModel_Factory();
  }
}
