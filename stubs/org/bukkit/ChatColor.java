// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), GRAY('7');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    /** Turns each {@code altChar} that stands before a colour or format code into the colour char. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
