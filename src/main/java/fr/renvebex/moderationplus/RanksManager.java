/*
 * Turns Ranks.yml into lookups by player name. Each top-level key is a rank: every name in its
 * members list is mapped to the rank and to the rank's permissions, and its staffchat_prefix is
 * stored per rank. Names and ranks are lowercased both when stored and when looked up, so matching
 * ignores case. init must run before any getter, because the maps are created there.
 */
package fr.renvebex.moderationplus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.config.Configuration;

public class RanksManager
{

    private HashMap<String, String> playersGroups;
    private HashMap<String, String> groupsPrefix;
    private HashMap<String, List<String>> playersPerms;

    public void init(Configuration file)
    {
        this.playersGroups = new HashMap<>();
        this.groupsPrefix = new HashMap<>();
        this.playersPerms = new HashMap<>();

        for(String rank : file.getKeys())
        {
            System.out.println(rank.toUpperCase());
            List<String> perms = new ArrayList<>();
            for(String perm : file.getStringList(rank + ".permissions"))
            {
                perms.add(perm);
            }
            for(String s : file.getStringList(rank + ".members"))
            {
                this.playersGroups.put(s.toLowerCase(), rank.toLowerCase());
                // All members of one rank share the same perms list object, and a player listed
                // under two ranks keeps whichever rank is read last.
                this.playersPerms.put(s.toLowerCase(), perms);
            }
            this.groupsPrefix.put(rank.toLowerCase(), file.getString(rank + ".staffchat_prefix"));
        }
    }

    public String getPlayerPrefix(String player)
    {
        // For example, "Steve" in rank Admin resolves steve to admin and then to that prefix;
        // unknown players get a reset code followed by [No prefix].
        return this.playersGroups.containsKey(player.toLowerCase()) && this.groupsPrefix.containsKey(this.playersGroups.get(player.toLowerCase())) ? this.groupsPrefix.get(this.playersGroups.get(player.toLowerCase())) : "§r[No prefix]";
    }

    public List<String> getPlayerPerms(String player)
    {
        // Unknown players get a one-element list holding an empty string, not an empty list.
        return this.playersGroups.containsKey(player.toLowerCase()) ? this.playersPerms.get(player.toLowerCase()) : Arrays.asList("");
    }

    public String getPlayerGroup(String player)
    {
        return this.playersGroups.containsKey(player.toLowerCase()) ? this.playersGroups.get(player.toLowerCase()) : "";
    }
}
