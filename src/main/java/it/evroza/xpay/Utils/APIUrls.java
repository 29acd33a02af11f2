/*
 * Holds the gateway host names and URL paths; the API base URL is formed by joining BASE_DOMAIN
 * with a path such as BASE_API_URL.
 */
package it.evroza.xpay.Utils;

public final class APIUrls {
    public static final String BASE_API_URL = "/ecomm/api";
    public static final String SCONTRINO_PAYMAIL_API_URL = "/ecomm/payment/ScontrinoPayMail.jsp";
    public static final String FRONT_OFFICE_PAYMENT = "/ecomm/ecomm/DispatcherServlet";
    /**
     * Not final, so it can be reassigned at runtime, and doRequest reads it on every call.
     */
    public static String BASE_DOMAIN = "https://ecommerce.nexi.it";
    public static final String TEST_DOMAIN = "https://int-ecommerce.nexi.it";
    public static final String PROD_DOMAIN = "https://ecommerce.nexi.it";
    public static final String COLL_DOMAIN = "https://coll-ecommerce.nexi.it";
}
