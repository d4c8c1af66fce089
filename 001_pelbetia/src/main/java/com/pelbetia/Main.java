/*
 * Announces each player's arrival and departure to everyone on the proxy, using the "Login" and
 * "Log-Off" config messages with %player% replaced by the display name. The config is loaded in
 * onEnable before this listener is registered.
 */
package com.pelbetia;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

public class Main extends Plugin implements Listener{
	
	
	BungeeConfig bc = new BungeeConfig(this);
    
	@Override
    public void onEnable() {
		// Loading first means the handlers always read a loaded config, since they only fire after
		// registration.
		bc.load();
		getProxy().getPluginManager().registerListener(this, this);
    }

    // '&' colour codes in the configured messages become section-sign codes
    @EventHandler
    public void login(PostLoginEvent e){
        ProxiedPlayer p = e.getPlayer();
        ProxyServer.getInstance().broadcast(new TextComponent(bc.getConfig().getString("Login").replace('&', '§').replace("%player%", p.getDisplayName())));
    }

    @EventHandler
    public void loginOFF(PlayerDisconnectEvent e){
        ProxiedPlayer p = e.getPlayer();
        // Same steps as login, keyed on "Log-Off".
        ProxyServer.getInstance().broadcast(new TextComponent(bc.getConfig().getString("Log-Off").replace('&', '§').replace("%player%", p.getDisplayName())));
    }
}
