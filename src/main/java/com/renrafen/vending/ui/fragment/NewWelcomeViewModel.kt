/*
 * Asks for the notification permission and reacts when the user refuses it. On Android 13 and
 * later, initialize posts a one-time POST_NOTIFICATIONS request through checkPermission when
 * PermissionManager's chechkPostNotification returns false. Results sent to
 * permissionRationaleChannel are collected for the view model's lifetime, and a refusal is turned
 * into a one-time appSettingsNavigation event.
 */
package com.renrafen.vending.ui.fragment

import dagger.hilt.android.lifecycle.HiltViewModel
import android.Manifest
import android.content.Context
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.manager.PermissionManager
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class NewWelcomeViewModel @Inject constructor() : BaseViewModel() {
    val checkPermission: MutableLiveData<Event<String?>> by lazy { MutableLiveData<Event<String?>>() }
    val appSettingsNavigation: MutableLiveData<Event<Unit?>> by lazy { MutableLiveData<Event<Unit?>>() }

    /**
     * Each pair holds a permission name and a flag. UNLIMITED capacity means senders never
     * suspend, and results wait in the queue until the collector started in init reads them.
     */
    val permissionRationaleChannel = Channel<Pair<String, Boolean>>(Channel.UNLIMITED)

    init {
        // A denied notification permission leads to the app settings screen
        viewModelScope.launch {
            permissionRationaleChannel.receiveAsFlow().collect {
                if (it.first == Manifest.permission.POST_NOTIFICATIONS && !it.second) {
                    appSettingsNavigation.postValue(Event(Unit))
                }
            }
        }
    }

    fun initialize(context: Context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so on older
        // versions no request is ever posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionManager(context).chechkPostNotification()) {
                checkPermission.postValue(Event(Manifest.permission.POST_NOTIFICATIONS))
            }
        }
    }

    fun callPlayIntegrityApi(context: Context) {
    }

}
