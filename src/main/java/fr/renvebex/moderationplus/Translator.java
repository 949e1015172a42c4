/*
 * Holds the active message file statically and turns keys into display strings, converting &
 * colour codes to §.
 */
package fr.renvebex.moderationplus;

import net.md_5.bungee.config.Configuration;

public class Translator
{
    private static Configuration langFile;

    public static void init(Configuration file)
    {
        langFile = file;
    }

    public static String tr(String key)
    {
        // A missing key returns itself plus the language, so key "x" with Lang "en" gives "x
        // [en]".
        return (langFile.get(key) != null ? langFile.get(key).toString() : key + " [" + ModerationPlus.getInstance().getCurrentLang() + "]").replaceAll("&", "§");
    }

    public static String tr(String key, String player)
    {
        return tr(key).replaceAll("%PLAYER%", player);
    }
}
