/*
 * Replaces the quit broadcast with a template from the plugin config. The template is filled with
 * the player's name, the current date and time, the online count and the slot limit, then
 * coloured. The config is read again on every quit event.
 */
package pl.alletix.title.onLeft;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.alletix.title.Title;

public class leaveMessage implements Listener {

   private final Title plugin;

   public leaveMessage(Title plugin) {
       this.plugin = plugin;
   }

   private FileConfiguration getConfig() {
       return plugin.getConfig();
   }

   private Server getServer() {
       return plugin.getServer();
   }


   /**
    * HIGHEST priority runs after lower-priority listeners, so the quit message set here replaces
    * any that they set.
    */
   @EventHandler(priority=EventPriority.HIGHEST)
   public void onPlayerLeft(PlayerQuitEvent e) {
       Player p = e.getPlayer();
       Date date = new Date();
       SimpleDateFormat dateformat = new SimpleDateFormat(this.getConfig().getString("dateFormat"));
       Date time = new Date();
       SimpleDateFormat timeformat = new SimpleDateFormat(this.getConfig().getString("timeFormat"));

       int online = this.getServer().getOnlinePlayers().size();

       int max = this.getServer().getMaxPlayers();

       // When the option is disabled, the server's default quit message is left as it is.
       if(this.getConfig().getBoolean("leaveMessage.enabled")) {
           String message = this.getConfig().getString("leaveMessage.message");
           // replaceAll reads each placeholder as a regular expression; angle-bracket tokens such
           // as "<player>" match literally.
           String messageplayer = message.replaceAll("<player>", p.getName());
           String messagedate = messageplayer.replaceAll("<date>", dateformat.format(date));
           String messagetime = messagedate.replaceAll("<time>", timeformat.format(time));
           String messageonline = messagetime.replaceAll("<online>", String.valueOf(online));
           String messagemax = messageonline.replaceAll("<max>", String.valueOf(max));
           // Turns ampersand codes into colour codes, so "&cBye" shows as red "Bye".
           String messagecolored = ChatColor.translateAlternateColorCodes('&', messagemax);

           e.setQuitMessage(messagecolored);
       }
   }

}
