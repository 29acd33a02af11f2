/*
 * Two constants that pick which club list to load; they carry no data of their own.
 */
package com.renrafen.vending.model;

/**
 * Which club ranking to load: the leaderboard or the user's card.
 */
public enum TypeClubUsersList {
    LEADERBOARD,
    CARD
}
