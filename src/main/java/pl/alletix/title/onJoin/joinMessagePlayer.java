/*
 * Sends the joining player a private chat message built from config.yml, leaving the public
 * broadcast alone. Choosing between joinMessagePlayer and firstJoinMessagePlayer follows the same
 * first-join fallback as the public message. <player>, <date>, <time>, <online> and <max> are
 * filled in before & color codes are translated. Unlike the public message's vanish node, the
 * permission here is required: only holders of titleplugin.privatemessage receive anything.
 */
package pl.alletix.title.onJoin;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import pl.alletix.title.Title;

public class joinMessagePlayer implements Listener {

    private final Title plugin;

    public joinMessagePlayer(Title plugin) {
        this.plugin = plugin;
    }

    private FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    private Server getServer() {
        return plugin.getServer();
    }

    /**
     * Runs at HIGHEST priority like the other join listeners, but it only messages the player and
     * never changes the event, so its order among them does not affect the broadcast.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent e) {
        Date date = new Date();
        // The formatters are created on every join before any check, so dateFormat and timeFormat
        // must be valid patterns even when both private messages are disabled.
        SimpleDateFormat dateformat = new SimpleDateFormat(getConfig().getString("dateFormat"));
        Date time = new Date();
        SimpleDateFormat timeformat = new SimpleDateFormat(getConfig().getString("timeFormat"));
        Player p = e.getPlayer();
        int online = getServer().getOnlinePlayers().size();
        int max = getServer().getMaxPlayers();
        if (p.hasPlayedBefore()) {
            if (getConfig().getBoolean("joinMessagePlayer.enabled")) {
                // Without titleplugin.privatemessage nothing is sent, whatever the settings, and
                // there is no substitute reply.
                if (p.hasPermission("titleplugin.privatemessage")) {
                    String message = getConfig().getString("joinMessagePlayer.message");
                    // Each placeholder is replaced at every occurrence, in the fixed order player,
                    // date, time, online, max, and & codes are translated last.
                    String messageplayer = message.replaceAll("<player>", p.getName());
                    String messagedate = messageplayer.replaceAll("<date>", dateformat.format(date));
                    String messagetime = messagedate.replaceAll("<time>", timeformat.format(time));
                    String messageonline = messagetime.replaceAll("<online>", String.valueOf(online));
                    String messagemax = messageonline.replaceAll("<max>", String.valueOf(max));
                    String messagecolored = ChatColor.translateAlternateColorCodes('&', messagemax);
                    // The message reaches only this player; other players see nothing from this
                    // listener.
                    p.sendMessage(messagecolored);
                }
            }

        } else {

            // Consulted only when hasPlayedBefore is false, that is on the player's first join.
            if(getConfig().getBoolean("firstJoinMessagePlayer.enabled")) {
                if (p.hasPermission("titleplugin.privatemessage")) {
                    String message = getConfig().getString("firstJoinMessagePlayer.message");
                    String messageplayer = message.replaceAll("<player>", p.getName());
                    String messagedate = messageplayer.replaceAll("<date>", dateformat.format(date));
                    String messagetime = messagedate.replaceAll("<time>", timeformat.format(time));
                    String messageonline = messagetime.replaceAll("<online>", String.valueOf(online));
                    String messagemax = messageonline.replaceAll("<max>", String.valueOf(max));
                    String messagecolored = ChatColor.translateAlternateColorCodes('&', messagemax);
                    p.sendMessage(messagecolored);
                }
            } else {
                // With the first-join setting off, a new player receives the regular private
                // message instead, if that one is enabled and the permission is held.
                if (getConfig().getBoolean("joinMessagePlayer.enabled")) {
                    if (p.hasPermission("titleplugin.privatemessage")) {
                        String message = getConfig().getString("joinMessagePlayer.message");
                        String messageplayer = message.replaceAll("<player>", p.getName());
                        String messagedate = messageplayer.replaceAll("<date>", dateformat.format(date));
                        String messagetime = messagedate.replaceAll("<time>", timeformat.format(time));
                        String messageonline = messagetime.replaceAll("<online>", String.valueOf(online));
                        String messagemax = messageonline.replaceAll("<max>", String.valueOf(max));
                        String messagecolored = ChatColor.translateAlternateColorCodes('&', messagemax);
                        p.sendMessage(messagecolored);
                    }
                }
            }
        }
    }
}
