/*
 * Runs the app's startup setup in a fixed order, starting from an Application. checkAndInitialize
 * first asks ServiceIndentificator for the installed CoreService and hands that same object to
 * Crashlytics and to push setup. It then brings up preferences, networking, Facebook, keys, the
 * Realm database, Picasso and analytics. Order matters where one step reads another's result:
 * initRealm needs a private key entry from KeyGeneratorManager, and Picasso takes its OkHttpClient
 * from SmartVendingService. The only state kept here is the static callbackManager.
 */
package com.renrafen.vending.manager.trust;

import android.app.Application;
import android.content.Context;

import com.facebook.CallbackManager;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.crypto.CryptoManager;
import com.renrafen.vending.manager.facebook.FacebookManager;
import com.renrafen.vending.manager.keystore.KeyGeneratorManager;
import com.renrafen.vending.manager.lifecycle.LifecycleManager;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.thread.SyncCreditWithServerNew;
import com.renrafen.vending.persistence.realm.RealmMigrationManager;
import com.renrafen.vending.service.CoreService;
import com.renrafen.vending.service.ServiceIndentificator;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.network.SmartVendingService;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import notification.PushNotificationManager;

/**
 * Aggrega i metodi di inizializzazione richiamati all'avvio dell'App.
 */
public class DelegateInitApp {

    /**
     * Shared Facebook CallbackManager; it is null until checkAndInitialize has run, and a new
     * instance replaces it each time initializeFacebookSDK runs.
     */
    public static CallbackManager callbackManager;

    /**
     * Takes the Application itself. A second call in the same process throws at
     * Picasso.setSingletonInstance, because Picasso refuses to replace a singleton that already
     * exists.
     */
    public void checkAndInitialize(final Application application) {

        //Si occupa di stabilire quale servicePack è installato (se ne è settato uno)
        CoreService coreService = ServiceIndentificator.INSTANCE.checkInstalledService(application.getApplicationContext());

        //Inizializzazione di crashlytics
        CrashlyticsManager.INSTANCE.initializeCrashlytics(coreService);

        //Inizializzazione del SharedPreference
        initSharedPreference(application);

        //Configurazione bus
        configureBusManager(application);

        //Configurazione HttpsTrustManager
        configureHttpsTrustManager(application);

        //Inizializzo il CallbackManager
        initializeFacebookSDK(application);

        //Inizializzo lifecycleManager
        LifecycleManager.get(application);

        //Inizializzo facebook manager
        FacebookManager.with(application);

        //Inizializzo il CryptoManager
        CryptoManager.init(application);

        //Creo tutte le chiavi necessarie
        KeyGeneratorManager.getInstance().keystoreAppKey(application);
        // Both key steps run before initRealm, which derives the database encryption key from a
        // private key entry read back through KeyGeneratorManager.
        KeyGeneratorManager.getInstance().createDeviceId(application);

        // Every launch starts with the credit-sync recovery flag set to false.
        SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(false);

        //Inizializzo il database
        initRealm(application.getApplicationContext());

        //Inizializzo Picasso
        configurePicassoInstance(application);

        //Inizializzo le push notification 
        PushNotificationManager.INSTANCE.initializePush(application, coreService);

        //Forzo l'inizializzazione dell'AnalyticsManager
        AnalyticsManager.getInstance(application);
    }

    /**
     * Binds SharedPreferenceManager to the application, then writes fixed start values for a set
     * of flags, so each launch begins with these flags reset instead of carrying over the previous
     * session's values.
     */
    private void initSharedPreference(Application application) {

        // with(...) must come first, because every get() below relies on the manager being bound
        // here.
        SharedPreferenceManager.with(application);

        SharedPreferenceManager.get().save("EXE_INTERACTIVE_NOTIFICATION", false);
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true);
        SharedPreferenceManager.get().save("FB_LOGIN_TO_SEND_MICROCREDIT_OR_CLUB_GIFT", false);
        SharedPreferenceManager.get().save("DOWNGRADE_VERSION", false);
        SharedPreferenceManager.get().save("TIME_CHANGE_EVENT", false);
        SharedPreferenceManager.get().save("FAST_DISCONNECTION", false);
        SharedPreferenceManager.get().save("FAST_DISCONNECTION_WINDOW", false);
        SharedPreferenceManager.get().save("UPGRADE_VERSION", false);

        SharedPreferenceManager.get().save("CONNECTED_TO_PROMO_VM", false);
        SharedPreferenceManager.get().save("CONNECTED_TO_DISCOUNT_PROMO_VM", false);

        SharedPreferenceManager.get().save("DENIAL_INTERACTIVE_PROMO", false);
        SharedPreferenceManager.get().save("FIRST_PROMO_DOWNLOAD", true);
        SharedPreferenceManager.get().save("SHOW_RATING", true);
        SharedPreferenceManager.get().save("COMPLETE_CREDIT_NOTIFICATIONS_SHOWN", false);

        SharedPreferenceManager.get().save("PROMO_DOWNLOAD_FROM_CONN_ACTIVITY", false);
    }

    private void configurePicassoInstance(Application application) {
        // Picasso usa lo stesso OkHttpClient dei servizi di rete dell'app
        Picasso.setSingletonInstance(new Picasso.Builder(application.getApplicationContext())
                .downloader(new OkHttp3Downloader(SmartVendingService.INSTANCE.getOkHttpClient()))
                .build());
    }

    private void configureHttpsTrustManager(Application application) {
        HttpsTrustManager.checkAllSSL(application);
    }

    private void configureBusManager(Application application) {
        HttpManager.getInstance(application);
    }

    private void initializeFacebookSDK(Application application) {
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Builds the default Realm configuration with an encryption key derived from the app key. The
     * fingerprint of the private key entry named by R.string.app_tech_name goes through
     * transformKey, and the bytes of the resulting string become the key.
     */
    private void initRealm(Context context) {

        String appKeyFingerPrint = OSUtils.getPrivateFingerPrint(KeyGeneratorManager.getInstance()
                .getPrivateKeyEntry(context.getString(R.string.app_tech_name), context), context);
        String dbKeyTransformed = KeyGeneratorManager.getInstance().transformKey(appKeyFingerPrint);

        // Realm.init must run before any RealmConfiguration is built; building one without it
        // throws.
        Realm.init(context);
        // schemaVersion must be raised together with a matching step in RealmMigrationManager
        // whenever the stored model changes. The two UI-thread flags let callers read and write on
        // the main thread without Realm throwing.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name(context.getString(R.string.realm_name))
                .directory(context.getFilesDir())
                .encryptionKey(dbKeyTransformed.getBytes())
                .schemaVersion(270)
                .migration(RealmMigrationManager.INSTANCE.getMigration())
                .allowWritesOnUiThread(true)
                .allowQueriesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }
}
