// Stand-in for the Fondy Android SDK (com.cloudipsp.android), which no registry here serves: only what the app calls.
package com.cloudipsp.android;

/**
 * The view in which the SDK shows the card issuer's confirmation page (3-D Secure).
 */
public interface CloudipspView
{
}
