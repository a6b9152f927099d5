/*
 * Tells whether a string parses as a decimal int, and parses it; getInt throws
 * NumberFormatException where isInt gives false.
 */
package de.tormerix.bungeecord.bungeesystem.utils;

public class IntUtil {

    public static boolean isInt(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    public static int getInt(String string) {
        return Integer.parseInt(string);
    }
}
