package com.david.nestedshulkers.gui;

import com.david.nestedshulkers.NestedShulkers;
import com.david.nestedshulkers.utils.ShulkerUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Tracks a per-player stack of nested shulker views and a global set of open shulker IDs, so one
 * box is never open twice.
 */
public class GUIManager {

    private final NestedShulkers plugin;
    /**
     * The head of each deque is the visible layer and the tail is the root opened from the player
     * inventory.
     */
    private final Map<UUID, Deque<ShulkerGUI>> openGuis = new HashMap<>();
    private final Set<String> viewedShulkers = new HashSet<>();
    /**
     * Holds players whose stack is changing; close events fired by our own
     * openInventory/closeInventory calls are ignored while set.
     */
    private final Set<UUID> processing = new HashSet<>();

    public GUIManager(NestedShulkers plugin) {
        this.plugin = plugin;
    }

    public void openShulker(Player player, ItemStack item, int slot) {
        if (!ShulkerUtils.isShulker(item)) return;

        UUID uuid = player.getUniqueId();
        if (processing.contains(uuid)) return;

        // Make sure the item has an ID
        ItemStack assignedItem = plugin.getShulkerDataManager().assignId(item);
        // A null ID means the item could not be tagged, so nothing is pushed or locked.
        String shulkerId = plugin.getShulkerDataManager().getId(assignedItem);

        // If we couldn't assign an ID, don't crash - just don't open the GUI
        if (shulkerId == null) {
            player.sendMessage(plugin.getConfigManager().colorize("&cCould not open shulker - invalid item data. Try /ns give to get a fresh one."));
            return;
        }

        // Check if this shulker is already being viewed
        if (viewedShulkers.contains(shulkerId)) {
            // Same player viewing same shulker - blocked
            Deque<ShulkerGUI> existing = openGuis.get(uuid);
            if (existing != null) {
                for (ShulkerGUI g : existing) {
                    if (shulkerId.equals(plugin.getShulkerDataManager().getId(g.getShulkerItem()))) {
                        player.sendMessage(plugin.getConfigManager().colorize("&cYou're already viewing this shulker!"));
                        return;
                    }
                }
            }
            player.sendMessage(plugin.getConfigManager().colorize("&cThis shulker is being viewed by someone else!"));
            return;
        }

        // Check limit (per-player, based on layers)
        Deque<ShulkerGUI> stack = openGuis.computeIfAbsent(uuid, k -> new ArrayDeque<>());
        int depth = stack.size();
        int maxLayers = getMaxLayers(player);
        // Depth counts open layers, so with a max of 3 the fourth nested open is refused.
        if (depth + 1 > maxLayers) {
            player.sendMessage(plugin.getConfigManager().colorize(
                    plugin.getConfigManager().getRawMessage("max-layers").replace("%max%", String.valueOf(maxLayers))));
            return;
        }

        // For the root layer, write the ID-tagged item back to the player's slot
        if (depth == 0 && slot >= 0 && slot < player.getInventory().getSize()) {
            player.getInventory().setItem(slot, assignedItem);
        }

        // Create the new GUI layer
        ShulkerGUI gui = new ShulkerGUI(plugin, player, assignedItem, slot, depth + 1);

        // Push to stack
        stack.push(gui);
        viewedShulkers.add(shulkerId);

        player.openInventory(gui.getInventory());
    }

    public void handleClose(Player player) {
        UUID uuid = player.getUniqueId();

        // Guard against re-entrant calls
        if (processing.contains(uuid)) return;

        Deque<ShulkerGUI> stack = openGuis.get(uuid);
        if (stack == null || stack.isEmpty()) return;

        processing.add(uuid);
        try {
            // Pop the closed GUI
            ShulkerGUI closed = stack.pop();

            // Save and get updated item
            ItemStack updatedItem = closed.saveAndGetUpdatedItem();
            String closedId = plugin.getShulkerDataManager().getId(updatedItem);
            if (closedId != null) {
                viewedShulkers.remove(closedId);
            }

            if (!stack.isEmpty()) {
                // Reopen the parent GUI with the updated item synced
                ShulkerGUI parent = stack.peek();
                // The parent's slot is updated before it is shown again, so it holds the saved
                // child rather than a stale copy.
                parent.getInventory().setItem(closed.getSlot(), updatedItem);
                // Reopening the parent fires a close event for the child view, which the
                // processing guard ignores.
                player.openInventory(parent.getInventory());
            } else {
                // No more layers - update player inventory directly
                int playerSlot = closed.getSlot();
                if (playerSlot >= 0 && playerSlot < player.getInventory().getSize()) {
                    player.getInventory().setItem(playerSlot, updatedItem);
                }
                openGuis.remove(uuid);
            }
        } finally {
            processing.remove(uuid);
        }
    }

