package it.evroza.xpay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import it.evroza.xpay.Models.WebApi.Config.MacConfig;
import it.evroza.xpay.Utils.Exceptions.DeviceRootedException;
import it.evroza.xpay.Utils.RootUtils;
import it.evroza.xpay.WebApi.Classes.BackOffice;
import it.evroza.xpay.WebApi.Classes.ControlliSicurezza;
import it.evroza.xpay.WebApi.Classes.FrontOffice;
import it.evroza.xpay.WebApi.Classes.GestioneContratti;
import it.evroza.xpay.WebApi.Classes.HostedPayments;
import it.evroza.xpay.WebApi.Classes.PagamentiSincroni;
import it.evroza.xpay.WebApi.Classes.PrimiPagamentiRecurring;
import it.evroza.xpay.WebApi.Classes.Ricorrenze;
import it.evroza.xpay.WebApi.Classes.Varie;

import java.util.Map;

/**
 * Classe di inizializzazione della libreria XPay. E' Parcelable in modo da poterci permettere di
 * passarne un'istanza da un'activity all'altra.
 *
 * Implements Parcelable
 */

@SuppressWarnings({"unused","WeakerAccess"})
public class XPay implements Parcelable
{
	// Shared by every XPay instance: each constructor call replaces or keeps these for the whole
	// process, not per object.
	public static Map<String, Object> cardConfig;
	public static MacConfig macConfig;

	// Media type used for the request bodies sent to the web API.
	public final static String CONTENT_TYPE = "application/json";

	// Static, so it reflects only the most recent constructor call. A later XPay(context) sets it
	// back to false even though macConfig keeps the earlier key.
	private static boolean isXPayInitializedWithSecretKey;

	/**
	 * BackOffice
	 * GestioneContratti
	 * PagamentiSincroni
	 * ControlliSicurezza
	 * HostedPayments
	 * PrimiPagamentiRecurring
	 * Ricorrenze
	 * FrontOffice
	 * Varie
	 */
	public BackOffice BackOffice;
	public GestioneContratti GestioneContratti;
	public PagamentiSincroni PagamentiSincroni;
	public ControlliSicurezza ControlliSicurezza;
	public HostedPayments HostedPayments;
	public PrimiPagamentiRecurring PrimiPagamentiRecurring;
	public Ricorrenze Ricorrenze;
	public FrontOffice FrontOffice;
	public Varie Varie;

	/**
	 * Creator da implementare per la Parcelable
	 */
	public static final Creator<XPay> CREATOR = new Creator<XPay>() {
		@Override
		public XPay createFromParcel(Parcel in)
		{
			return new XPay(in);
		}

		@Override
		public XPay[] newArray(int size)
		{
			return new XPay[size];
		}
	};

	/**
	 * Costruttore principale. Richiede come primo parametro il Context.
	 * Tutte le classi penseranno a gestirsi da sole.
	 *
	 * @param context Activity che fa la chiamata
	 * @throws DeviceRootedException se il dispositivo risulta rootato
	 */
	public XPay(Context context) throws DeviceRootedException
	{
		// The root check runs first, so on a rooted device no service object is built and the
		// constructor throws before any state changes.
		if (RootUtils.isDeviceRooted())
			throw new DeviceRootedException();

		// Each service gets the same Context. The order of these nine creations carries no
		// dependency between them.
		this.BackOffice = new BackOffice(context);
		this.GestioneContratti = new GestioneContratti(context);
		this.PagamentiSincroni = new PagamentiSincroni(context);
		this.ControlliSicurezza = new ControlliSicurezza(context);
		this.HostedPayments = new HostedPayments(context);
		this.PrimiPagamentiRecurring = new PrimiPagamentiRecurring(context);
		this.Ricorrenze = new Ricorrenze(context);
		this.FrontOffice = new FrontOffice(context);
		this.Varie = new Varie(context);

		// Cleared here and set again only by the secret-key constructor. The overload must
		// therefore call this constructor before setting the flag to true.
		isXPayInitializedWithSecretKey = false;
	}

	/**
	 * Costruttore chiamato quando si utilizza anche la chiave segreta. In questo caso inizializzamo
	 * la classe per creare il MAC.
	 * @param context Activity che fa la chiamata
	 * @param secretKey Chiave segreta
	 * @throws DeviceRootedException se il dispositivo risulta rootato
	 */
	public XPay(Context context, String secretKey) throws DeviceRootedException
	{
		// Runs the root check and the service setup first, so the flag set below cannot be
		// overwritten by this call's own reset to false.
		this(context);

		// Replaces the static MAC configuration for all instances, including ones created earlier.
		macConfig = new MacConfig(secretKey);
		isXPayInitializedWithSecretKey = true;
	}

	/**
	 * Costruttore per la parcelable.
	 */
	protected XPay (Parcel in)
	{
	}

	/**
	 * Metodo per la Parcelable. Qui aggiungere tutti i parcelableArray inizializzati nella classe
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}


	/**
	 * Static functions
	 */
	public static boolean isXPayInitializedWithSecretKey()
	{
		return isXPayInitializedWithSecretKey;
	}
}
