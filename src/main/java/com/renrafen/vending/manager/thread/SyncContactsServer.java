/*
 * Only a container for the loader. Whoever runs the loader gets back the list that ContactsManager
 * reads on a worker thread.
 */
package com.renrafen.vending.manager.thread;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.renrafen.vending.manager.contacts.ContactsManager;
import com.renrafen.vending.model.dto.ContactInfo;

import java.util.List;

/**
 * Reading of the phone's contacts, whose numbers are then filtered by the server.
 */
public class SyncContactsServer {

    /**
     * Loads the phone numbers of the contacts in background. The context given is kept because
     * the contacts are read only for an activity that holds the contacts permission.
     */
    public static class ContactsAsyncTaskLoader extends AsyncTaskLoader<List<ContactInfo>> {

        private final Context mContext;

        public ContactsAsyncTaskLoader(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected void onStartLoading() {
            // An AsyncTaskLoader does no work until forced, so forcing here reloads the contacts
            // every time the loader starts instead of reusing an earlier result.
            forceLoad();
        }

        @Override
        public List<ContactInfo> loadInBackground() {
            return ContactsManager.getAllContactsFromContentProvider(mContext);
        }
    }
}
