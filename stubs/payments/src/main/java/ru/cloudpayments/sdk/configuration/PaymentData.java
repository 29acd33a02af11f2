// Stand-in for the CloudPayments Android SDK (ru.cloudpayments.sdk), which no registry here serves: only what the app calls.
package ru.cloudpayments.sdk.configuration;

/**
 * What is paid: the merchant's public id, the amount and currency, and who and what it is for.
 */
public class PaymentData
{
	private final String publicId;
	private final String amount;
	private final String currency;
	private final String cardholderName;
	private final String description;
	private final String accountId;
	private final String invoiceId;
	private final String email;
	private final String payer;
	private final String jsonData;
	private final String externalId;

	/**
	 * Only publicId, amount, currency, accountId and invoiceId reach the payment intent; the other
	 * fields are never read here, whereas the SDK sends them with the payment.
	 */
	public PaymentData(String publicId, String amount, String currency, String cardholderName, String description,
					   String accountId, String invoiceId, String email, String payer, String jsonData, String externalId)
	{
		this.publicId = publicId;
		this.amount = amount;
		this.currency = currency;
		this.cardholderName = cardholderName;
		this.description = description;
		this.accountId = accountId;
		this.invoiceId = invoiceId;
		this.email = email;
		this.payer = payer;
		this.jsonData = jsonData;
		this.externalId = externalId;
	}

	public String getPublicId()
	{
		return publicId;
	}

	public String getAmount()
	{
		return amount;
	}

	public String getCurrency()
	{
		return currency;
	}

	public String getAccountId()
	{
		return accountId;
	}

	public String getInvoiceId()
	{
		return invoiceId;
	}
}
