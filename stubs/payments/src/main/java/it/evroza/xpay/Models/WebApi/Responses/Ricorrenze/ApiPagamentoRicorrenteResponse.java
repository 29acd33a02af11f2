// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Models.WebApi.Responses.Ricorrenze;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.Error;

/**
 * Answer to a recurring payment on a saved contract: the outcome ("OK" when charged), the card and
 * authorisation details, or the error.
 */
public class ApiPagamentoRicorrenteResponse
{
	@SerializedName("esito")               private final String result;
	@SerializedName("errore")              private final Error error;
	@SerializedName("brand")               private String brand;
	@SerializedName("tipoProdotto")        private String productType;
	@SerializedName("codiceConvenzione")   private String convCode;
	@SerializedName("codiceAutorizzazione") private String authCode;
	@SerializedName("nazione")             private String country;
	@SerializedName("ppo")                 private String ppo;
	@SerializedName("regione")             private String region;
	@SerializedName("data")                private String date;
	@SerializedName("ora")                 private String time;
	@SerializedName("tipoTransazione")     private String transactionType;

	public ApiPagamentoRicorrenteResponse(String result, Error error)
	{
		this.result = result;
		this.error = error;
	}

	public boolean isSuccess()
	{
		return "OK".equals(result);
	}

	public String getResult()
	{
		return result;
	}

	public Error getError()
	{
		return error;
	}

	public String getBrand()
	{
		return brand;
	}

	public String getProductType()
	{
		return productType;
	}

	public String getConvCode()
	{
		return convCode;
	}

	public String getAuthCode()
	{
		return authCode;
	}

	public String getCountry()
	{
		return country;
	}

	public String getPpo()
	{
		return ppo;
	}

	public String getRegion()
	{
		return region;
	}

	public String getDate()
	{
		return date;
	}

	public String getTime()
	{
		return time;
	}

	public String getTransactionType()
	{
		return transactionType;
	}
}
