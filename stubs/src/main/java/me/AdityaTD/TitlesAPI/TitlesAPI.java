// Replacement for the TitlesAPI plug-in's API: shows titles to the stand-in server's player.
package me.AdityaTD.TitlesAPI;

import org.bukkit.entity.Player;
import stubs.BukkitHost.HostPlayer;

public class TitlesAPI {
	public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title) {
		((HostPlayer) player).show("title", title + " (" + fadeIn + "/" + stay + "/" + fadeOut + ")");
	}

	public static void sendSubtitle(Player player, int fadeIn, int stay, int fadeOut, String subtitle) {
		((HostPlayer) player).show("subtitle", subtitle + " (" + fadeIn + "/" + stay + "/" + fadeOut + ")");
	}
}
