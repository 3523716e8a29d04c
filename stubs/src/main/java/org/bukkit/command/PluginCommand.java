// Stand-in for the Bukkit API, written for this project: only what TitlePlugin calls.
package org.bukkit.command;

/** A command that plugin.yml declares. */
public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
