// Stand-in for Adyen checkout 2.x (com.adyen.checkout), which no registry here serves: only what the app calls.
package com.adyen.checkout.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the checkout screen returns (extra PaymentMethodHandler.RESULT_PAYMENT_RESULT); its payload is
 * sent to the merchant's server to verify the payment.
 */
public class PaymentResult implements Parcelable
{
	private final String payload;

	public PaymentResult(String payload)
	{
		this.payload = payload;
	}

	public String getPayload()
	{
		return payload;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(payload);
	}

	public static final Creator<PaymentResult> CREATOR = new Creator<PaymentResult>()
	{
		@Override
		public PaymentResult createFromParcel(Parcel source)
		{
			return new PaymentResult(source.readString());
		}

		@Override
		public PaymentResult[] newArray(int size)
		{
			return new PaymentResult[size];
		}
	};
}
