/*
 * Result of a Google Pay payment call. It extends the base response with authorization code,
 * convention code, date, time, region, nation, ppo, product type and brand, each read under its
 * Italian JSON key.
 */
package it.evroza.xpay.Models.WebApi.Responses.GooglePay;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

public class ApiGooglePayResponse extends ApiBaseResponse
{
	@SerializedName("codiceAutorizzazione") private String authorizationCode;
	@SerializedName("codiceConvenzione")    private String conventionCode;
	@SerializedName("data")                 private String date;
	@SerializedName("ora")                  private String time;
	@SerializedName("regione")              private String region;
	@SerializedName("nazione")              private String nation;
	@SerializedName("ppo")                  private String ppo;
	@SerializedName("tipoProdotto")         private String productType;
	@SerializedName("brand")                private String brand;


	/**
	 * Passes only the base outcome fields to super. The nine fields of this class are not assigned
	 * here and have no setters, so they stay null unless Gson fills them from the matching JSON
	 * keys.
	 */
	public ApiGooglePayResponse (String esito, String errore, String timeStamp, String mac)
	{
		super(esito, errore, timeStamp, mac);
	}

	/*
	 * Specified fields
   */

	public String getAuthorizationCode ()
	{
		return authorizationCode;
	}

	public String getDate ()
	{
		return date;
	}

	public String getTime ()
	{
		return time;
	}

	public String getRegion ()
	{
		return region;
	}

	public String getNation ()
	{
		return nation;
	}

	public String getProductType ()
	{
		return productType;
	}

	public String getPpo ()
	{
		return ppo;
	}

	public String getConventionCode ()
	{
		return conventionCode;
	}

	public String getBrand ()
	{
		return brand;
	}


}
