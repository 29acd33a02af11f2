/*
 * Receives Firebase Cloud Messaging callbacks and hands each new registration token, and each
 * incoming message's sender and data map, to PushNotificationManager along with this service
 * instance.
 */
package notification

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class SmartVendingMessagingService : FirebaseMessagingService() {

    override fun onNewToken (token:String){
        Log.d("Push","New push token generated from FCM")
        PushNotificationManager.saveToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        PushNotificationManager.handleOnNewMessageReceived( remoteMessage.from,  remoteMessage.data, this )
    }

}
