/*
 * Starts one proxy with the built plug-in jar in a temporary folder before any test, then drives
 * it by typing command lines through run and checking what players and the console print. The
 * proxy's player list, server map and config file carry over from test to test, so output is
 * checked with contains rather than equality. proxyConfig rereads the config file the plug-in
 * writes, while ProxyServer.getInstance() gives the live proxy whose server map the plug-in
 * changes. A test that leaves maintenance on or a server added affects what later tests see.
 */
package de.tormerix.bungeecord.bungeesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInProxy;

/**
 * Runs the built jar in the stand-in proxy and types into it as a user would. Each test joins
 * players of its own, since one proxy serves the whole run.
 */
class BungeeSystemIT {

    /**
     * Created once for the class because the field is static; it holds the proxy config and the
     * plugins folder for the whole run.
     */
    @TempDir
    static Path dir;
    /**
     * Collects everything the proxy prints, log records included; run clears it before each batch
     * of lines.
     */
    static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    static StandInProxy proxy;

    @BeforeAll
    static void start() throws Exception {
        // The plug-in jar must sit in plugins, the folder the proxy scans when it is built.
        Files.createDirectories(dir.resolve("plugins"));
        // The proxy reads its server list from this file only while it is being built, so the
        // lobby and game servers the tests join must be defined there; a join to a server it lacks
        // fails on a null server.
        Files.copy(Paths.get("stubs", "config.yml"), dir.resolve("config.yml"));
        // Needs the packaged jar in target before this class runs.
        Files.copy(Paths.get("target", "BungeeSystem.jar"), dir.resolve("plugins/BungeeSystem.jar"));
        // Building the proxy loads and enables the plug-in, so its startup output lands in output
        // before the first test.
        proxy = new StandInProxy(dir.toFile(), new PrintStream(output, true, "UTF-8"));
    }

    /**
     * Types the lines and gives what they printed, colour codes stripped.
     */
    static String run(String... lines) {
        // Clearing first keeps output from earlier calls, or from startup, out of the result.
        output.reset();
        for (String line : lines) {
            // Each line is one proxy input: join name server ping nodes..., as name command, or a
            // console command.
            proxy.handle(line);
        }
        // Messages arrive as legacy text with colour codes, which are removed so the checks
        // compare plain words.
        return ChatColor.stripColor(new String(output.toByteArray(), StandardCharsets.UTF_8));
    }

    static Configuration proxyConfig() throws Exception {
        // Loaded afresh on each call, so it shows what the plug-in last saved to the proxy config.
        return ConfigurationProvider.getProvider(YamlConfiguration.class).load(dir.resolve("config.yml").toFile());
    }

    static long count(String printed, String line) {
        // Counts whole printed lines equal to line: for "[ccClearer] " only empty messages sent to
        // that player match, not the notice printed after the same prefix.
        return Arrays.stream(printed.split("\n")).filter(line::equals).count();
    }

    @Test
    void startWritesTheDefaultConfig() {
        // The plug-in data folder and its config exist only if enabling saved the defaults.
        assertTrue(new File(dir.toFile(), "plugins/BungeeSystem/config.yml").isFile());
    }

    @Test
    void addserverWritesTheProxyConfigAndActivatesTheServer() throws Exception {
        // Arguments are name, host, port, restricted flag, then the rest as the motd, here two
        // words.
        String out = run("addserver extra 127.0.0.1 25570 yes Extra server");
        assertTrue(out.contains("The server was added to the proxy config."), out);
        assertTrue(out.contains("The server is now active."), out);
        // Host and port are expected stored together as host:port, and the flag yes as true.
        assertEquals("127.0.0.1:25570", proxyConfig().getString("servers.extra.address"));
        assertEquals("Extra server", proxyConfig().getString("servers.extra.motd"));
        assertTrue(proxyConfig().getBoolean("servers.extra.restricted"));
        // getInstance is the proxy built in start, and its server map is live, so the new server
        // shows up there.
        assertEquals(25570, ProxyServer.getInstance().getServers().get("extra").getAddress().getPort());
    }

    @Test
    void addserverRejectsBadInput() throws Exception {
        // A non-numeric port is refused before anything is added.
        assertTrue(run("addserver bad 127.0.0.1 port no Bad").contains("The port must be a number from 1 to 65535!"));
        assertFalse(ProxyServer.getInstance().getServers().containsKey("bad"));
        // 70000 parses but is above 65535, so it is refused too and the file stays without it.
        assertTrue(run("addserver big 127.0.0.1 70000 no Big").contains("The port must be a number from 1 to 65535!"));
        assertFalse(proxyConfig().contains("servers.big"));
        // Too few arguments give the usage line; the click part is the suggested command the proxy
        // prints for a clickable message.
        assertTrue(run("addserver bad 127.0.0.1").contains("Use /addserver <name> <host> <port> <restricted> <motd>  [click: /addserver ]"));
        // game comes from the copied proxy config, so both the file check and the active check hit
        // a duplicate.
        String out = run("addserver game 127.0.0.1 25580 no Game");
        assertTrue(out.contains("That server is already in the proxy config!"), out);
        assertTrue(out.contains("That server is already active!"), out);
    }

