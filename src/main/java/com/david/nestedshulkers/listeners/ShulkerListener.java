/*
 * Lets a player open a shulker box held in the main hand by right-clicking air or any block that
 * is not a shulker box, after checking the use permission and a cooldown. The item and its hotbar
 * slot go to GUIManager, and the cooldown starts after that call. The vanilla interaction is
 * cancelled both when the plugin opens the box and when it refuses.
 */
package com.david.nestedshulkers.listeners;

import com.david.nestedshulkers.NestedShulkers;
import com.david.nestedshulkers.managers.ConfigManager;
import com.david.nestedshulkers.managers.CooldownManager;
import com.david.nestedshulkers.utils.ShulkerUtils;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class ShulkerListener implements Listener {

    private final NestedShulkers plugin;

    public ShulkerListener(NestedShulkers plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH priority with the default ignoreCancelled, so it also runs on interactions other
     * listeners already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        // Only fire once (main hand)
        if (event.getHand() != EquipmentSlot.HAND) return;

        // Only right clicks
        Action action = event.getAction();
        // Left clicks and physical actions pass through untouched.
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();

        // Must be a shulker box
        if (!ShulkerUtils.isShulker(item)) return;

        // If player right-clicked a shulker box *block* in the world, don't interfere
        // (let them place/interact with the physical block normally)
        if (action == Action.RIGHT_CLICK_BLOCK) {
            Block clickedBlock = event.getClickedBlock();
            // Right-clicking a placed shulker box block leaves the event alone so the world block
            // behaves as usual.
            if (clickedBlock != null && ShulkerUtils.isShulker(clickedBlock.getType())) {
                return; // Let them place/open the block
            }
        }

        ConfigManager cfg = plugin.getConfigManager();

        // Permission check
        if (!player.hasPermission("nestedshulkers.use")) {
            // Messages here are sent as getMessage returns them, without the colorize step used in
            // GUIListener.
            player.sendMessage(cfg.getMessage("no-permission"));
            event.setCancelled(true);
            return;
        }

        // Cooldown check
        CooldownManager cooldown = plugin.getCooldownManager();
        // Refused attempts return before setCooldown, so a cooldown is only set after a successful
        // open call.
        if (cooldown.isOnCooldown(player)) {
            player.sendMessage(cfg.getMessage("cooldown")
                    .replace("%time%", String.valueOf(cooldown.getRemaining(player))));
            event.setCancelled(true);
            return;
        }

        // Cancel the event so the vanilla interaction doesn't happen
        event.setCancelled(true);

        // Track the held slot right before we open
        int heldSlot = player.getInventory().getHeldItemSlot();

        // Open the shulker GUI
        plugin.getGuiManager().openShulker(player, item, heldSlot);

        // Apply cooldown
        cooldown.setCooldown(player);
    }

}