    /**
     * Saves all layers from the innermost outward, each saved item placed in its parent before
     * that parent is saved.
     */
    public void forceClose(Player player) {
        UUID uuid = player.getUniqueId();
        Deque<ShulkerGUI> stack = openGuis.get(uuid);
        if (stack == null || stack.isEmpty()) return;

        processing.add(uuid);
        try {
            // Sync all updated items back up through all layers
            List<ShulkerGUI> layers = new ArrayList<>(stack);
            ItemStack[] saved = new ItemStack[layers.size()];
            // Index 0 is the top layer (deque head), so saving starts at the deepest box.
            saved[0] = layers.get(0).saveAndGetUpdatedItem();
            for (int i = 1; i < layers.size(); i++) {
                layers.get(i).getInventory().setItem(layers.get(i - 1).getSlot(), saved[i - 1]);
                saved[i] = layers.get(i).saveAndGetUpdatedItem();
            }
            // Apply to player inventory
            int playerSlot = layers.get(layers.size() - 1).getSlot();
            if (playerSlot >= 0 && playerSlot < player.getInventory().getSize()) {
                player.getInventory().setItem(playerSlot, saved[layers.size() - 1]);
            }
            // Clean up all viewed shulker IDs
            for (ShulkerGUI g : layers) {
                String id = plugin.getShulkerDataManager().getId(g.getShulkerItem());
                if (id != null) {
                    viewedShulkers.remove(id);
                }
            }
            stack.clear();
            openGuis.remove(uuid);
            // Run under the processing guard so the close event does not pop a stack that is
            // already cleared.
            player.closeInventory();
        } finally {
            processing.remove(uuid);
        }
    }

    public void closeAll() {
        // Iterates a copy because forceClose removes entries from openGuis.
        for (UUID uuid : new HashSet<>(openGuis.keySet())) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                forceClose(p);
            }
        }
        // Cleared again to drop state for players who are no longer online and so could not be
        // force-closed.
        openGuis.clear();
        viewedShulkers.clear();
    }

    public void closeAllFor(Player player) {
        forceClose(player);
    }

    public boolean hasOpen(Player player) {
        Deque<ShulkerGUI> stack = openGuis.get(player.getUniqueId());
        return stack != null && !stack.isEmpty();
    }

    public boolean isShulkerViewed(String id) {
        return viewedShulkers.contains(id);
    }

    public int getCurrentLayer(Player player) {
        Deque<ShulkerGUI> stack = openGuis.get(player.getUniqueId());
        return stack == null ? 0 : stack.size();
    }

    /** Returns the top (currently-visible) GUI layer for this player, or null if none open. */
    public ShulkerGUI getTopGui(Player player) {
        Deque<ShulkerGUI> stack = openGuis.get(player.getUniqueId());
        return (stack == null || stack.isEmpty()) ? null : stack.peek();
    }

    /** Returns the ROOT (bottom-most) GUI layer for this player, or null if none open. */
    public ShulkerGUI getRootGui(Player player) {
        Deque<ShulkerGUI> stack = openGuis.get(player.getUniqueId());
        if (stack == null || stack.isEmpty()) return null;
        // A Deque iterates from head to tail, so the last element is the root layer.
        ShulkerGUI last = null;
        for (ShulkerGUI g : stack) {
            last = g;
        }
        return last;
    }

    /** Returns the shulker IDs currently being viewed by this player (full stack). */
    public Set<String> getViewedShulkerIds(Player player) {
        Set<String> ids = new HashSet<>();
        Deque<ShulkerGUI> stack = openGuis.get(player.getUniqueId());
        if (stack == null) return ids;
        for (ShulkerGUI g : stack) {
            String id = plugin.getShulkerDataManager().getId(g.getShulkerItem());
            if (id != null) ids.add(id);
        }
        return ids;
    }

    /** Returns the max layers this specific player can open. Players with the bypass permission have unlimited. */
    public int getMaxLayers(Player player) {
        if (player.hasPermission("nestedshulkers.bypass.layers")) {
            return Integer.MAX_VALUE;
        }
        return plugin.getConfigManager().getMaxLayers();
    }

    /** True while the player's GUI stack is mid-transition. */
    public boolean isProcessing(Player player) {
        return processing.contains(player.getUniqueId());
    }
}
