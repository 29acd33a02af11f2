// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Models.WebApi.Responses.FrontOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Error;

import java.util.HashMap;

/**
 * What the hosted payment page returns: the outcome ("OK" when paid) with the order, amount, card
 * brand, date and time, and the page's extra parameters (such as "pan" or "mail").
 */
public class ApiFrontOfficeQPResponse
{
	@SerializedName("esito")    private final String result;
	@SerializedName("codTrans") private final String codTrans;
	@SerializedName("importo")  private final long amount;
	@SerializedName("divisa")   private final String currency;
	@SerializedName("brand")    private String brand;
	@SerializedName("data")     private String date;
	@SerializedName("orario")   private String time;
	@SerializedName("parametriAggiuntivi") private HashMap<String, String> extraParameters = new HashMap<>();
	@SerializedName("errore")   private final Error error;

	public ApiFrontOfficeQPResponse(String result, String codTrans, long amount, String currency, Error error)
	{
		this.result = result;
		this.codTrans = codTrans;
		this.amount = amount;
		this.currency = currency;
		this.error = error;
	}

	/**
	 * An answer of the page that names the card brand, as a paid answer does.
	 */
	public ApiFrontOfficeQPResponse(String result, String codTrans, long amount, String currency, String brand, Error error)
	{
		this(result, codTrans, amount, currency, error);
		this.brand = brand;
	}

	/**
	 * True when the page reports the payment as made.
	 */
	public boolean isValid()
	{
		return "OK".equals(result) && error == null;
	}

	public String getResult()
	{
		return result;
	}

	public String getCodTrans()
	{
		return codTrans;
	}

	public long getAmount()
	{
		return amount;
	}

	public String getCurrency()
	{
		return currency;
	}

	public String getBrand()
	{
		return brand;
	}

	public String getDate()
	{
		return date;
	}

	public String getTime()
	{
		return time;
	}

	public HashMap<String, String> getExtraParameters()
	{
		return extraParameters;
	}

	public Error getError()
	{
		return error;
	}
}
