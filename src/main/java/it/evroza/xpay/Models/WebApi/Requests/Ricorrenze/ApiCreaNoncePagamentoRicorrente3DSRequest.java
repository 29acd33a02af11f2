/*
 * Request body for creating a nonce for a recurring 3DS payment. It carries contract number,
 * transaction code, amount and currency, plus an optional expiry and group code and a fixed result
 * URL, on top of the base request fields. Of the optional fields only groupCode is annotated as a
 * MAC parameter (priority 6); expiry is serialized but not annotated. Both overloads that take a
 * month also take a year, and both build expiry the same way.
 */
package it.evroza.xpay.Models.WebApi.Requests.Ricorrenze;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Utils.GenericUtils;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiCreaNoncePagamentoRicorrente3DSRequest extends ApiBaseRequest
{
	@SerializedName("urlRisposta")          private final String resultUrl;

	@SerializedName("numeroContratto")      @MacParameter(priority = 2) private final String nContract;
	@SerializedName("codiceTransazione")    @MacParameter(priority = 3) private final String codTrans;
	@SerializedName("importo")              @MacParameter(priority = 4) private final long amount;
	@SerializedName("divisa")               @MacParameter(priority = 5) private final int currency;
	@SerializedName("scadenza")                         private String expire;
	@SerializedName("codiceGruppo")         @MacParameter(priority = 6) private String groupCode;

	/**
	 * Leaves expire and groupCode null; the two chaining overloads start from here and fill in one
	 * of them.
	 */
	public ApiCreaNoncePagamentoRicorrente3DSRequest(String alias, String nContract, String codTrans, long amount, int currency)
	{
		super(alias);
		this.resultUrl = "https://sdk.gateway.example/result";
		this.nContract = nContract;
		this.codTrans = codTrans;
		this.amount = amount;
		this.currency = currency;
	}

	/**
	 * Unlike the other overloads this one does not chain to the five-argument constructor, so it
	 * repeats those assignments; a change to the shared setup has to be made in both places.
	 */
	public ApiCreaNoncePagamentoRicorrente3DSRequest(String alias, String nContract, String codTrans, long amount, int currency, int month, int year, String groupCode)
	{
		super(alias);
		this.resultUrl = "https://sdk.gateway.example/result";
		this.nContract = nContract;
		this.codTrans = codTrans;
		this.amount = amount;
		this.currency = currency;
		// The int year is concatenated with the string from
		// GenericUtils.addZeroToDate(String.valueOf(month)). For example, year 2026 and month 3
		// give "2026" followed by addZeroToDate("3").
		this.expire = year + GenericUtils.addZeroToDate(String.valueOf(month));
		this.groupCode = groupCode;
	}

	public ApiCreaNoncePagamentoRicorrente3DSRequest(String alias, String nContract, String codTrans, long amount, int currency, int month, int year)
	{
		this(alias, nContract, codTrans, amount, currency);
		this.expire = year + GenericUtils.addZeroToDate(String.valueOf(month));
	}

	public ApiCreaNoncePagamentoRicorrente3DSRequest(String alias, String nContract, String codTrans, long amount, int currency, String groupCode)
	{
		this(alias, nContract, codTrans, amount, currency);
		this.groupCode = groupCode;
	}

	public String getNContract ()
	{
		return nContract;
	}

	public String getCodTrans ()
	{
		return codTrans;
	}

	public long getAmount ()
	{
		return amount;
	}

	public int getCurrency ()
	{
		return currency;
	}

	public String getExpire ()
	{
		return expire;
	}

	public String getGroupCode ()
	{
		return groupCode;
	}
}
