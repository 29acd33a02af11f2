/*
 * Empty class with no declared constructor, so Java supplies the default no-argument one.
 */
package com.renrafen.vending.manager.eventbus.event;

public class GetClubUsersErrorEvent {
}
