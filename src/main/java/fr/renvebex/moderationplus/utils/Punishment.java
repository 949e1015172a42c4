/*
 * Holds one record of a ban, mute, kick or warn, with start and end as millisecond timestamps, and
 * renders it as a translated line. toString picks a translation key from the type and the forgiven
 * state. It then splits the duration into days, hours, minutes and seconds and fills the
 * placeholders.
 */
package fr.renvebex.moderationplus.utils;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.Translator;

import java.util.UUID;

/**
 * Punishment object
 * 
 *
 */

public class Punishment {

	/**
	 * Punishment type
	 * 
	 *
	 */
	public enum PunishmentType {
		BAN,
		MUTE,
		KICK,
		WARN;
	}

	/**
	 * A negative id marks a record not yet numbered; setId only accepts a value while id is still
	 * negative.
	 */
	private long start, end, id;
	private String reason, punisher;
	private UUID punished;
	private PunishmentType type;
	private boolean forgiven;

	/**
	 * Constructor
	 * 
	 * @param punished the player who is punished
	 * @param start the starting date
	 * @param end the end date
	 * @param reason the reason
	 * @param punisher the punisher
	 * @param type the punishment type
	 * @param id the punishment id
	 */
	public Punishment(UUID punished, long start, long end, String reason, String punisher, PunishmentType type, long id) {
		this(punished, start, end, reason, punisher, type, id, false);
	}

	/**
	 * Constructor
	 * 
	 * @param punished the player who is punished
	 * @param start the starting date
	 * @param end the end date
	 * @param reason the reason
	 * @param punisher the punisher
	 * @param type the punishment type
	 * @param id the punishment id
	 * @param forgiven forgiven or no
	 */
	public Punishment(UUID punished, long start, long end, String reason, String punisher, PunishmentType type, long id, boolean forgiven) {
		this.start = start;
		this.end = end;
		this.reason = reason;
		this.punisher = punisher;
		this.type = type;
		this.punished = punished;
		this.forgiven = forgiven;
		this.id = id;
	}

	/**
	 * Returns the starting date
	 * 
	 * @return the starting date
	 */
	public long getStart() {
		return start;
	}

	/**
	 * Returns the end date
	 * 
	 * @return the end date
	 */
	public long getEnd() {
		return end;
	}

	/**
	 * Returns the punishment reason
	 * 
	 * @return the punishment reason
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * Returns the punisher
	 * 
	 * @return the punisher
	 */
	public String getPunisher() {
		return punisher;
	}

	/**
	 * Returns the punished
	 * 
	 * @return the punished
	 */
	public UUID getPunished() {
		return punished;
	}

	/**
	 * Returns the punishment type
	 * 
	 * @return the punishment type
	 */
	public PunishmentType getType() {
		return type;
	}

	/**
	 * Returns the id of the punishment
	 * 
	 * @return the id of the punishment
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the id of the punishment
	 * 
	 * @param id the id of the punishment
	 */
	public void setId(long id) {
		// Allows one assignment: once id is zero or more, any later call throws.
		if (this.id >= 0) {
			throw new RuntimeException("Punishment id is already defined ! (" + this.id + ")");
		}
		this.id = id;
	}

	/**
	 * Returns if the punishment is forgiven or not
	 * 
	 * @return if the punishment is forgiven or not
	 */
	public boolean isForgiven() {
		return forgiven;
	}

	@Override
	public String toString() {
		String key = "punishment_format.";
		// Every forgiven punishment that is not a ban, kicks and warns included, uses the
		// mute_forgiven key; unforgiven kicks fall under warn.
		if (forgiven) {
			if (type == PunishmentType.BAN) {
				key += "ban_forgiven";
			} else {
				key += "mute_forgiven";
			}
		} else {
			if (type == PunishmentType.BAN) {
				key += "ban_not_forgiven";
			} else if (type == Punishment.PunishmentType.MUTE) {
				key += "mute_not_forgiven";
			} else {
				key += "warn";
			}
		}

		// Example: a span of 90061000 ms gives 90061 s, which splits into 1 day, 1 hour, 1 minute
		// and 1 second.
		long time = (end - start) / 1000;
		long days = time / 86400;
		time -= days * 86400;
		long hours = time / 3600;
		time -= hours * 3600;
		long minutes = time / 60;
		time -= minutes * 60;
		long seconds = time;

		// Zero units are skipped, so a zero-length span leaves the duration empty.
		String timeS = "";
		if (days > 0) {
			timeS += days + "Day(s) ";
		}
		if (hours > 0) {
			timeS += hours + "Hour(s) ";
		}
		if (minutes > 0) {
			timeS += minutes + "Minute(s) ";
		}
		if (seconds > 0) {
			timeS += seconds + "Second(s)";
		}

		// Any span over 1000 days, such as the hundred-year default from Time, is shown as
		// Permanent.
		if (days > 1000) {
			timeS = "Permanent";
		}

		// Punisher and reason go through literal replace, while the other placeholders use
		// replaceAll, whose replacement string treats $ and backslash specially.
		return Translator.tr(key).replaceAll("%ID%", id + "").replaceAll("%DATE%", ModerationPlus.getInstance().getDateFormat().format(start)).replace("%PUNISHER%", punisher).replaceAll("%DURATION%", timeS).replace("%REASON%", reason);
	}

}
