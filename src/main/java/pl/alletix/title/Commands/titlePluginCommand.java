/*
 * Handles /titleplugin. With no argument it lists the subcommands, "reload" re-reads the
 * configuration, and "permissions" lists the permission nodes. Players are checked against
 * titleplugin.admin or a per-action node and get colored chat replies, while any other sender
 * skips every permission check and the replies go to the server console. The reload goes through
 * the shared plugin instance, and the join listeners read that instance's configuration on each
 * join, so new values apply from the next join on.
 */
package pl.alletix.title.Commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.alletix.title.Title;

public class titlePluginCommand implements CommandExecutor {
    /**
     * Shared plugin instance, passed in once when onEnable binds this executor; reloading acts on
     * its configuration.
     */
    private final Title plugin;

    public titlePluginCommand(Title plugin) {
        this.plugin = plugin;
    }

    private void reloadConfig() {
        plugin.reloadConfig();
    }

    /**
     * Returns true on every path, so Bukkit never falls back to printing the usage text for the
     * command. An unknown first argument gets the plugin's own "doesn't exist" reply instead.
     */
    @SuppressWarnings("deprecation")
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // getName is the registered command name, not the typed label, so an alias also passes
        // this check. For any other command the method does nothing and still returns true.
        if(cmd.getName().equalsIgnoreCase("titleplugin")){
            // Only Player senders are permission-checked. The console, command blocks and any
            // other non-player sender fall to the else branch.
            if(sender instanceof Player) {
                Player p = (Player)sender;

                // Only args[0] is read, and it is compared case-insensitively, so "/titleplugin
                // RELOAD extra" still reloads and the extra word is ignored.
                if(args.length > 0 ) {
                    if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("permissions")) {
                        if (args[0].equalsIgnoreCase("reload")) {
                            // titleplugin.admin grants every action, and titleplugin.reload grants
                            // only this one. A player without either gets the red refusal and
                            // nothing is reloaded.
                            if(p.hasPermission("titleplugin.admin") || p.hasPermission("titleplugin.reload")) {
                                // Re-reads config.yml from disk into the main plugin's
                                // configuration.
                                reloadConfig();
                                p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.DARK_AQUA + " Config was reloaded");
                            } else {
                                p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.RED + " You don't have permission to use that command.");
                            }
                        }
                        // args[0] cannot equal both words, so at most one of these two blocks runs
                        // per call.
                        if (args[0].equalsIgnoreCase("permissions")) {
                            if (p.hasPermission("titleplugin.admin") || p.hasPermission("titleplugin.permissions")) {
                                p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.DARK_AQUA + " Permissions for plugin:");
                                p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.DARK_AQUA + " titleplugin.admin - allows to use all plugin commands");
                                p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.DARK_AQUA + " titleplugin.reload - allows to reload plugin's config");
                                p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.DARK_AQUA + " titleplugin.permissions - allows to see all plugin's permissions");
                            } else {
                                p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.RED + " You don't have permission to use that command.");
                            }
                        }
                    } else {
                        p.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.RED + " This argument doesn't exist");
                    }
                }

                // The help listing needs the bare "titleplugin" node or titleplugin.admin.
                if(args.length == 0){
                    // Holders of titleplugin.admin see the help even without the bare node.
                    if(p.hasPermission("titleplugin.admin") || p.hasPermission("titleplugin")) {
                        p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.DARK_AQUA + " Commands to use:");
                        p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.DARK_AQUA + " /titleplugin reload - reloads the config file");
                        p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.DARK_AQUA + " /titleplugin permissions - shows permissions for commands");
                    } else {
                        p.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "[TitlePlugin]" + ChatColor.RED + " You don't have permission to use that command.");
                    }
                }
            } else {
                // No permission checks on this branch, so any non-player sender may reload and
                // list permissions.
                if(args.length > 0 ) {
                    if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("permissions")) {
                        if (args[0].equalsIgnoreCase("reload")) {
                            reloadConfig();
                            // Replies go to the console sender rather than to sender, so output
                            // for a command block or another non-player sender appears in the
                            // server console.
                            Bukkit.getConsoleSender().sendMessage("[TitlePlugin] Config was reloaded");
                        }
                        if (args[0].equalsIgnoreCase("permissions")) {
                            Bukkit.getConsoleSender().sendMessage("[TitlePlugin] Permissions for plugin:");
                            Bukkit.getConsoleSender().sendMessage("[TitlePlugin] titleplugin.admin - allows to use all plugin commands");
                            Bukkit.getConsoleSender().sendMessage("[TitlePlugin] titleplugin.reload - allows to reload plugin's config");
                            Bukkit.getConsoleSender().sendMessage("[TitlePlugin] titleplugin.permissions - allows to see all plugin's permissions");
                        }
                    } else {
                        Bukkit.getConsoleSender().sendMessage("[TitlePlugin] This argument doesn't exist");
                    }
                }

                if(args.length == 0){
                    Bukkit.getConsoleSender().sendMessage("[TitlePlugin] Commands to use:");
                    Bukkit.getConsoleSender().sendMessage("[TitlePlugin] /titleplugin reload - reloads the config file");
                    Bukkit.getConsoleSender().sendMessage("[TitlePlugin] /titleplugin permissions - shows permissions for commands");
                }
            }
        }
        return true;
    }
}
