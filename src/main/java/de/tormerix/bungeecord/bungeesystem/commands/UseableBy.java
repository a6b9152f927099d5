/*
 * Sender kinds handed to AbstractCommand for each command: PLAYER, CONSOLE or ALL.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

public enum UseableBy {
    PLAYER, CONSOLE, ALL
}
