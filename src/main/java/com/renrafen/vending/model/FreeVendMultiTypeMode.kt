package com.renrafen.vending.model

import java.io.Serializable

/**
 * A machine service of free vends over several categories: selections maps each selection to its
 * category, numSelections is the total of free vends available.
 */
class FreeVendMultiTypeMode(
    title: String,
    description: String?,
    icon: Int,
    numSelections: Int,
    val selections: HashMap<String, Int>,
    val vmServiceMessage: String?
) : FreeMode(title, description, icon, numSelections), Serializable
