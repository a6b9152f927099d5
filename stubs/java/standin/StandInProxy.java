/*
 * Stands in for the BungeeCord proxy, which no registry serves. It does the host's part and no
 * more: it loads the plug-in jar from <dir>/plugins through the API's own PluginManager, as the
 * proxy does, and plays players, servers and titles from lines on standard input. No network, no
 * protocol. Members that neither the plug-in nor the PluginManager call throw
 * UnsupportedOperationException.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.stream.Collectors;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class StandInProxy extends ProxyServer {

    /**
     * Answers a member of a stand-in interface. UNANSWERED makes the call throw.
     */
    private interface Answers {
        Object answer(Object self, String member, Object[] args);
    }

    private static final Object UNANSWERED = new Object();

    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getLogger("StandInProxy");
    private final Map<String, ServerInfo> servers = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console;
    private final PluginManager pluginManager;

    public StandInProxy(File folder, PrintStream out) throws IOException {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) record.getThrown().printStackTrace(out);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        setInstance(this);
        Configuration entries = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(folder, "config.yml")).getSection("servers");
        for (String name : entries.getKeys()) {
            String address = entries.getString(name + ".address");
            int colon = address.lastIndexOf(':');
            servers.put(name, constructServerInfo(name, new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))),
                    entries.getString(name + ".motd"), entries.getBoolean(name + ".restricted")));
        }
        console = standIn(CommandSender.class, (self, member, args) -> {
            switch (member) {
                case "getName": return "CONSOLE";
                case "hasPermission": return true;
                case "sendMessage": return print("", args[0]);
                default: return UNANSWERED;
            }
        });
        pluginManager = new PluginManager(this);
        pluginManager.detectPlugins(getPluginsFolder());
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    /**
     * Reads the lines described in README.md from standard input, then disables the plug-ins.
     */
    public static void main(String[] args) throws IOException {
        StandInProxy proxy = new StandInProxy(new File(args[0]), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            proxy.handle(line);
        }
        proxy.shutdown();
    }

    public void handle(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].equals("join") && words.length >= 4) {
            join(words[1], servers.get(words[2]), Integer.parseInt(words[3]), Arrays.asList(words).subList(4, words.length));
        } else if (words[0].equals("as") && words.length >= 3) {
            Player player = players.get(words[1]);
            if (player == null) out.println(words[1] + " is not online");
            else dispatch(player.proxied, line.trim().split(" +", 3)[2]);
        } else if (!words[0].isEmpty()) {
            dispatch(console, line.trim());
        }
    }

    public void shutdown() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            plugin.onDisable();
        }
    }

    private void join(String name, ServerInfo server, int ping, List<String> nodes) {
        PendingConnection connection = standIn(PendingConnection.class, (self, member, args) -> member.equals("getName") ? name : UNANSWERED);
        // Only PreLoginEvent is fired and its callback does nothing; the real proxy also fires
        // LoginEvent, PostLoginEvent and server connect events, and waits for listeners that
        // register an intent, which this stub does not.
        PreLoginEvent event = pluginManager.callEvent(new PreLoginEvent(connection, (result, error) -> {
        }));
        if (event.isCancelled()) {
            out.println("[" + name + "] refused: " + legacy(event.getReason()));
        } else {
            players.put(name, new Player(name, server, ping, nodes));
            out.println("[" + name + "] joined " + server.getName());
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        // The real proxy passes a player's unhandled command on to the backend server; here it is
        // only printed.
        if (!pluginManager.dispatchCommand(sender, commandLine)) out.println("Unknown command: " + commandLine);
    }

    private Object print(String prefix, Object message) {
        StringBuilder line = new StringBuilder(prefix).append(legacy(message));
        if (message instanceof BaseComponent && ((BaseComponent) message).getClickEvent() != null)
            line.append("  [click: ").append(((BaseComponent) message).getClickEvent().getValue()).append(']');
        out.println(line);
        return null;
    }

    private static String legacy(Object message) {
        return message instanceof BaseComponent ? ((BaseComponent) message).toLegacyText() : String.valueOf(message);
    }

    private static <T> T standIn(Class<T> type, Answers answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "toString": return answers.toString();
                case "hashCode": return System.identityHashCode(self);
                case "equals": return self == args[0];
            }
            Object answer = answers.answer(self, method.getName(), args == null ? new Object[0] : args);
            if (answer == UNANSWERED) throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
            return answer;
        }));
    }

    private final class Player implements Answers {
        private final String name;
        private final int ping;
        private final List<String> nodes;
        private final ProxiedPlayer proxied;
        private ServerInfo server;

        Player(String name, ServerInfo server, int ping, List<String> nodes) {
            this.name = name;
            this.server = server;
            this.ping = ping;
            this.nodes = nodes;
            this.proxied = standIn(ProxiedPlayer.class, this);
        }

        @Override
        public Object answer(Object self, String member, Object[] args) {
            switch (member) {
                case "getName":
                case "getDisplayName": return name;
                case "getPing": return ping;
                // Only nodes given on the join line count, and no PermissionCheckEvent is fired,
                // unlike the real proxy.
                case "hasPermission": return nodes.contains(args[0]);
                case "getServer": return standIn(Server.class, (connection, call, values) -> call.equals("getInfo") ? server : UNANSWERED);
                case "sendMessage": return print("[" + name + "] ", args[args.length - 1]);
                case "sendTitle": return print("[" + name + "] title: ", args[0]);
                // Switches server at once, with no connect events and no chance to fail, unlike
                // the real proxy.
                case "connect":
                    server = Objects.requireNonNull((ServerInfo) args[0], "target");
                    return print("[" + name + "] connect: ", server.getName());
                case "disconnect":
                    // Removes the player at once without the PlayerDisconnectEvent the real proxy
                    // fires.
                    players.remove(name);
                    return print("[" + name + "] disconnect: ", args[0]);
                default: return UNANSWERED;
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final class TitleText implements Answers {
        private String title = "";
        private String subTitle = "";
        private int fadeIn;
        private int stay;
        private int fadeOut;

        @Override
        public Object answer(Object self, String member, Object[] args) {
            switch (member) {
                case "title": title = legacy(args[0]); break;
                case "subTitle": subTitle = legacy(args[0]); break;
                case "fadeIn": fadeIn = (Integer) args[0]; break;
                case "stay": stay = (Integer) args[0]; break;
                case "fadeOut": fadeOut = (Integer) args[0]; break;
                default: return UNANSWERED;
            }
            return self;
        }

        @Override
        public String toString() {
            return title + " / " + subTitle + " (" + fadeIn + "/" + stay + "/" + fadeOut + ")";
        }
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /**
     * A copy, as the proxy hands out, so a caller may disconnect players while it walks them.
     */
    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values().stream().map(player -> player.proxied).collect(Collectors.toList());
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        Player player = players.get(name);
        return player == null ? null : player.proxied;
    }

    /**
     * The live map itself, as the proxy hands out.
     */
    @Override
    public Map<String, ServerInfo> getServers() {
        return servers;
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        return servers.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        return standIn(ServerInfo.class, (self, member, args) -> {
            switch (member) {
                case "getName": return name;
                case "getAddress": return address;
                case "getMotd": return motd;
                case "isRestricted": return restricted;
                case "getPlayers": return players.values().stream().filter(player -> player.server == self).map(player -> player.proxied).collect(Collectors.toList());
                default: return UNANSWERED;
            }
        });
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    @Override
    public void broadcast(BaseComponent message) {
        for (ProxiedPlayer player : getPlayers()) {
            player.sendMessage(message);
        }
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty here; the real proxy gives the disabled commands from its config.
        return Collections.emptyList();
    }

    @Override
    public ProxyConfig getConfig() {
        // Only isLogCommands is answered, always false; the real config answers every member.
        return standIn(ProxyConfig.class, (self, member, args) -> member.equals("isLogCommands") ? false : UNANSWERED);
    }

    @Override
    public Title createTitle() {
        return standIn(Title.class, new TitleText());
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTranslation(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getChannels() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskScheduler getScheduler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOnlineCount() {
        // Throws here, while the real proxy returns the number of online players.
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        // This overload throws, though broadcast with one component works; the real proxy sends
        // both to every player.
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }
}
