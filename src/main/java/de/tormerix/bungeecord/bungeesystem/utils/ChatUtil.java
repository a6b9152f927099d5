/*
 * Declares an empty utility class with no fields or methods.
 */
package de.tormerix.bungeecord.bungeesystem.utils;

public class ChatUtil {
}
