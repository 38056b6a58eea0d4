/*
 * Keeps a box whole when its holder leaves or drops it: a player who quits with shulker layers open has
 * every layer saved into the box in their inventory and the boxes' ids freed, and while anti-dupe is
 * enabled a box whose id is being viewed cannot be dropped.
 */
package com.david.nestedshulkers.listeners;

import com.david.nestedshulkers.NestedShulkers;
import com.david.nestedshulkers.managers.ConfigManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class AntiDupeListener implements Listener {

    private final NestedShulkers plugin;

    public AntiDupeListener(NestedShulkers plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // forceClose does nothing for a player with no layers open.
        plugin.getGuiManager().closeAllFor(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!cfg.isAntiDupeEnabled()) return;

        // A copy of a box that anyone has open carries the same id, so it is refused too.
        String id = plugin.getShulkerDataManager().getId(event.getItemDrop().getItemStack());
        if (id != null && plugin.getShulkerDataManager().isViewed(id)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(cfg.colorize("&cCannot move a shulker that is currently open!"));
        }
    }
}
