// Stand-in for the Bukkit API, written for this project: only what TitlePlugin calls.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /** Called by the stand-in server when it starts. */
    public static void setServer(Server running) {
        server = running;
    }

    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }
}
