/*
 * Stores ban, mute, warn and kick records in a SQL database over one JDBC connection, and keeps an
 * in-memory cache of each player's active bans and mutes keyed by UUID. connect must run before
 * any other call, and generateTables then creates or migrates the schema. Punishing, checking and
 * forgiving all go through isPunished, which fills a player's cache entry from the punishments
 * table on first use and prunes expired entries on later calls. Player names resolve to UUIDs
 * through the plugin's shared user list first and the users table second, and registerUUID keeps
 * both up to date. Every public method is synchronized on the instance, so one thread at a time
 * uses the connection and the two caches.
 */
package fr.renvebex.moderationplus.cache;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.utils.Punishment;
import fr.renvebex.moderationplus.utils.Punishment.PunishmentType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.plugin.Plugin;

public class Database {

	private Connection connection;
	private String urlbase;
	private String host;
	private String database;
	private String user;
	private String pass;
	private Plugin pl;

	/**
	 * Per-player caches of current punishments, filled by isPunished; a key mapped to an empty
	 * list records that the player was checked and had nothing active, so the database is not
	 * queried again for them.
	 */
	private HashMap<UUID, List<Punishment>> banList, muteList;

	public Database(Plugin pl, String urlbase, String host, String database, String user, String pass) {
		this.urlbase = urlbase;
		this.host = host;
		this.database = database;
		this.user = user;
		this.pl = pl;
		this.pass = pass;

		banList = new HashMap<>();
		muteList = new HashMap<>();
	}

