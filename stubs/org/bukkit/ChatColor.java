// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    /**
     * Only seven colours and formats; Bukkit's ChatColor also has the others, such as BLACK, BOLD
     * and RESET.
     */
    DARK_BLUE('1'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), GOLD('6'), STRIKETHROUGH('m');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
    private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]");

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[]{COLOR_CHAR, code});
    }

    public static String stripColor(String input) {
        if (input == null) {
            return null;
        }
        return STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] b = textToTranslate.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altColorChar && CODES.indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}
