/*
 * Records app events either in persistent log storage or in an in-memory session list, depending
 * on a user setting. logEvent filters each event by level against the user's minimum priority,
 * serializes its data to JSON with Gson, and writes it to one of the two stores.
 * sendSessionLogToServer uploads a snapshot of the session list and, on success, removes only the
 * uploaded entries. Each access to the shared session list in this object synchronizes on the list
 * itself.
 */
package com.renrafen.vending.util.logger

import android.content.Context
import com.google.gson.Gson
import com.renrafen.vending.persistence.dao.LogDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.entity.LogRealmEntity
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.logger.logdatamodel.DataModel
import com.renrafen.vending.util.logger.logdatamodel.EventModel
import com.renrafen.vending.util.logger.logdatamodel.LogDataModel
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

object EventsLog {

    val sessionEvents: MutableList<EventModel> = ArrayList()

    /**
     * Rebuilds events from stored rows, parsing the stored JSON back into DataModel.
     */
    fun eventModelAdapter(logs: List<LogRealmEntity>): List<EventModel>{
        val list = mutableListOf<EventModel>()
        val gson = Gson()
        logs.forEach {
            try {
                val eventModel = EventModel()
                eventModel.timestamp = it.timestamp?.toLong()
                eventModel.eventType = it.eventType
                eventModel.dataModel = gson.fromJson(it.data,DataModel::class.java)
                list.add(eventModel)
            } catch (e: Exception) {
                // A bad row clears the whole table, but the loop keeps going and events built so
                // far are still returned.
                LogDAO.clearTable()
            }
        }
        return list
    }

    fun eventModelSessionAdapter(eventType: String, log: LogDataModel): EventModel{
        val gson = Gson()
        var jsonData : String
        try {
            jsonData = gson.toJson(log)
        } catch (e: Exception) {
            jsonData = ""
        }
        val eventModel = EventModel()
        eventModel.timestamp = OSUtils.getTimestampAsString().toLong()
        eventModel.eventType = eventType
        // The data is round-tripped through JSON, so only fields whose names match DataModel carry
        // over.
        eventModel.dataModel = gson.fromJson(jsonData,DataModel::class.java)
        return eventModel
    }

    /**
     * OFF is a marker below every level; the other values equal the android.util.Log priorities.
     */
    const val OFF = -1

    const val VERBOSE = 2

    const val DEBUG = 3

    const val INFO = 4

    const val ERROR = 6

    const val ASSERT = 7

    /**
     * Logs the event when its level reaches the user's minimum log priority.
     */
    fun logEvent(event: LoggableEvents.Events, data: LogDataModel) {
        val loggableEvent = LoggableEvents.getEvent(event)
        if (loggableEvent == null)
            return;
        val logLevel = UserDAO.getMinLogPriority()
        // Under OFF, only events accepted by checkEventToLogEver go on; they then pass the next
        // check, since an event of level 4 is not below -1.
        if (logLevel != null && logLevel == OFF && !LoggableEvents.checkEventToLogEver(loggableEvent.name)) {
            return
        }
        // A missing priority logs nothing; with INFO (4), a level 3 event is dropped and a level 6
        // event is kept.
        if (logLevel == null || loggableEvent.level < logLevel)
            return;
        val gson = Gson()
        var jsonData: String
        try {
            jsonData = gson.toJson(data)
        } catch (e: Exception) {
            jsonData = ""
        }
        if(!UserDAO.getInMemoryLogEnabled()) {
            // The persisted type is the loggable event's name, while the in-memory path below uses
            // event.toString().
            LogDAO.saveLogEntry(loggableEvent.name, jsonData)
        } else {
            val sessionEvent = eventModelSessionAdapter(event.toString(),data)
            // The list is a plain ArrayList that is also read and trimmed by
            // sendSessionLogToServer.
            synchronized(sessionEvents) {
                sessionEvents.add(sessionEvent)
            }
        }
    }

    fun sendSessionLogToServer(context: Context){
        val compositeDisposable = CompositeDisposable()
        // A snapshot of the list, so events added before the request succeeds are kept.
        val events: List<EventModel> = synchronized(sessionEvents) { ArrayList(sessionEvents) }
        // With no events or no connection nothing is sent, and the events stay for a later call.
        if (events.isNotEmpty()) {
            if (OSUtils.hasInternetConnection(context)) {
                // Upload errors are ignored, so the session list is left untouched and the events
                // can be sent again.
                val disposable =
                    SmartVendingClient.sendLogEvents(context, events, false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            //Nothing to do
                        }
                        .subscribe(
                            {
                                synchronized(sessionEvents) {
                                    // Removes only the snapshot's entries, so events logged while
                                    // the request was in flight remain.
                                    sessionEvents.removeAll(events)
                                }
                            },
                            {
                                //NOOP
                            }
                        )
                compositeDisposable.add(disposable)
            }
        }
    }
}
