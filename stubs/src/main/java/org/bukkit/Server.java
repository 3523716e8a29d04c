// Stand-in for the Bukkit API, written for this project: only what TitlePlugin calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    /** The players online now, the joining one included during its join event. */
    Collection<? extends Player> getOnlinePlayers();

    int getMaxPlayers();

    CommandSender getConsoleSender();
}
