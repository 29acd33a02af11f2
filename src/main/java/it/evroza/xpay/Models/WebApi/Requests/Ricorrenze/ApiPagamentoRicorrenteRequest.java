/*
 * Request body for charging a recurring payment on an existing contract. It has the same contract,
 * transaction, amount and currency fields as the nonce request, plus an optional expiry and group
 * code. Here expiry is the MAC parameter at priority 6 and groupCode is serialized without
 * annotation, the reverse of the nonce request. Every overload chains to the five-argument
 * constructor, which alone calls super and sets the final fields.
 */
package it.evroza.xpay.Models.WebApi.Requests.Ricorrenze;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Utils.GenericUtils;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiPagamentoRicorrenteRequest extends ApiBaseRequest
{
	@SerializedName("numeroContratto")      @MacParameter(priority = 2) private final String nContract;
	@SerializedName("codiceTransazione")    @MacParameter(priority = 3) private final String codTrans;
	@SerializedName("importo")              @MacParameter(priority = 4) private final long amount;
	@SerializedName("divisa")               @MacParameter(priority = 5) private final int currency;
	@SerializedName("scadenza")             @MacParameter(priority = 6) private String expire;
	@SerializedName("codiceGruppo")         private String groupCode;

	public ApiPagamentoRicorrenteRequest(String alias, String nContract, String codTrans, long amount, int currency, int month, int year, String groupCode)
	{
		this(alias, nContract, codTrans, amount, currency);
		// Built as the year's digits followed by addZeroToDate(String.valueOf(month)); for year
		// 2026 the string starts with "2026".
		this.expire = year + GenericUtils.addZeroToDate(String.valueOf(month));
		this.groupCode = groupCode;
	}

	public ApiPagamentoRicorrenteRequest(String alias, String nContract, String codTrans, long amount, int currency, String groupCode)
	{
		this(alias, nContract, codTrans, amount, currency);
		this.groupCode = groupCode;
	}

	public ApiPagamentoRicorrenteRequest(String alias, String nContract, String codTrans, long amount, int currency, int month, int year)
	{
		this(alias, nContract, codTrans, amount, currency);
		this.expire = year + GenericUtils.addZeroToDate(String.valueOf(month));
	}

	/**
	 * The fields not passed here, expire and groupCode, stay null unless a chaining overload sets
	 * them afterwards.
	 */
	public ApiPagamentoRicorrenteRequest(String alias, String nContract, String codTrans, long amount, int currency)
	{
		super(alias);
		this.nContract = nContract;
		this.codTrans = codTrans;
		this.amount = amount;
		this.currency = currency;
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
