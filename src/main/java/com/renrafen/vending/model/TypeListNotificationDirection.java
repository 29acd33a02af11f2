package com.renrafen.vending.model;

/**
 * Direction of a notification page: UP loads newer ones, DOWN older ones.
 */
public enum TypeListNotificationDirection {
    UP,
    DOWN
}
