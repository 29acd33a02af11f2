/*
 * Base for web API request bodies. It holds the fields every request shares: apiKey alias,
 * timestamp, client type, MAC and a map of extra parameters. Gson serializes them under the key
 * names given in @SerializedName. Subclasses add their own @MacParameter fields, whose priorities
 * sit between this class's apiKey (1) and timeStamp (100000). The mac field itself carries no such
 * annotation and stays null until setMac is called.
 */
package it.evroza.xpay.Models.WebApi.Requests;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.util.HashMap;

public abstract class ApiBaseRequest
{
	private final static String TAG = "XpaySDK";

	@SerializedName("mac")              private String mac;
	@SerializedName("parametriAggiuntivi") private HashMap<String, String> extraKeys;

	/**
	 * Identificativo del tipo di client
	 */
	@SerializedName("clientType")
	private String clientType = "YOUR_CLIENT_TYPE_ID";

	/**
	 * Priority of this field must be more or less the last of all
	 */
	@SerializedName("timeStamp")        @MacParameter(priority = 100000) private String timeStamp;

	/**
	 * Priority of this field must be 1
	 */
	@SerializedName("apiKey")           @MacParameter(priority = 1) private String alias;

	protected ApiBaseRequest (String alias)
	{
		this.alias = alias;
		// Milliseconds since the epoch at construction, as a decimal string; setTimestamp replaces
		// it afterwards.
		this.timeStamp = String.valueOf(System.currentTimeMillis());
		this.extraKeys = new HashMap<>();
	}

	public String getMac ()
	{
		return mac;
	}

	public String getTimeStamp ()
	{
		return timeStamp;
	}

	public String getAlias ()
	{
		return alias;
	}

	public void setMac (String mac)
	{
		this.mac = mac;
	}

	public HashMap<String, String> getExtraKeys ()
	{
		// Returns the live map, not a copy, so changes made through it show up in the serialized
		// request.
		return extraKeys;
	}

	public void addExtraKey(String key, String value)
	{
		extraKeys.put(key, value);
	}

	/*
	 * Client type and timestamp
   */

	public String getClientType ()
	{
		return clientType;
	}

	public void setClientType (String clientType)
	{
		this.clientType = clientType;
	}

	public void setTimestamp (String timeStamp)
	{
		this.timeStamp = timeStamp;
	}

}
