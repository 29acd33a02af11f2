// Stand-in for the Fondy Android SDK (com.cloudipsp.android), which no registry here serves: only what the app calls.
package com.cloudipsp.android;

public enum Currency
{
	UAH,
	RUB,
	USD,
	EUR,
	GBP,
	KZT
}
