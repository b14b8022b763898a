/*
 * Keeps the plugin's three lock maps in step with a SQLite file, padlock.db in the data folder,
 * with one table per lock kind, the same six columns in each, and a primary key of world plus
 * coordinates. The constructor creates any missing table; load reads every row into the maps, save
 * upserts every map entry, and each delete method drops one location from a map and its table at
 * once. Generic helpers take a Row factory or getter functions so that all three kinds share one
 * code path. SQL errors are printed, not thrown.
 */
package net.norvitro.padlock.Utilities;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.norvitro.padlock.Padlock;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class SQLUtil {

    /**
     * Builds a lock object from one table row; ChestUtil::new and the others are passed as this,
     * so their constructors take these six arguments in this order.
     */
    private interface Row<T> {
        T create(double x, double y, double z, String world, List<String> members, String owner);
    }

    private Padlock plugin;
    private String url;

    public SQLUtil(Padlock pl) {
        plugin = pl;
        // Each public method opens a fresh connection from this URL and closes it before
        // returning.
        url = "jdbc:sqlite:" + new File(pl.getDataFolder(), "padlock.db").getPath();
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
            for (String table : new String[] {"chests", "doublechests", "doors"}) {
                // The primary key lets the INSERT OR REPLACE in save overwrite the row for the
                // same world and coordinates instead of adding a second one.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + table + " (x REAL, y REAL, z REAL, world TEXT, members TEXT, owner TEXT, PRIMARY KEY (world, x, y, z))");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //fills the plugin's maps from the database
    public void load() {
        // One connection serves all three tables; an exception in one table's query leaves the
        // block, so the tables after it are not loaded.
        try (Connection connection = DriverManager.getConnection(url)) {
            load(connection, "chests", plugin.chests, ChestUtil::new);
            load(connection, "doublechests", plugin.doubleChests, DoubleChestUtil::new);
            load(connection, "doors", plugin.doors, DoorUtil::new);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //writes the plugin's maps to the database, unlocked ones too
    public void save() {
        // Rows whose locations are no longer in a map stay in the table; only the delete methods
        // remove rows.
        try (Connection connection = DriverManager.getConnection(url)) {
            save(connection, "chests", plugin.chests, ChestUtil::getMembers, ChestUtil::getOwner);
            save(connection, "doublechests", plugin.doubleChests, DoubleChestUtil::getMembers, DoubleChestUtil::getOwner);
            save(connection, "doors", plugin.doors, DoorUtil::getMembers, DoorUtil::getOwner);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing from the table as well as the map matters because save never deletes rows, so a
     * map-only removal would come back at the next load.
     */
    public void deleteChest(Location loc) {
        plugin.chests.remove(loc);
        delete("chests", loc);
    }

    public void deleteDoubleChest(Location loc) {
        plugin.doubleChests.remove(loc);
        delete("doublechests", loc);
    }

    public void deleteDoor(Location loc) {
        plugin.doors.remove(loc);
        delete("doors", loc);
    }

    private <T> void load(Connection connection, String table, Map<Location, T> map, Row<T> row) throws SQLException {
        try (Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery("SELECT * FROM " + table)) {
            while (rows.next()) {
                double x = rows.getDouble("x");
                double y = rows.getDouble("y");
                double z = rows.getDouble("z");
                String world = rows.getString("world");
                String members = rows.getString("members");
                // An empty column gives an empty list, and "a,b" gives [a, b]; copying into an
                // ArrayList keeps the list changeable, which Arrays.asList and List.of alone would
                // not.
                List<String> memberList = new ArrayList<>(members.isEmpty() ? List.of() : Arrays.asList(members.split(",")));
                // The key is rebuilt from the stored world name and doubles, so it equals a
                // Location looked up later only when the world and all three coordinates match
                // exactly.
                map.put(new Location(Bukkit.getWorld(world), x, y, z), row.create(x, y, z, world, memberList, rows.getString("owner")));
            }
        }
    }

    private <T> void save(Connection connection, String table, Map<Location, T> map, Function<T, List<String>> members, Function<T, String> owner) throws SQLException {
        // One prepared statement is reused for every entry; replacing by primary key keeps
        // repeated saves from adding rows.
        try (PreparedStatement statement = connection.prepareStatement("INSERT OR REPLACE INTO " + table + " VALUES (?, ?, ?, ?, ?, ?)")) {
            for (Map.Entry<Location, T> entry : map.entrySet()) {
                Location loc = entry.getKey();
                statement.setDouble(1, loc.getX());
                statement.setDouble(2, loc.getY());
                statement.setDouble(3, loc.getZ());
                statement.setString(4, loc.getWorld().getName());
                // Joined with commas to mirror the split in load: [a, b] is stored as "a,b" and an
                // empty list as "", which load turns back into an empty list.
                statement.setString(5, String.join(",", members.apply(entry.getValue())));
                statement.setString(6, owner.apply(entry.getValue()));
                statement.executeUpdate();
            }
        }
    }

    private void delete(String table, Location loc) {
        try (Connection connection = DriverManager.getConnection(url);
             PreparedStatement statement = connection.prepareStatement("DELETE FROM " + table + " WHERE world = ? AND x = ? AND y = ? AND z = ?")) {
            // Parameters follow the WHERE clause order, with world first, not the column order
            // used in save.
            statement.setString(1, loc.getWorld().getName());
            statement.setDouble(2, loc.getX());
            statement.setDouble(3, loc.getY());
            statement.setDouble(4, loc.getZ());
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
