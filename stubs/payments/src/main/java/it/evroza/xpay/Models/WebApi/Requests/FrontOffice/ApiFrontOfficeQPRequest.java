// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Models.WebApi.Requests.FrontOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

/**
 * Request of the hosted payment page: order code, currency and amount in minor units.
 */
public class ApiFrontOfficeQPRequest extends ApiBaseRequest
{
	@SerializedName("codTrans") @MacParameter(priority = 2) private final String codTrans;
	@SerializedName("divisa")   @MacParameter(priority = 3) private final String currency;
	@SerializedName("importo")  @MacParameter(priority = 4) private final long amount;

	public ApiFrontOfficeQPRequest(String alias, String codTrans, String currency, long amount)
	{
		super(alias);
		this.codTrans = codTrans;
		this.currency = currency;
		this.amount = amount;
	}

	public String getCodTrans()
	{
		return codTrans;
	}

	public String getCurrency()
	{
		return currency;
	}

	public long getAmount()
	{
		return amount;
	}
}
