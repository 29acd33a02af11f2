/*
 * Stores, for each tutorial, the set of user ids as Gson JSON in shared preferences. Reads and
 * writes go through the same derived key, so shouldShowTutorial sees whatever setTutorialShown
 * saved.
 */
package com.renrafen.vending.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrafen.vending.manager.preferences.SharedPreferenceManager

/**
 * Remembers, per tutorial type (MICRO_MARKET, SMART_FRIDGE, TAKE5), the users who have already
 * seen it, as a list of user ids stored under "<type>_TUTORIAL_SHOWN_BY_USERS".
 */
object TutorialManager {

    fun shouldShowTutorial(userId: String?, tutorialType: String): Boolean {
        // setTutorialShown never stores a null id, so a null user keeps getting true.
        return userId !in usersShown(tutorialType)
    }

    fun setTutorialShown(userId: String?, tutorialType: String) {
        if (userId == null) return
        val users = usersShown(tutorialType)
        // The set's add returns false for a repeat id, so the preference is written only when an
        // id is new.
        if (users.add(userId)) {
            SharedPreferenceManager.get().save(key(tutorialType), Gson().toJson(users))
        }
    }

    private fun usersShown(tutorialType: String): MutableSet<String> {
        // A missing key means no one has seen this tutorial yet.
        val json = SharedPreferenceManager.get().getString(key(tutorialType), null) ?: return mutableSetOf()
        return Gson().fromJson(json, object : TypeToken<MutableSet<String>>() {}.type)
    }

    private fun key(tutorialType: String) = "${tutorialType}_TUTORIAL_SHOWN_BY_USERS"
}
