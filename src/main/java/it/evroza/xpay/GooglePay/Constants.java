package it.evroza.xpay.GooglePay;

import com.google.android.gms.wallet.WalletConstants;

import it.evroza.xpay.Utils.EnvironmentUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Contains helper static methods for dealing with the Payments API.
 */
class Constants
{

	private static final String PAYMENT_GATEWAY_TOKENIZATION_NAME = "nexi";

	// Tokenization parameters for the payment gateway
	static HashMap<String, String> getPaymentGatewayTokenizationParams(String gatewayMerchantId) {
		// The gatewayMerchantId value is stored as given, null included. The gateway name is fixed
		// for every call.
		final HashMap<String, String> parameters = new HashMap<String, String>() {{
			put("gateway", PAYMENT_GATEWAY_TOKENIZATION_NAME);
			put("gatewayMerchantId", gatewayMerchantId);
		}};
		return parameters;
	}

	// Currency code as ISO 4217
	final static String CURRENCY_CODE = "EUR";

	// Maps the SDK environment to the Google Pay environment
	static int getPaymentsEnvironment(EnvironmentUtils.Environment environment)
	{
		// Only PROD maps to the production wallet. Every other environment value, including any
		// added later, falls back to the test environment.
		if (environment == EnvironmentUtils.Environment.PROD)
			return WalletConstants.ENVIRONMENT_PRODUCTION;
		else
			return WalletConstants.ENVIRONMENT_TEST;
	}


	// Supported networks that your business accepts
	final static List<String> SUPPORTED_NETWORKS = Arrays.asList(
			"AMEX",
			"DISCOVER",
			"JCB",
			"MASTERCARD",
			"VISA"
	);

	// Supported authentication methods
	final static List<String> SUPPORTED_METHODS = Arrays.asList(
			"CRYPTOGRAM_3DS",
			"PAN_ONLY"
	);
}
