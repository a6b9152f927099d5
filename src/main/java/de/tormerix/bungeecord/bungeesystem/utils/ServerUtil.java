/*
 * Tracks which backend servers answer on their port, in a static map from server name to an online
 * flag. initialize probes each configured server once with a TCP connect, and setOnline and
 * setOffline let other code overwrite an entry later. isOnline counts a server as up if a socket
 * connects within the timeout, 100 ms by default.
 */
package de.tormerix.bungeecord.bungeesystem.utils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public class ServerUtil {

	private static final HashMap<String, Boolean> isServerOnline = new HashMap<>();

	public static void initialize(){
		for(ServerInfo serverInfo : ProxyServer.getInstance().getServers().values()) {
			isServerOnline.put(serverInfo.getName(), isOnline(null, serverInfo.getAddress().getPort()));
			serverInfo = null;
		}
	}
	
	public static void setOffline(ServerInfo serverInfo) {
		isServerOnline.put(serverInfo.getName(), false);
		serverInfo = null;
	}

	public static void setOnline(ServerInfo serverInfo) {
		isServerOnline.put(serverInfo.getName(), true);
		serverInfo = null;
	}

	public static boolean isOnline(String host, int port) {
		return isOnline(host, port, 100);
	}

	public static boolean isOnline(String host, int port, int timeout) {
		try {
			if(host == null)
				host = "127.0.0.1";
			Socket socket = new Socket();
			// Any exception, whether refused, timed out or unresolved, makes the result false.
			socket.connect(new InetSocketAddress(host, port), timeout);
            socket.close();
			return true;
		}catch(Exception e) {
			return false;
		}
	}
}
