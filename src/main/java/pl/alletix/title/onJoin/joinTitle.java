/*
 * Shows the joining player an on-screen title and subtitle configured in config.yml. Returning
 * players get the joinTitle section. First-time players get firstJoinTitle when it is enabled, and
 * otherwise the joinTitle section. Both lines of the chosen section go through the same
 * placeholder substitution (<player>, <date>, <time>, <online>, <max>) and & color translation,
 * and are sent together with that section's own fade timings. No permission is checked, so every
 * joining player is eligible.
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

public class joinTitle implements Listener {

    private final Title plugin;

    public joinTitle(Title plugin) {
        this.plugin = plugin;
    }

    private FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    private Server getServer() {
        return plugin.getServer();
    }

    /**
     * The title goes only to the joining player and the event is never modified, so this listener
     * has no effect on the join broadcast that joinMessage controls.
     */
    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent e) {
        Date date = new Date();
        // dateFormat and timeFormat are parsed on every join before any enabled flag is checked.
        // An invalid pattern throws here, and no title is shown even if titles are enabled.
        SimpleDateFormat dateformat = new SimpleDateFormat(getConfig().getString("dateFormat"));
        Date time = new Date();
        SimpleDateFormat timeformat = new SimpleDateFormat(getConfig().getString("timeFormat"));
        Player p = e.getPlayer();
        // Read once and shared by title and subtitle, so both lines show the same counts and
        // timestamps.
        int online = getServer().getOnlinePlayers().size();
        int max = getServer().getMaxPlayers();
        // Returning players use only the joinTitle section; firstJoinTitle is never consulted for
        // them.
        if (p.hasPlayedBefore()) {
            if (getConfig().getBoolean("joinTitle.enabled")) {
                String title = getConfig().getString("joinTitle.title");
                String titleplayer = title.replaceAll("<player>", p.getName());
                String titledate = titleplayer.replaceAll("<date>", dateformat.format(date));
                String titletime = titledate.replaceAll("<time>", timeformat.format(time));
                String titleonline = titletime.replaceAll("<online>", String.valueOf(online));
                String titlemax = titleonline.replaceAll("<max>", String.valueOf(max));
                // Colors are translated after substitution, so "&6Welcome <player>" shows the
                // whole line, name included, in gold. An & not followed by a valid color or format
                // character is left as it is.
                String titlecolored = ChatColor.translateAlternateColorCodes('&', titlemax);
                String subtitle = getConfig().getString("joinTitle.subtitle");
                String subtitleplayer = subtitle.replaceAll("<player>", p.getName());
                String subtitledate = subtitleplayer.replaceAll("<date>", dateformat.format(date));
                String subtitletime = subtitledate.replaceAll("<time>", timeformat.format(time));
                String subtitleonline = subtitletime.replaceAll("<online>", String.valueOf(online));
                String subtitlemax = subtitleonline.replaceAll("<max>", String.valueOf(max));
                String subtitlecolored = ChatColor.translateAlternateColorCodes('&', subtitlemax);
                // fadein, stay and fadeout are ticks, at 20 per second. For example, 10, 70 and 20
                // give half a second fading in, 3.5 seconds held and one second fading out, five
                // seconds in total.
                int fadein = getConfig().getInt("joinTitle.fadein");
                int stay = getConfig().getInt("joinTitle.stay");
                int fadeout = getConfig().getInt("joinTitle.fadeout");
                p.sendTitle(titlecolored, subtitlecolored, fadein, stay, fadeout);
            }
        } else {
            // firstJoinTitle carries its own text and its own three timings, so a first-join title
            // can stay on screen for a different length than the regular one.
            if (getConfig().getBoolean("firstJoinTitle.enabled")) {
                String title = getConfig().getString("firstJoinTitle.title");
                String titleplayer = title.replaceAll("<player>", p.getName());
                String titledate = titleplayer.replaceAll("<date>", dateformat.format(date));
                String titletime = titledate.replaceAll("<time>", timeformat.format(time));
                String titleonline = titletime.replaceAll("<online>", String.valueOf(online));
                String titlemax = titleonline.replaceAll("<max>", String.valueOf(max));
                String titlecolored = ChatColor.translateAlternateColorCodes('&', titlemax);
                String subtitle = getConfig().getString("firstJoinTitle.subtitle");
                String subtitleplayer = subtitle.replaceAll("<player>", p.getName());
                String subtitledate = subtitleplayer.replaceAll("<date>", dateformat.format(date));
                String subtitletime = subtitledate.replaceAll("<time>", timeformat.format(time));
                String subtitleonline = subtitletime.replaceAll("<online>", String.valueOf(online));
                String subtitlemax = subtitleonline.replaceAll("<max>", String.valueOf(max));
                String subtitlecolored = ChatColor.translateAlternateColorCodes('&', subtitlemax);
                int fadein = getConfig().getInt("firstJoinTitle.fadein");
                int stay = getConfig().getInt("firstJoinTitle.stay");
                int fadeout = getConfig().getInt("firstJoinTitle.fadeout");
                p.sendTitle(titlecolored, subtitlecolored, fadein, stay, fadeout);
            } else {
                // First join with firstJoinTitle disabled falls back to the regular joinTitle
                // section. If both are disabled, no title is sent.
                if (getConfig().getBoolean("joinTitle.enabled")) {
                    String title = getConfig().getString("joinTitle.title");
                    String titleplayer = title.replaceAll("<player>", p.getName());
                    String titledate = titleplayer.replaceAll("<date>", dateformat.format(date));
                    String titletime = titledate.replaceAll("<time>", timeformat.format(time));
                    String titleonline = titletime.replaceAll("<online>", String.valueOf(online));
                    String titlemax = titleonline.replaceAll("<max>", String.valueOf(max));
                    String titlecolored = ChatColor.translateAlternateColorCodes('&', titlemax);
                    String subtitle = getConfig().getString("joinTitle.subtitle");
                    String subtitleplayer = subtitle.replaceAll("<player>", p.getName());
                    String subtitledate = subtitleplayer.replaceAll("<date>", dateformat.format(date));
                    String subtitletime = subtitledate.replaceAll("<time>", timeformat.format(time));
                    String subtitleonline = subtitletime.replaceAll("<online>", String.valueOf(online));
                    String subtitlemax = subtitleonline.replaceAll("<max>", String.valueOf(max));
                    String subtitlecolored = ChatColor.translateAlternateColorCodes('&', subtitlemax);
                    int fadein = getConfig().getInt("joinTitle.fadein");
                    int stay = getConfig().getInt("joinTitle.stay");
                    int fadeout = getConfig().getInt("joinTitle.fadeout");
                    p.sendTitle(titlecolored, subtitlecolored, fadein, stay, fadeout);
                }
            }
        }
    }
}
