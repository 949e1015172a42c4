/*
 * Rebuilds a message word by word, prefixing each word with the last § code seen so far, and wraps
 * the result in a TextComponent.
 */
package fr.renvebex.moderationplus.utils;

import net.md_5.bungee.api.chat.TextComponent;

/**
 * Carries the last color and formatting codes over to every word of a message
 *
 */

public class Colorizer {

	public static TextComponent color(String input) {
		String msg = "";
		for (String word : input.split(" ")) {
			// Only the code after the final § counts, so one of the two helpers returns empty:
			// "§ahi there" becomes "§ahi §athere " with a trailing space.
			msg = msg + getLastColor(msg) + getLastFormatter(msg) + word + " ";
		}
		return new TextComponent(msg);
	}

	private static String getLastColor(String input) {
		if (input.contains("§")) {
			char last = input.split("§")[input.split("§").length - 1].charAt(0);
			if ((last == 'l') || (last == 'o') || (last == 'm') || (last == 'n') || (last == 'k')) {
				return "";
			}
			return "§" + last;
		}
		return "";
	}

	private static String getLastFormatter(String input) {
		if (input.contains("§")) {
			char last = input.split("§")[input.split("§").length - 1].charAt(0);
			if ((last == 'l') || (last == 'o') || (last == 'm') || (last == 'n') || (last == 'k')) {
				return "§" + last;
			}
			return "";
		}
		return "";
	}

}
