// Stand-in for the Fondy Android SDK (com.cloudipsp.android), which no registry here serves: only what the app calls.
package com.cloudipsp.android;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that shows the issuer's confirmation page when a payment needs one.
 */
public class CloudipspWebView extends WebView implements CloudipspView
{
	/**
	 * Only a plain WebView here; the SDK's view itself loads the issuer's confirmation page.
	 */
	public CloudipspWebView(Context context)
	{
		super(context);
	}

	public CloudipspWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CloudipspWebView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
