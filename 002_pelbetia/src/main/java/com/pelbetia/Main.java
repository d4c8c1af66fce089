/*
 * Runs rotating announcements for each player. When a player joins, up to three repeating sync
 * tasks are scheduled: one for titles and subtitles, one for boss bar text and one for chat
 * messages. Each task runs unless its config section's Disable flag is true. On every run, each
 * task picks a random entry from its config list, turns & codes into section-sign colour codes and
 * fills in %player%, %world% and %time%. The task ids are kept per player in the tasks map so that
 * quitting cancels them. A permission-guarded command reloads the config, but running tasks keep
 * the lists, timings and delay they captured at join.
 */
package com.pelbetia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import me.AdityaTD.TitlesAPI.TitlesAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.inventivetalent.bossbar.BossBarAPI;

public class Main
extends JavaPlugin
implements Listener {
    /**
     * Shared random source behind rand, used by every task when it picks a message.
     */
    Random rn = new Random();
    /**
     * Ids of the repeating tasks scheduled for each player; onJoin creates the list, the three
     * schedulers append to it, and onQuit removes the entry and cancels every id in it.
     */
    HashMap<Player, ArrayList<Integer>> tasks = new HashMap<>();

    public void onEnable() {
        // Registering this class as a listener is what makes onJoin and onQuit run.
        this.getServer().getPluginManager().registerEvents(this, this);
        // Copies the default config.yml from the plugin jar only when no config file exists yet.
        this.saveDefaultConfig();
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Permission is checked before the label, so a sender without abc.use gets the refusal for
        // any label routed here.
        if (!sender.hasPermission("abc.use")) {
            sender.sendMessage(ChatColor.DARK_RED + "You do not have permission to preforum this command!");
            return true;
        }
        if (label.equalsIgnoreCase("abc")) {
            this.reloadConfig();
            sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "AB" + ChatColor.GOLD + "] " + ChatColor.GREEN + "Config reloaded!");
            return true;
        }
        // Any other label returns false, which makes Bukkit show the command's usage text.
        return false;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // The empty list must exist before title, bossbar and broadcast run, because each of them
        // appends its task id through tasks.get(p).
        this.tasks.put(p, new ArrayList<>());
        this.title(p);
        this.bossbar(p);
        this.broadcast(p);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Removing the entry and cancelling each id stops all of this player's repeating tasks.
        for (int id : this.tasks.remove(e.getPlayer())) {
            Bukkit.getServer().getScheduler().cancelTask(id);
        }
    }

    // Returns a random number from 1 to max inclusive.
    public int rand(int max) {
        // nextInt(max) gives 0 to max-1, so with max 3 the result is 1, 2 or 3; max 0 makes
        // nextInt throw IllegalArgumentException.
        int rand = this.rn.nextInt(max) + 1;
        return rand;
    }

    public void title(final Player p) {
        // When Disable is true no title task is scheduled; every value below is read only once, at
        // join.
        boolean bts = this.getConfig().getBoolean("BroadcastTitlesSubtitles.Disable");
        final ArrayList<String> tmessages = (ArrayList<String>)this.getConfig().getStringList("BroadcastTitlesSubtitles.MessagesTitles");
        final ArrayList<String> stmessages = (ArrayList<String>)this.getConfig().getStringList("BroadcastTitlesSubtitles.MessagesSubtitles");
        // Config times are in seconds and are turned into ticks, so a TitlesFadeIn of 2 becomes
        // 40.
        final int td = this.getConfig().getInt("BroadcastTitlesSubtitles.TitlesDisplayTime") * 20;
        final int tf = this.getConfig().getInt("BroadcastTitlesSubtitles.TitlesFadeIn") * 20;
        final int to = this.getConfig().getInt("BroadcastTitlesSubtitles.TitlesFadeOut") * 20;
        final int std = this.getConfig().getInt("BroadcastTitlesSubtitles.SubtitlesDisplayTime") * 20;
        final int stf = this.getConfig().getInt("BroadcastTitlesSubtitles.SubtitlesFadeIn") * 20;
        final int sto = this.getConfig().getInt("BroadcastTitlesSubtitles.SubtitlesFadeOut") * 20;
        // The %time% text is built once at join and captured by the task, so it never changes
        // across repeats. World time is in ticks, 20 a second: 6250 gives "05:12"; minutes
        // are not capped at 59.
        int time = (int)p.getLocation().getWorld().getTime() / 20;
        int minutes = time / 60;
        int seconds = time % 60;
        String mins = String.valueOf(minutes < 10 ? "0" : "") + minutes;
        String secs = String.valueOf(seconds < 10 ? "0" : "") + seconds;
        final String correcttime = String.valueOf(mins) + ":" + secs;
        if (!bts) {
            // Every join starts another repeating task for this player; onQuit cancels it. The
            // first run is immediate (delay 0) and it then repeats
            // every Delay seconds, e.g. 30 gives 600 ticks.
            this.tasks.get(p).add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){

                @Override
                public void run() {
                    try {
                        // rand returns 1 to size, so subtracting 1 gives a valid index; with an
                        // empty list rand throws and the catch ends this run without sending
                        // anything.
                        int i = Main.this.rand(tmessages.size()) - 1;
                        // The node carries the list size, so with 3 titles it checks ab.titlemes3.
                        // With the permission only the title is sent and the run ends; without it
                        // the same title is followed by a random subtitle.
                        if (p.hasPermission("ab.titlemes" + tmessages.size())) {
                            // %world% uses the player's current world, looked up on each run.
                            TitlesAPI.sendTitle(p, tf, td, to, ((String)tmessages.get(i)).replace('&', '\u00a7').replace("%player%", p.getName()).replace("%world%", p.getWorld().getName()).replace("%time%", correcttime));
                            return;
                        }
                        TitlesAPI.sendTitle(p, tf, td, to, ((String)tmessages.get(i)).replace('&', '\u00a7').replace("%player%", p.getName()).replace("%world%", p.getWorld().getName()).replace("%time%", correcttime));
                        // The subtitle index is drawn separately from the title index, so a title
                        // and subtitle are not paired by position.
                        int i1 = Main.this.rand(stmessages.size()) - 1;
                        if (p.hasPermission("ab.subtitlemes" + stmessages.size())) {
                            TitlesAPI.sendSubtitle(p, stf, std, sto, ((String)stmessages.get(i1)).replace('&', '\u00a7').replace("%player%", p.getName()).replace("%world%", p.getWorld().getName()).replace("%time%", correcttime));
                            return;
                        }
                        TitlesAPI.sendSubtitle(p, stf, std, sto, ((String)stmessages.get(i1)).replace('&', '\u00a7').replace("%player%", p.getName()).replace("%world%", p.getWorld().getName()).replace("%time%", correcttime));
                    }
                    catch (Exception e) {
                        // Any exception ends only this run; the scheduler still calls the task
                        // again after the next Delay.
                        return;
                    }
                }
            }, 0L, this.getConfig().getLong("BroadcastTitlesSubtitles.Delay") * 20));
        }
    }

    public void bossbar(final Player p) {
        // Same pattern as title: one boss bar task per join whose text is picked at random every
        // Delay seconds, unless Disable is true.
        boolean bb = this.getConfig().getBoolean("BroadcastBossBar.Disable");
        final ArrayList<String> bbmessages = (ArrayList<String>)this.getConfig().getStringList("BroadcastBossBar.Messages");
        int time = (int)p.getLocation().getWorld().getTime() / 20;
        int minutes = time / 60;
        int seconds = time % 60;
        String mins = String.valueOf(minutes < 10 ? "0" : "") + minutes;
        String secs = String.valueOf(seconds < 10 ? "0" : "") + seconds;
        final String correcttime = String.valueOf(mins) + ":" + secs;
        if (!bb) {
            this.tasks.get(p).add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){

                @Override
                public void run() {
                    try {
                        int i = Main.this.rand(bbmessages.size()) - 1;
                        // The node carries the list size, e.g. ab.bossmes4 for 4 messages.
                        if (p.hasPermission("ab.bossmes" + bbmessages.size())) {
                            BossBarAPI.setMessage(p, ((String)bbmessages.get(i)).replace('&', '\u00a7').replace("%player%", p.getName()).replace("%world%", p.getWorld().getName()).replace("%time%", correcttime));
                            return;
                        }
                        BossBarAPI.setMessage(p, ((String)bbmessages.get(i)).replace('&', '\u00a7').replace("%player%", p.getName()).replace("%world%", p.getWorld().getName()).replace("%time%", correcttime));
                    }
                    catch (Exception e) {
                        return;
                    }
                }
            }, 0L, this.getConfig().getLong("BroadcastBossBar.Delay") * 20));
        }
    }

    public void broadcast(final Player p) {
        // The prefix is read and coloured once at join and put before every chat message this task
        // sends.
        final String pre = this.getConfig().getString("Broadcast.Prefix").replace('&', '\u00a7');
        boolean b = this.getConfig().getBoolean("Broadcast.Disable");
        final ArrayList<String> bmessages = (ArrayList<String>)this.getConfig().getStringList("Broadcast.Messages");
        // Unlike in title and bossbar, %world% here is the world the player joined in, captured
        // now and not looked up on each run.
        final String w = p.getLocation().getWorld().getName();
        int time = (int)p.getLocation().getWorld().getTime() / 20;
        int minutes = time / 60;
        int seconds = time % 60;
        String mins = String.valueOf(minutes < 10 ? "0" : "") + minutes;
        String secs = String.valueOf(seconds < 10 ? "0" : "") + seconds;
        final String correcttime = String.valueOf(mins) + ":" + secs;
        if (!b) {
            this.tasks.get(p).add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){

                @Override
                public void run() {
                    try {
                        int i = Main.this.rand(bmessages.size()) - 1;
                        if (p.hasPermission("ab.mes" + bmessages.size())) {
                            // After the other placeholders are filled, a literal backslash-n
                            // written in the config becomes a real line break.
                            p.sendMessage(String.valueOf(pre) + ((String)bmessages.get(i)).replace('&', '\u00a7').replace("%player%", p.getName()).replace("%world%", w).replace("%time%", correcttime).replace("\\n", "\n"));
                            // Sound.valueOf throws on an unknown or missing name; the message is
                            // already sent, so only the sound is lost.
                            p.getWorld().playSound(p.getLocation(), Sound.valueOf(Main.this.getConfig().getString("Broadcast.Sound")), 1.0f, 0.0f);
                            return;
                        }
                        p.sendMessage(String.valueOf(pre) + ((String)bmessages.get(i)).replace('&', '\u00a7').replace("%player%", p.getName()).replace("%world%", w).replace("%time%", correcttime).replace("\\n", "\n"));
                        // The sound name is read from the config on each run, so a reload changes
                        // it for tasks that are already running.
                        p.getWorld().playSound(p.getLocation(), Sound.valueOf(Main.this.getConfig().getString("Broadcast.Sound")), 1.0f, 0.0f);
                    }
                    catch (Exception e) {
                        // An empty message list or a bad sound name ends only this run; the task
                        // keeps repeating.
                        return;
                    }
                }
            }, 0L, this.getConfig().getLong("Broadcast.Delay") * 20));
        }
    }

}
