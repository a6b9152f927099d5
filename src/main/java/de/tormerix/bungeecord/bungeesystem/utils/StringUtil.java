package de.tormerix.bungeecord.bungeesystem.utils;

import java.util.Arrays;
import java.util.List;

public class StringUtil {

    /**
     * Joins the arguments from index from on with single spaces. Gives "" when none are left.
     */
    public static String getArgs(String[] args, int from) {
        if (from >= args.length) return "";
        return String.join(" ", Arrays.copyOfRange(args, from, args.length));
    }

    public static String listToString(List<String> list, String separator) {
        return String.join(separator, list);
    }
}
