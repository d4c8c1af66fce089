// Stand-in for a BungeeCord proxy, run from its console: join NAME, quit NAME.
package stubs;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.*;
import net.md_5.bungee.api.plugin.PluginManager;

public class BungeeHost {
	private final Logger logger = Logger.getLogger("BungeeHost");
	private final File pluginsFolder;
	private PluginManager pluginManager;

	BungeeHost(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8));
		BungeeHost host = new BungeeHost(new File(args[0]));
		// Each member of the proxy calls the host's member of the same signature, if it has one.
		ProxyServer proxy = new ByteBuddy().subclass(ProxyServer.class).method(ElementMatchers.isAbstract())
				.intercept(InvocationHandlerAdapter.of((self, method, arguments) ->
						BungeeHost.class.getMethod(method.getName(), method.getParameterTypes()).invoke(host, arguments)))
				.make().load(BungeeHost.class.getClassLoader()).getLoaded().getDeclaredConstructor().newInstance();
		ProxyServer.setInstance(proxy);
		host.pluginManager = new PluginManager(proxy);
		host.pluginManager.detectPlugins(host.pluginsFolder);
		host.pluginManager.loadPlugins();
		host.pluginManager.enablePlugins();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("join")) {
				// Only PostLoginEvent fires, without BungeeCord's earlier login events, and quit
				// builds a new player rather than reusing this one.
				host.pluginManager.callEvent(new PostLoginEvent(player(words[1]), null, (event, error) -> {}));
			} else if (words[0].equals("quit")) {
				host.pluginManager.callEvent(new PlayerDisconnectEvent(player(words[1])));
			}
		}
	}

	// A player who answers only his name, which is also his display name.
	static ProxiedPlayer player(String name) {
		return (ProxiedPlayer) Proxy.newProxyInstance(ProxiedPlayer.class.getClassLoader(), new Class<?>[] {ProxiedPlayer.class},
				(proxy, method, args) -> switch (method.getName()) {
					case "getName", "getDisplayName", "toString" -> name;
					default -> throw new UnsupportedOperationException(method.getName());
				});
	}

	public Logger getLogger() { return logger; }
	public PluginManager getPluginManager() { return pluginManager; }
	public File getPluginsFolder() { return pluginsFolder; }
	/**
	 * BungeeCord sends the message to the console and to each connected player; this stub prints
	 * it once.
	 */
	public void broadcast(BaseComponent message) { System.out.println("broadcast: " + message.toLegacyText()); }
}
