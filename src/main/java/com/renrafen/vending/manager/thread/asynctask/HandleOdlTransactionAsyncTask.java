/*
 * Takes no input and gives no result: the task only runs SyncCreditWithServerNew.INSTANCE.run() on
 * a worker thread, and nothing is reported back to the main thread.
 */
package com.renrafen.vending.manager.thread.asynctask;

import android.os.AsyncTask;

import com.renrafen.vending.manager.thread.SyncCreditWithServerNew;

/**
 * Sends to the server, off the main thread, the stored transactions not yet sent.
 */
public class HandleOdlTransactionAsyncTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        SyncCreditWithServerNew.INSTANCE.run();
        return null;
    }
}