    @Test
    void removeserverRemovesFromFileAndProxy() throws Exception {
        // Adds its own server first so the removal does not depend on another test.
        run("addserver old 127.0.0.1 25571 no Old");
        String out = run("removeserver old");
        assertTrue(out.contains("The server was removed from the proxy config."), out);
        assertTrue(out.contains("The server is no longer active."), out);
        assertFalse(proxyConfig().contains("servers.old"));
        assertFalse(ProxyServer.getInstance().getServers().containsKey("old"));
        // An unknown name is reported for the file and for the active list separately.
        out = run("removeserver nowhere");
        assertTrue(out.contains("That server is not in the proxy config!"), out);
        assertTrue(out.contains("That server is not active!"), out);
    }

    @Test
    void broadcastFillsTheTemplateForEveryPlayer() {
        run("join bcLobby lobby 1", "join bcGame game 1");
        // The message splits at semicolons into lines with a dashed line between them; the block
        // is one message, so only its first line carries the player prefix.
        String lines = "[Broadcast] a\n----------\n[Broadcast] b\n----------\n[Broadcast] c";
        // A second pass must print the same, so filling in the template must not change it for the
        // next broadcast.
        for (int i = 0; i < 2; i++) {
            String out = run("broadcast global a;b;c");
            assertTrue(out.contains("[bcLobby] " + lines), out);
            assertTrue(out.contains("[bcGame] " + lines), out);
        }
    }

    @Test
    void broadcastToOneServerAndItsErrors() {
        run("join bcOnlyLobby lobby 1", "join bcOnlyGame game 1");
        String out = run("broadcast game hello");
        assertTrue(out.contains("[bcOnlyGame] [Broadcast] hello"), out);
        // Players on other servers get nothing.
        assertFalse(out.contains("[bcOnlyLobby]"), out);
        assertTrue(run("broadcast nowhere hello").contains("That server is not online!"));
        assertTrue(run("broadcast global").contains("Use /broadcast <server|global> <message;message...>  [click: /broadcast ]"));
    }

    @Test
    void chatclearClearsTheServerOfThePlayer() {
        // Words after the ping are the player's permission nodes, matched exactly, so ccBypass
        // holds only the bypass node.
        run("join ccClearer game 1 bungeesystem.chatclear", "join ccBypass game 1 bungeesystem.chatclear.bypass",
                "join ccOther lobby 1");
        String out = run("as ccClearer chatclear");
        String notice = "The chat of this server was cleared by ccClearer.";
        // 100 empty lines reach the clearer, each printed as the prefix alone.
        assertEquals(100, count(out, "[ccClearer] "));
        assertTrue(out.contains("[ccClearer] [BungeeSystem] " + notice), out);
        // The bypass node spares the empty lines, but the notice still arrives.
        assertEquals(0, count(out, "[ccBypass] "));
        assertTrue(out.contains("[ccBypass] [BungeeSystem] " + notice), out);
        assertFalse(out.contains("[ccOther]"), out);
    }

    @Test
    void chatclearGlobalConsoleAndPrivate() {
        run("join ccGlobalLobby lobby 1", "join ccGlobalGame game 1 bungeesystem.chatclear.private");
        // The console passes every permission check and is named CONSOLE in the notice.
        String out = run("chatclear global");
        assertTrue(out.contains("[ccGlobalLobby] [BungeeSystem] The chat of every server was cleared by CONSOLE."), out);
        assertTrue(out.contains("[ccGlobalGame] [BungeeSystem] The chat of every server was cleared by CONSOLE."), out);
        assertTrue(run("chatclear").contains("Use /chatclear <server|global>  [click: /chatclear ]"));
        // pchatclear clears only the caller's own chat and needs the private node.
        out = run("as ccGlobalGame pchatclear");
        assertEquals(100, count(out, "[ccGlobalGame] "));
        assertTrue(out.contains("[ccGlobalGame] [BungeeSystem] Your chat was cleared."), out);
        assertFalse(out.contains("[ccGlobalLobby]"), out);
    }

