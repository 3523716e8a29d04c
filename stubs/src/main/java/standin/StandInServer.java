// Stand-in for a Bukkit server, written for this project: it loads one plugin jar through its plugin.yml,
// plays the joins, quits and commands typed on its console, and prints what players and the console receive.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plugin through its plugin.yml and plays console lines as joins, quits and commands.
 * Join and quit events go through one PluginManager, and every printed line is recorded for
 * printed().
 */
public class StandInServer implements Server {
    private final File pluginsFolder;
    private final int maxPlayers;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Set<String> joinedBefore = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = message -> print("[console] " + message);
    private final List<String> printed = new ArrayList<>();
    private JavaPlugin plugin;

    public StandInServer(File pluginsFolder, int maxPlayers) {
        this.pluginsFolder = pluginsFolder;
        this.maxPlayers = maxPlayers;
        Bukkit.setServer(this);
    }

    /** java -jar bukkit-standin.jar <plugin jar> [max players], then console lines on standard input. */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -jar bukkit-standin-1.0.jar <plugin jar> [max players]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("plugins"), args.length > 1 ? Integer.parseInt(args[1]) : 20);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                server.console.sendMessage("Could not run '" + line + "': " + e);
            }
        }
        server.plugin.onDisable();
    }

    /** Loads and enables the plugin whose plugin.yml the class loader holds: its name, main class and commands. */
    public void load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(name -> commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString())));
        }
        Class<? extends JavaPlugin> main = Class.forName((String) description.get("main"), true, loader).asSubclass(JavaPlugin.class);
        plugin = JavaPlugin.create(main, this, new File(pluginsFolder, (String) description.get("name")), commands);
        plugin.onEnable();
    }

    /** One console line: join <name> [permission ...], quit <name>, as <name> <command> [args], or a console command. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        switch (words[0]) {
            case "join" -> join(words[1], Set.copyOf(Arrays.asList(words).subList(2, words.length)));
            case "quit" -> quit(words[1]);
            case "as" -> {
                if (online.containsKey(words[1])) {
                    command(online.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
                } else {
                    console.sendMessage("No player " + words[1] + " is online");
                }
            }
            default -> command(console, words);
        }
    }

    private void join(String name, Set<String> permissions) {
        // Whether a player has played before is kept only in memory for this server instance,
        // unlike Bukkit, which keeps player data across restarts.
        Player player = new Player(name, permissions, !joinedBefore.add(name), this::print);
        online.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00A7e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) {
            print("[broadcast] " + event.getJoinMessage());
        }
    }

    private void quit(String name) {
        if (!online.containsKey(name)) {
            console.sendMessage("No player " + name + " is online");
            return;
        }
        PlayerQuitEvent event = new PlayerQuitEvent(online.get(name), "\u00A7e" + name + " left the game");
        pluginManager.callEvent(event);
        // A null quit message is printed here as a broadcast of "null", unlike Bukkit, which
        // broadcasts nothing for a null quit message.
        print("[broadcast] " + event.getQuitMessage());
        online.remove(name);
    }

    /** words[0] is the command's label, the rest its arguments. */
    private void command(CommandSender sender, String[] words) {
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            console.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void print(String line) {
        System.out.println(line);
        printed.add(line);
    }

    /** Every line printed so far: what players received, broadcasts and the console. */
    public List<String> printed() {
        return printed;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Collection<Player> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public int getMaxPlayers() {
        return maxPlayers;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }
}
