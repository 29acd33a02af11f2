// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.webviews;

import android.app.Activity;

/**
 * The SDK's screen that hosts the payment page.
 */
public class ActivityFrontOfficeQP extends Activity
{
}