    @Test
    void lobbyConnectsToTheConfiguredLobby() {
        run("join lobbyGoer game 1");
        String out = run("as lobbyGoer lobby");
        assertTrue(out.contains("[lobbyGoer] [BungeeSystem] Connecting you to the lobby..."), out);
        // The connect line comes from the player switching server, after which the player is on
        // lobby.
        assertTrue(out.contains("[lobbyGoer] connect: lobby"), out);
        // hub reaches the same command; after the connect above the player is already on lobby.
        assertTrue(run("as lobbyGoer hub").contains("[lobbyGoer] [BungeeSystem] You are already in the lobby!"));
        // The console cannot be moved to a server, so it is turned away.
        assertTrue(run("lobby").contains("This command can only be executed by players!"));
    }

    @Test
    void pingShowsOwnAndOtherPings() {
        // The number after the server is the ping the player reports.
        run("join pingSelf lobby 42", "join pingOther game 7");
        assertTrue(run("as pingSelf ping").contains("[pingSelf] [BungeeSystem] Your ping, pingSelf, is 42ms."));
        assertTrue(run("as pingSelf ms pingOther").contains("[pingSelf] [BungeeSystem] The ping of pingOther is 7ms."));
        assertTrue(run("as pingSelf ping nobody").contains("[pingSelf] [BungeeSystem] The player nobody is not online!"));
        assertTrue(run("ping").contains("0ms O.o"));
    }

    @Test
    void titleReachesEveryPlayerAndPlayertitleOnlyTheTarget() {
        run("join titleA lobby 1", "join titleB game 1");
        String out = run("title Hello;World");
        // Title and subtitle are the two parts around the semicolon; 10/70/20 are the fade-in,
        // stay and fade-out the plug-in sets.
        assertTrue(out.contains("[titleA] title: Hello / World (10/70/20)"), out);
        assertTrue(out.contains("[titleB] title: Hello / World (10/70/20)"), out);
        // With nothing after the semicolon the subtitle is empty.
        assertTrue(run("title Hello;").contains("[titleA] title: Hello /  (10/70/20)"));
        // A lone semicolon gives an empty title and an empty subtitle.
        assertTrue(run("playertitle titleB ;").contains("[titleB] title:  /  (10/70/20)"));
        out = run("playertitle titleB Only");
        assertTrue(out.contains("[titleB] title: Only /  (10/70/20)"), out);
        assertFalse(out.contains("[titleA]"), out);
        assertTrue(run("playertitle nobody Hi").contains("The player nobody is not online!"));
    }

    @Test
    void playerWithoutTheNodeIsRefused() {
        run("join noRights lobby 1");
        // noRights was joined without nodes, so every permission check fails.
        String out = run("as noRights title Hi");
        assertTrue(out.contains("[noRights] [BungeeSystem] You do not have permission to do that!"), out);
        assertFalse(out.contains("title: Hi"), out);
    }

    @Test
    void maintenanceKeepsOutEveryoneNotOnTheList() {
        run("join Admin lobby 1", "join guest game 1");
        String kick = "Sorry %player%, the network is in maintenance. Please come back later!";
        // The first call only asks for confirmation.
        assertTrue(run("maintenance").contains("Run the command again to turn maintenance on."));
        String out = run("maintenance");
        assertTrue(out.contains("Maintenance is now on."), out);
        // %player% in the kick message is filled with each kicked player's name.
        assertTrue(out.contains("[guest] disconnect: " + kick.replace("%player%", "guest")), out);
        // Admin is expected on the plug-in's allowed list and stays online.
        assertFalse(out.contains("[Admin]"), out);
        // New joins are refused through the pre-login check while maintenance is on.
        assertTrue(run("join stranger game 1").contains("[stranger] refused: " + kick.replace("%player%", "stranger")));
        assertTrue(run("join Admin game 1").contains("[Admin] joined game"));
        // wartung reaches the same command and again needs two calls.
        assertTrue(run("wartung").contains("Run the command again to turn maintenance off."));
        assertTrue(run("wartung").contains("Maintenance is now off."));
        // Maintenance must end off, since later joins in the run would be refused otherwise.
        assertTrue(run("join stranger game 1").contains("[stranger] joined game"));
    }

    public static class TabCompleteCanceller implements Listener {
        /**
         * LOWEST priority runs first, so the event is already cancelled when the plug-in's handler
         * sees it.
         */
        @EventHandler(priority = EventPriority.LOWEST)
        public void onTabComplete(TabCompleteEvent event) {
            event.setCancelled(true);
        }
    }

    @Test
    void tabCompletionGoesAheadThoughAnEarlierListenerCancelledIt() {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        // registerListener needs an owning plug-in; the canceller stays registered for the rest of
        // the run.
        pluginManager.registerListener(pluginManager.getPlugin("BungeeSystem"), new TabCompleteCanceller());
        // callEvent gives the event back after all handlers ran, so it must end uncancelled.
        assertFalse(pluginManager.callEvent(new TabCompleteEvent(null, null, "/pi", new ArrayList<>())).isCancelled());
    }
}
