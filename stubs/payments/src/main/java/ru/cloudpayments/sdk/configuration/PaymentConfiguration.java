// Stand-in for the CloudPayments Android SDK (ru.cloudpayments.sdk), which no registry here serves: only what the app calls.
package ru.cloudpayments.sdk.configuration;

/**
 * The payment and how the payment screen shows it. scanner is the optional card scanner (the app
 * passes none).
 */
public class PaymentConfiguration
{
	private final PaymentData paymentData;
	private final Object scanner;
	/**
	 * Never read here, whereas in the SDK true makes it only authorise the payment.
	 */
	private final boolean useDualMessagePayment;
	private final boolean disableGPay;

	public PaymentConfiguration(PaymentData paymentData, Object scanner, boolean useDualMessagePayment, boolean disableGPay)
	{
		this.paymentData = paymentData;
		this.scanner = scanner;
		this.useDualMessagePayment = useDualMessagePayment;
		this.disableGPay = disableGPay;
	}

	public PaymentData getPaymentData()
	{
		return paymentData;
	}

	public boolean getDisableGPay()
	{
		return disableGPay;
	}
}
