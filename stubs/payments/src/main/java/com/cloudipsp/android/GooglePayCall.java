// Stand-in for the Fondy Android SDK (com.cloudipsp.android), which no registry here serves: only what the app calls.
package com.cloudipsp.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Google Pay payment started by Cloudipsp.googlePayInitialize, kept by the app until
 * googlePayComplete.
 */
public final class GooglePayCall implements Parcelable
{
	final Order order;

	GooglePayCall(Order order)
	{
		this.order = order;
	}

	private GooglePayCall(Parcel in)
	{
		Order o = new Order(in.readInt(), Currency.valueOf(in.readString()), in.readString(), in.readString(), in.readString());
		String lang = in.readString();
		if (lang != null) {
			o.setLang(Order.Lang.valueOf(lang));
		}
		order = o;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(order.amount);
		dest.writeString(order.currency.name());
		dest.writeString(order.id);
		dest.writeString(order.description);
		dest.writeString(order.email);
		dest.writeString(order.lang == null ? null : order.lang.name());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<GooglePayCall> CREATOR = new Creator<GooglePayCall>()
	{
		@Override
		public GooglePayCall createFromParcel(Parcel in)
		{
			return new GooglePayCall(in);
		}

		@Override
		public GooglePayCall[] newArray(int size)
		{
			return new GooglePayCall[size];
		}
	};
}
