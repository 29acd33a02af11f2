package com.renrafen.vending.model.singlerow

/**
 * A credit problem kind of the report form: the name shown and the type sent with the report.
 */
class ReportProblemRowItem(val name: String, val type: String) : RowItem(name)