	@Override
	public synchronized void finalize() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void connect() {
		if (connection == null) {
			try {
				connection = DriverManager.getConnection(urlbase + host + "/" + database, user, pass);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void disconnect() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void generateTables() {
		try {
			ResultSet rs = connection.getMetaData().getTables(null, null, "%", null);
			List<String> tables = new ArrayList<>();
			while (rs.next()) {
				tables.add(rs.getString(3));
			}
			rs.close();

			// Tables are created only when the schema holds no tables at all; any existing table,
			// even an unrelated one, skips creation and only triggers migration if the old
			// "userlist" table exists.
			if (tables.size() == 0) {
				connection.prepareStatement(
						"CREATE TABLE IF NOT EXISTS punishments " + "(uuid varchar(50) NOT NULL," + "start bigint(20) NOT NULL,"
								+ "end bigint(20) NOT NULL," + "type enum ('ban','mute','warn','kick') NOT NULL," + "reason TEXT NOT NULL,"
								+ "punisher varchar(50) NOT NULL," + "forgiven boolean DEFAULT FALSE," + "id mediumint(8) unsigned NOT NULL AUTO_INCREMENT," + "PRIMARY KEY (id))"
								+ "ENGINE=InnoDB DEFAULT CHARSET=utf8")
						.executeUpdate();
				connection.prepareStatement(
						"CREATE TABLE IF NOT EXISTS users " + "(uuid varchar(50) NOT NULL," + "name varchar(50) NOT NULL) " + "ENGINE=InnoDB DEFAULT CHARSET=utf8").executeUpdate();
			} else {
				// Old schema still present, migrate it
				if (tables.contains("userlist")) {
					updateTables();
				}
			}
		} catch (SQLException e) {
			pl.getLogger().severe("Error whilst creating MySql tables | " + e.getMessage());
		}
	}

	/**
	 * The steps must run in this order: the first alters the old logs table, which the second then
	 * renames to punishments.
	 */
	public synchronized void updateTables() {
		updateTablesV1_2_8();
		updateTablesV1_3_0();
	}

	private void updateTablesV1_2_8() {

		try {
			connection.prepareStatement("ALTER TABLE logs MODIFY COLUMN type enum ('ban','mute','warn','kick') NOT NULL").executeUpdate();
		} catch (SQLException e) {
			pl.getLogger().severe("Error whilst creating MySql tables | " + e.getMessage());
			e.printStackTrace();
		}
	}

	private void updateTablesV1_3_0() {
		try {
			// Each statement runs in sequence inside one try, so a failure stops every later step
			// and leaves the schema partly migrated.
			connection.prepareStatement("RENAME TABLE logs TO punishments").executeUpdate();
			connection.prepareStatement("RENAME TABLE userlist TO users").executeUpdate();

			ResultSet count = connection.prepareStatement("SELECT COUNT(1) FROM actualpunishment").executeQuery();
			count.next();
			// Rows copied from actualpunishment get no forgiven value here; the column added next
			// defaults to FALSE, so they count as unforgiven.
			if (count.getInt(1) > 0) {
				connection.prepareStatement("INSERT INTO punishments (uuid,start,end,type,reason,punisher) " + "SELECT uuid,start,end,type,reason,punisher FROM actualpunishment")
						.executeUpdate();
			}
			connection.prepareStatement("ALTER TABLE punishments ADD forgiven boolean DEFAULT FALSE").executeUpdate();

			connection.prepareStatement("DROP TABLE actualpunishment").executeUpdate();

		} catch (SQLException e) {
			pl.getLogger().severe("Error whilst creating MySql tables | " + e.getMessage());
			e.printStackTrace();
		}

	}

	public synchronized boolean isPunished(UUID id, PunishmentType type) {

		HashMap<UUID, List<Punishment>> list = getPunishmentList(type);
		// Wall-clock milliseconds, the same unit as the stored start and end columns.
		long now = Calendar.getInstance().getTimeInMillis();

		if (list.containsKey(id)) {
			// Drop expired punishments from the cache
			List<Punishment> cloned = new ArrayList<>();
			cloned.addAll(list.get(id));
			for (Punishment p : list.get(id)) {
				// A punishment stays active while end is at or after now; e.g. with now = 1000,
				// end = 999 is dropped and end = 1000 is kept.
				if (p.getEnd() < now) {
					cloned.remove(p);
				}
			}
			list.put(id, cloned);
			if (list.get(id).isEmpty()) {
				return false;
			} else {
				return true;
			}
		} else {
			// The empty list is stored before querying so that a player with no active punishment
			// is cached as such and later calls take the cache path.
			list.put(id, new ArrayList<>());
			PreparedStatement psSelect = null;
			ResultSet rs = null;

			try {
				// Only non-forgiven punishments that end strictly after now are loaded; the type
				// is matched by the enum's name, so it must match the column's values.
				psSelect = connection.prepareStatement("SELECT uuid,end,reason,punisher,start,id FROM punishments WHERE type = ? && uuid = ? && end > ? && forgiven != TRUE");
				psSelect.setString(1, type.name());
				psSelect.setString(2, id.toString());
				psSelect.setLong(3, now);
				rs = psSelect.executeQuery();

				if (!rs.next()) {
					return false;
				}
				// The first next() only tested for emptiness, so the cursor is rewound to read
				// every row including the first.
				rs.beforeFirst();
				while (rs.next()) {
					list.get(id).add(new Punishment(UUID.fromString(rs.getString("uuid")), rs.getLong("start"), rs.getLong("end"), rs.getString("reason"), rs.getString("punisher"),
							type, rs.getLong("id")));
				}
				return true;

			} catch (SQLException e) {
				pl.getLogger().severe("Error whilst connecting to Database | " + e.getMessage());
				e.printStackTrace();
				// Removing the placeholder on error lets the next call query the database again
				// instead of trusting an empty cache entry.
				list.remove(id);
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
					}
				}
				if (psSelect != null) {
					try {
						psSelect.close();
					} catch (SQLException e) {
					}
				}
			}
		}

		return false;

	}

	public synchronized boolean punishPlayer(String name, long end, String reason, String punisher, PunishmentType type) {
		long now = Calendar.getInstance().getTimeInMillis();
		UUID uuid = getUUID(name);
		if (uuid == null) {
			return false;
		}

		// Kicks and warns get end equal to start, so they are never active and only appear in
		// history.
		if (type.equals(PunishmentType.KICK) || type.equals(PunishmentType.WARN)) {
			// -1 is a placeholder id until the insert below reads back the generated one.
			return punishPlayer(new Punishment(uuid, now, now, reason, punisher, type, -1L));
		} else {
			return punishPlayer(new Punishment(uuid, now, end, reason, punisher, type, -1L));
		}
	}

	public synchronized boolean punishPlayer(Punishment p) {
		PreparedStatement psInsert = null;
		try {
			psInsert = connection.prepareStatement("INSERT INTO punishments (uuid,end,type,reason,punisher,start)" + "VALUES (?,?,?,?,?,?)");
			psInsert.setString(1, p.getPunished().toString());
			psInsert.setLong(2, p.getEnd());
			psInsert.setString(3, p.getType().name());
			psInsert.setString(4, p.getReason());
			psInsert.setString(5, p.getPunisher());
			psInsert.setLong(6, p.getStart());

			psInsert.executeUpdate();
		} catch (SQLException e) {
			pl.getLogger().severe("Error whilst connecting to Database | " + e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			if (psInsert != null) {
				try {
					psInsert.close();
				} catch (SQLException e) {
				}
			}
		}

		PreparedStatement psSelect = null;
		ResultSet rs = null;
		try {
			// The generated id is found again by matching uuid, start, end and type; if several
			// rows match, the first returned is taken, and on failure the id stays as passed in.
			psSelect = connection.prepareStatement("SELECT id FROM punishments WHERE uuid = ? && start = ? && end = ? && type = ?");
			psSelect.setString(1, p.getPunished().toString());
			psSelect.setLong(2, p.getStart());
			psSelect.setLong(3, p.getEnd());
			psSelect.setString(4, p.getType().name());

			rs = psSelect.executeQuery();
			rs.next();
			p.setId(rs.getLong("id"));
		} catch (SQLException e) {
			pl.getLogger().severe("Error whilst connecting to Database | " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (psSelect != null) {
				try {
					psSelect.close();
				} catch (SQLException e) {
				}
			}
		}
		// Only bans and mutes are cached; a player not cached yet gets all their current ones from
		// the database, the new one among them
		if (p.getType().equals(PunishmentType.BAN) || p.getType().equals(PunishmentType.MUTE)) {
			HashMap<UUID, List<Punishment>> list = getPunishmentList(p.getType());

			if (list.containsKey(p.getPunished())) {
				list.get(p.getPunished()).add(p);
			} else {
				isPunished(p.getPunished(), p.getType());
			}
		}
		return true;
	}

	public synchronized UUID getUUID(String name) {
		// The plugin-wide name-to-UUID map is checked first; a database hit is stored into it so
		// later lookups skip the query.
		if (ModerationPlus.getInstance().getUserList().containsKey(name)) {
			return ModerationPlus.getInstance().getUserList().get(name);
		}

		PreparedStatement psSelect = null;
		ResultSet rs = null;
		String uuid = null;

		try {
			psSelect = connection.prepareStatement("SELECT uuid FROM users WHERE name = ?");
			psSelect.setString(1, name);
			rs = psSelect.executeQuery();

			if (!rs.next()) {
				// Returns null both when the name was never registered and on a database error, so
				// callers cannot tell the two apart.
				return null;
			}
			uuid = rs.getString("uuid");
		} catch (SQLException e) {
			pl.getLogger().severe("Error whilst connecting to Database | " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (psSelect != null) {
				try {
					psSelect.close();
				} catch (SQLException e) {
				}
			}
		}
		ModerationPlus.getInstance().getUserList().put(name, UUID.fromString(uuid));
		return UUID.fromString(uuid);
	}

	public synchronized boolean forgivePlayer(String name, PunishmentType type) {

		UUID uuid = getUUID(name);
		if (uuid == null) {
			// Failures are reported as IllegalArgumentException whose message is a key naming the
			// reason, for the caller to turn into feedback.
			throw new IllegalArgumentException("player_never_connected");
		}

		if (!isPunished(uuid, type)) {
			throw new IllegalArgumentException(type == PunishmentType.BAN ? "player_not_banned" : "player_not_muted");
		}

		// Without an id, forgiving is only allowed when exactly one punishment of this type is
		// active; with several, the caller must use the overload that takes an id.
		if (getCurrentPunishments(uuid, type).size() > 1) {
			throw new IllegalArgumentException("several_punishments");
		}

		return forgivePlayer(name, type, getCurrentPunishments(uuid, type).get(0).getId());

	}

	public synchronized boolean forgivePlayer(String name, PunishmentType type, long id) {
		UUID uuid = getUUID(name);
		if (uuid == null) {
			throw new IllegalArgumentException("player_never_connected");
		}

		// The id must belong to one of this player's active punishments of this type, so an
		// expired, already forgiven or foreign id is rejected before the update.
		boolean validId = false;
		if (isPunished(uuid, type)) {
			for (Punishment p : getCurrentPunishments(uuid, type)) {
				if (p.getId() == id) {
					validId = true;
				}
			}
		}
		if (!validId) {
			throw new IllegalArgumentException("invalid_id");
		}

		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement("UPDATE punishments SET forgiven = TRUE WHERE id = ?");
			ps.setLong(1, id);
			ps.executeUpdate();
		} catch (SQLException e) {
			pl.getLogger().severe("Error whilst connecting to Database | " + e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
		}

		// The cache entry exists because isPunished ran above; removing the matching entry keeps
		// the cache in line with the forgiven flag, since the cache path of isPunished never
		// rechecks it.
		for (Punishment puni : getPunishmentList(type).get(uuid)) {
			if (puni.getId() == id) {
				getPunishmentList(type).get(uuid).remove(puni);
				break;
			}
		}
		return true;
	}

	public synchronized boolean registerUUID(UUID id, String name) {
		PreparedStatement psInsert = null, psUpdate = null;
		// Returns false without touching the database when the name already resolves to this same
		// UUID.
		if (getUUID(name) != null && getUUID(name).equals(id)) {
			return false;
		}
		// The in-memory map is updated before the write, so it holds the new name even if the
		// database update fails.
		ModerationPlus.getInstance().getUserList().put(name, id);
		try {

			psUpdate = connection.prepareStatement("UPDATE users SET name = ? WHERE uuid = ?");
			psUpdate.setString(1, name);
			psUpdate.setString(2, id.toString());

			// Zero updated rows means the UUID has no users row yet, so it is inserted; otherwise
			// the existing row just takes the new name.
			if (psUpdate.executeUpdate() == 0) {
				psInsert = connection.prepareStatement("INSERT INTO users (uuid,name) VALUES (?,?)");
				psInsert.setString(1, id.toString());
				psInsert.setString(2, name);
				psInsert.executeUpdate();
			}
		} catch (SQLException e) {
			pl.getLogger().severe("Error whilst connecting to Database | " + e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			if (psUpdate != null) {
				try {
					psUpdate.close();
				} catch (SQLException e) {
				}
			}
			if (psInsert != null) {
				try {
					psInsert.close();
				} catch (SQLException e) {
				}
			}
		}

		return true;
	}

	public synchronized List<Punishment> getHistory(UUID id, PunishmentType type) {
		PreparedStatement psSelect = null;
		ResultSet rs = null;
		List<Punishment> list = new ArrayList<>();

		if (id == null)
			return null;

		try {
			// History holds the inverse of isPunished's query: punishments already ended or
			// forgiven. The result is an empty list when none match, and null for a null id or a
			// database error.
			psSelect = connection.prepareStatement("SELECT start,end,type,reason,punisher,forgiven,id FROM punishments WHERE uuid = ? && type = ? && (end < ? || forgiven = TRUE) ");
			psSelect.setString(1, id.toString());
			psSelect.setString(2, type.name());
			psSelect.setLong(3, Calendar.getInstance().getTimeInMillis());

			rs = psSelect.executeQuery();
			while (rs.next()) {
				list.add(new Punishment(id, rs.getLong("start"), rs.getLong("end"), rs.getString("reason"), rs.getString("punisher"), type, rs.getLong("id"), rs.getBoolean("forgiven")));
			}

			return list;
		} catch (SQLException e) {
			pl.getLogger().severe("Error whilst connecting to Database | " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (psSelect != null) {
				try {
					psSelect.close();
				} catch (SQLException e) {
				}
			}
		}

	}

	public synchronized List<Punishment> getCurrentPunishments(UUID id, PunishmentType type) {
		if (!isPunished(id, type)) {
			return null;
		}
		// Returns the cached list itself, not a copy, so changes made by forgivePlayer or
		// punishPlayer show up in it.
		return getPunishmentList(type).get(id);
	}

	private HashMap<UUID, List<Punishment>> getPunishmentList(PunishmentType type) {
		// BAN selects the ban cache and every other type, warns and kicks included, selects the
		// mute cache.
		return type.equals(PunishmentType.BAN) ? banList : muteList;
	}

}
