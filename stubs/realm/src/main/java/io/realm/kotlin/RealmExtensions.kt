/*
 * Stand-in for Realm's Kotlin extension (io.realm.kotlin), written for this project: an in-memory
 * object store, no native code. By default the transaction runs in the caller's context, so it is
 * done when the call returns; a context may be passed to run it elsewhere.
 */
package io.realm.kotlin

import io.realm.Realm
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun Realm.executeTransactionAwait(
    context: CoroutineContext = EmptyCoroutineContext,
    transaction: (realm: Realm) -> Unit
) {
    withContext(context) {
        // Opens the default instance; Realm's extension uses the receiver's configuration.
        Realm.getDefaultInstance().use { coroutineRealm ->
            if (isActive) coroutineRealm.executeTransaction(transaction)
        }
    }
}
