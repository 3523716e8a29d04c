/*
 * Replaces the server's public join broadcast with a message template from config.yml. Returning
 * players get joinMessage.message. First-time players get firstJoinMessage.message when that
 * section is enabled, and otherwise the returning-player template. The chosen template has
 * <player>, <date>, <time>, <online> and <max> filled in before & color codes are translated.
 * Holders of titleplugin.vanish get no broadcast at all, and when the selected setting is disabled
 * the event is left untouched, so the server's default message shows.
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

public class joinMessage implements Listener {

    private final Title plugin;

    public joinMessage(Title plugin) {
        this.plugin = plugin;
    }

    private FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    private Server getServer() {
        return plugin.getServer();
    }

    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent e) {
        Date date = new Date();
        // Both formatters are built before any setting is checked, so dateFormat and timeFormat
        // must hold valid SimpleDateFormat patterns even when every join message is disabled. An
        // invalid pattern makes the constructor throw, and no message is set.
        SimpleDateFormat dateformat = new SimpleDateFormat(getConfig().getString("dateFormat"));
        // A second Date taken a moment after the first, formatted with the time pattern. For
        // example, the pattern HH:mm renders <time> as 14:05.
        Date time = new Date();
        SimpleDateFormat timeformat = new SimpleDateFormat(getConfig().getString("timeFormat"));
        Player p = e.getPlayer();
        // Read once per join and shared by every branch below.
        int online = getServer().getOnlinePlayers().size();
        int max = getServer().getMaxPlayers();
        // hasPlayedBefore is false only on a player's first join to this server, which is what
        // selects the first-join settings.
        if (p.hasPlayedBefore()) {
            if (getConfig().getBoolean("joinMessage.enabled")) {
                // The vanish node hides the player only while the chosen join message setting is
                // enabled. With it disabled, the default broadcast still appears even for vanished
                // players.
                if (!(p.hasPermission("titleplugin.vanish"))) {
                    String message = getConfig().getString("joinMessage.message");
                    // Substitution runs before color translation, so & codes in the template
                    // around a placeholder color the inserted value. For example, "&e<player>"
                    // shows the name in yellow.
                    String messageplayer = message.replaceAll("<player>", p.getName());
                    String messagedate = messageplayer.replaceAll("<date>", dateformat.format(date));
                    String messagetime = messagedate.replaceAll("<time>", timeformat.format(time));
                    String messageonline = messagetime.replaceAll("<online>", String.valueOf(online));
                    String messagemax = messageonline.replaceAll("<max>", String.valueOf(max));
                    String messagecolored = ChatColor.translateAlternateColorCodes('&', messagemax);
                    e.setJoinMessage(messagecolored);
                } else {
                    // A null join message suppresses the broadcast entirely instead of falling
                    // back to the default.
                    e.setJoinMessage(null);
                }
            }

        } else {

            if(getConfig().getBoolean("firstJoinMessage.enabled")) {
                if (!(p.hasPermission("titleplugin.vanish"))) {
                    String message = getConfig().getString("firstJoinMessage.message");
                    String messageplayer = message.replaceAll("<player>", p.getName());
                    String messagedate = messageplayer.replaceAll("<date>", dateformat.format(date));
                    String messagetime = messagedate.replaceAll("<time>", timeformat.format(time));
                    String messageonline = messagetime.replaceAll("<online>", String.valueOf(online));
                    String messagemax = messageonline.replaceAll("<max>", String.valueOf(max));
                    String messagecolored = ChatColor.translateAlternateColorCodes('&', messagemax);
                    e.setJoinMessage(messagecolored);
                } else {
                    e.setJoinMessage(null);
                }
            } else {
                // First join with firstJoinMessage disabled falls back to the regular template, so
                // new players are still announced while joinMessage is enabled.
                if (getConfig().getBoolean("joinMessage.enabled")) {
                    if (!(p.hasPermission("titleplugin.vanish"))) {
                        String message = getConfig().getString("joinMessage.message");
                        String messageplayer = message.replaceAll("<player>", p.getName());
                        String messagedate = messageplayer.replaceAll("<date>", dateformat.format(date));
                        String messagetime = messagedate.replaceAll("<time>", timeformat.format(time));
                        String messageonline = messagetime.replaceAll("<online>", String.valueOf(online));
                        String messagemax = messageonline.replaceAll("<max>", String.valueOf(max));
                        String messagecolored = ChatColor.translateAlternateColorCodes('&', messagemax);
                        e.setJoinMessage(messagecolored);
                    } else {
                        e.setJoinMessage(null);
                    }
                }
            }
        }
    }
}
