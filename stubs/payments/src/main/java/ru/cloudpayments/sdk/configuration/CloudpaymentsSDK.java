// Stand-in for the CloudPayments Android SDK (ru.cloudpayments.sdk), which no registry here serves: only what the app calls.
package ru.cloudpayments.sdk.configuration;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the payment screen. It is a billing service: nothing is paid here; the screen is asked for
 * with an intent (ACTION_PAYMENT) and its result reaches the activity only if something answers it,
 * as a test may.
 */
public class CloudpaymentsSDK
{
	public static final String ACTION_PAYMENT = "ru.cloudpayments.sdk.PAYMENT";

	/** The keys of the payment screen's result extras. */
	public enum IntentKeys { TransactionId, TransactionStatus }

	/** The outcome the payment screen reports (extra TransactionStatus). */
	public enum TransactionStatus { Succeeded, Failed }

	private static final CloudpaymentsSDK INSTANCE = new CloudpaymentsSDK();

	public static CloudpaymentsSDK getInstance()
	{
		return INSTANCE;
	}

	public void start(PaymentConfiguration configuration, AppCompatActivity activity, int requestCode)
	{
		PaymentData data = configuration.getPaymentData();
		Intent intent = new Intent(ACTION_PAYMENT);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("publicId", data.getPublicId());
		intent.putExtra("amount", data.getAmount());
		intent.putExtra("currency", data.getCurrency());
		intent.putExtra("accountId", data.getAccountId());
		intent.putExtra("invoiceId", data.getInvoiceId());
		intent.putExtra("disableGPay", configuration.getDisableGPay());
		// If no activity in the app's package handles ACTION_PAYMENT, startActivityForResult
		// throws ActivityNotFoundException, whereas the SDK opens its own payment activity.
		activity.startActivityForResult(intent, requestCode);
	}
}
