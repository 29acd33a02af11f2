package com.renrafen.vending.ui.automatic_reports.fault_reports.models

/**
 * Common parent of the rows of the fault report's machine list (section headers and machines), so
 * one list can hold them all.
 */
abstract class BaseVmFaultModel
