package com.renrafen.vending.ui.support_requests_history.models

/**
 * Common parent of the rows of the support-request history (section headers and tickets), so one
 * list can hold them all.
 */
abstract class BaseTicketModel
