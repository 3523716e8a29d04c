/*
 * Starts and stops the plugin. On enable it announces itself on the console, registers the title,
 * public and private join-message, and leave-message listeners, binds /titleplugin, and writes the
 * bundled config.yml if none exists. Each of these gets this instance and calls getConfig() only
 * when it runs, so a reload changes what they see without re-registering anything.
 */
package pl.alletix.title;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import pl.alletix.title.Commands.titlePluginCommand;
import pl.alletix.title.onJoin.joinMessage;
import pl.alletix.title.onJoin.joinMessagePlayer;
import pl.alletix.title.onJoin.joinTitle;
import pl.alletix.title.onLeft.leaveMessage;

/**
 * Main plugin class. It registers the join and leave listeners and the /titleplugin command, which
 * all read its config.yml. Its own onPlayerJoin is a plainer copy of joinTitle and joinMessage and is
 * not registered.
 */
public final class Title extends JavaPlugin implements Listener {

    @SuppressWarnings("deprecation")
    @Override
    public void onEnable() {
        Bukkit.getConsoleSender().sendMessage("[TitlePlugin] Successfully enabled!");
        // Without these calls the listeners are never invoked and /titleplugin has no executor.
        getServer().getPluginManager().registerEvents(new joinTitle(this), this);
        getServer().getPluginManager().registerEvents(new joinMessage(this), this);
        getServer().getPluginManager().registerEvents(new joinMessagePlayer(this), this);
        getServer().getPluginManager().registerEvents(new leaveMessage(this), this);
        // getCommand returns null when plugin.yml does not declare titleplugin, so that
        // declaration is required for enabling to finish.
        getCommand("titleplugin").setExecutor(new titlePluginCommand(this));
        getConfig().options().copyDefaults();
        // Writes config.yml from the jar only when the file does not exist yet, so an edited file
        // is left untouched. The listeners are registered before this, but none reads the
        // configuration until a player joins.
        saveDefaultConfig();
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage("[TitlePlugin] Successfully disabled!");
    }

    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        if(getConfig().getBoolean("joinTitle.enabled")){
            String title = getConfig().getString("joinTitle.title");
            String titlecolored = ChatColor.translateAlternateColorCodes('&',title);
            String subtitle = getConfig().getString("joinTitle.subtitle");
            String subtitlecolored = ChatColor.translateAlternateColorCodes('&',subtitle);
            int fadein = getConfig().getInt("joinTitle.fadein");
            int stay = getConfig().getInt("joinTitle.stay");
            int fadeout = getConfig().getInt("joinTitle.fadeout");
            // fadein, stay and fadeout are passed through unchanged as tick counts.
            p.sendTitle(titlecolored, subtitlecolored, fadein, stay, fadeout);
        }
        if(getConfig().getBoolean("joinMessage.enabled")) {
            // Only <player> is substituted here. The date, time and player-count placeholders that
            // joinMessage fills stay as literal text, and there is no first-join or vanish branch.
            String message = getConfig().getString("joinMessage.message").replaceAll("<player>", p.getName());
            String messagecolored = ChatColor.translateAlternateColorCodes('&', message);
            e.setJoinMessage(messagecolored);
        }
    }
}
