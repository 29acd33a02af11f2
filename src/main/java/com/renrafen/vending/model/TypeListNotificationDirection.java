/*
 * Two constants that pick which side of the start id a notification page covers.
 */
package com.renrafen.vending.model;

/**
 * Direction of a notification page from its start id: UP loads older ones (the list's next page), DOWN newer ones.
 */
public enum TypeListNotificationDirection {
    UP,
    DOWN
}
