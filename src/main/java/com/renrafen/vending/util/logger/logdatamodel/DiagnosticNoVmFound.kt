package com.renrafen.vending.util.logger.logdatamodel

/**
 * Payload of DIAGNOSTIC_NO_VM_FOUND: the diagnostic scan found no machine.
 */
class DiagnosticNoVmFound : LogDataModel()
