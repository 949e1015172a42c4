/*
 * Converts an amount in m, h or d to milliseconds; "def" gives a hundred 365.25-day years, and
 * unknown units leave the amount unscaled.
 */
package fr.renvebex.moderationplus.utils;

public class Time {

	public static long getDateInMillis(long base, String unit) {
		if (unit.equalsIgnoreCase("m")) { // Minutes
			base = base * (60 * 1000);
		}
		if (unit.equalsIgnoreCase("h")) { // Hours
			base = base * (60 * 60 * 1000);
		}
		if (unit.equalsIgnoreCase("d")) { // Days
			base = base * (24 * 60 * 60 * 1000);
		}
		if (unit.equalsIgnoreCase("def")) { // Default
			base = (long) (base * (1000 * 60 * 60 * 24 * 365.25 * 100));
		}
		// Every result, unknown units included, gets 499 added.
		return base + 499;
	}

}
