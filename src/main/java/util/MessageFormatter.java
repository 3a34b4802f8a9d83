package util;

/**
 * Fills "{}" placeholders of a message with arguments, in order.
 */
public final class MessageFormatter {

    /**
     * Each "{}" takes the next argument (null prints as "null"). Placeholders beyond the arguments
     * stay as they are, and arguments beyond the placeholders are not printed.
     */
    public static String format(String pattern, Object[] args) {
        if (pattern == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(pattern.length() + 16);
        int from = 0;
        int argIndex = 0;
        // A null or empty args array copies the pattern unchanged.
        while (args != null && argIndex < args.length) {
            int at = pattern.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(pattern, from, at).append(String.valueOf(args[argIndex++]));
            from = at + 2;
        }
        // Copies the rest after the last filled placeholder. For example, "a {} b {}" with args
        // {1} gives "a 1 b {}".
        sb.append(pattern, from, pattern.length());
        return sb.toString();
    }
}
