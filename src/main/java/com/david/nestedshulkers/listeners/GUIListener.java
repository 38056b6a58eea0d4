/*
 * Routes inventory clicks, drags and closes for three kinds of screens: per-player settings and
 * blocked-item screens, held in the two UUID maps here, and stacked shulker screens tracked by
 * GUIManager. This class only reads and removes entries in those maps and never adds them. Clicks
 * on the settings and blocked screens are always cancelled and passed on as slot clicks. A click
 * on the top shulker screen goes, in order, through an anti-dupe check, the blocked-item and
 * shulker-count limits, and then a right-click that opens a nested shulker one tick later. Closing
 * a shulker screen hands off to GUIManager on the next tick.
 */
package com.david.nestedshulkers.listeners;

import com.david.nestedshulkers.NestedShulkers;
import com.david.nestedshulkers.gui.BlockedItemsGUI;
import com.david.nestedshulkers.gui.GUIManager;
import com.david.nestedshulkers.gui.SettingsGUI;
import com.david.nestedshulkers.gui.ShulkerGUI;
import com.david.nestedshulkers.managers.ConfigManager;
import com.david.nestedshulkers.utils.ShulkerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class GUIListener implements Listener {

    private final NestedShulkers plugin;
    /**
     * Keyed by player UUID; an entry only captures clicks while the player's top inventory equals
     * that GUI's inventory, so a stale entry has no effect.
     */
    private final Map<UUID, SettingsGUI> openSettingsGuis = new HashMap<>();
    private final Map<UUID, BlockedItemsGUI> openBlockedGuis = new HashMap<>();

    public GUIListener(NestedShulkers plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns the live map, not a copy, so a GUI put into it by a caller makes this listener
     * intercept that screen's clicks and closes.
     */
    public Map<UUID, SettingsGUI> getOpenSettingsGuis() {
        return openSettingsGuis;
    }

    public Map<UUID, BlockedItemsGUI> getOpenBlockedGuis() {
        return openBlockedGuis;
    }

    /**
     * HIGHEST priority with ignoreCancelled false means this runs even when earlier listeners
     * already cancelled the click.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        UUID uuid = player.getUniqueId();
        Inventory topInv = event.getView().getTopInventory();

        // Settings main GUI
        SettingsGUI settingsGui = openSettingsGuis.get(uuid);
        if (settingsGui != null && topInv.equals(settingsGui.getInventory())) {
            // Every click is cancelled while this screen is on top, including clicks in the
            // player's own inventory below it, so no item moves in or out; only top-inventory
            // clicks reach handleClick.
            event.setCancelled(true);

            // Clicks outside the window have no clicked inventory and end here, still cancelled.
            if (event.getClickedInventory() == null) return;
            if (event.getClickedInventory().equals(topInv)) {
                boolean refresh = settingsGui.handleClick(event.getSlot(),
                        event.isLeftClick(), event.isShiftClick());
                // The screen is redrawn only when handleClick returns true.
                if (refresh) settingsGui.refresh();
            }
            return;
        }

        // Blocked items GUI
        BlockedItemsGUI blockedGui = openBlockedGuis.get(uuid);
        if (blockedGui != null && topInv.equals(blockedGui.getInventory())) {
            event.setCancelled(true);

            if (event.getClickedInventory() == null) return;
            if (event.getClickedInventory().equals(topInv)) {
                // The cursor stack is passed along with the slot, while the cancelled event keeps
                // the real item where it is.
                blockedGui.handleClick(event.getSlot(), event.getCursor());
            }
            return;
        }

        // Shulker GUI
        GUIManager gm = plugin.getGuiManager();
        ShulkerGUI topGui = gm.getTopGui(player);
        // Only the player's top shulker GUI is handled; clicks in any other view leave the method
        // with no effect.
        if (topGui == null || !topInv.equals(topGui.getInventory())) return;

        ConfigManager cfg = plugin.getConfigManager();

        // ─── AntiDupe ────────────────────────────────────────────
        if (cfg.isAntiDupeEnabled()) {
            // Ids of shulkers whose contents are currently shown; a click is refused if its
            // current item, cursor or number-key or offhand-key item carries one of them, since
            // moving such an item while its contents are on screen could leave two copies.
            Set<String> viewedIds = gm.getViewedShulkerIds(player);
            if (!viewedIds.isEmpty()) {
                ItemStack clicked = event.getCurrentItem();
                ItemStack cursor = event.getCursor();
                // getHotbarButton is -1 unless a number key (0..8) or the offhand swap key (40, the
                // offhand slot) was pressed, so the range check gives null for ordinary clicks.
                int hotbarBtn = event.getHotbarButton();
                ItemStack hotbarItem = ((hotbarBtn >= 0 && hotbarBtn <= 8) || hotbarBtn == 40)
                        ? player.getInventory().getItem(hotbarBtn)
                        : null;

                // Example: with ids {A} and hotbar slot 2 holding shulker A, pressing key 3 over
                // any slot makes hotbarItem match, so the click is cancelled and the warning sent.
                for (String id : viewedIds) {
                    // Block if the item being moved exists in a currently open GUI
                    boolean wouldDupe = (clicked  != null && !clicked.getType().isAir()  && id.equals(plugin.getShulkerDataManager().getId(clicked)))
                                     || (cursor   != null && !cursor.getType().isAir()   && id.equals(plugin.getShulkerDataManager().getId(cursor)))
                                     || (hotbarItem != null && !hotbarItem.getType().isAir() && id.equals(plugin.getShulkerDataManager().getId(hotbarItem)));
                    if (wouldDupe) {
                        event.setCancelled(true);
                        player.sendMessage(cfg.colorize("&cCannot move a shulker that is currently open!"));
                        return;
                    }
                }
            }
        }

        // Determine the item being added to the top inventory, if any
        boolean wouldPlaceBlocked = false;
        boolean wouldExceedShulkerLimit = false;
        ItemStack itemToCheck = null;

        // Only two ways of adding to the top inventory are checked: a click in it with a non-empty
        // cursor or a number-key or offhand-key swap, and a shift-click from the player's own
        // inventory.
        if (event.getClickedInventory() != null && event.getClickedInventory().equals(topInv)) {
            // Player clicking directly in top inventory — item could come from cursor or hotbar
            ItemStack cursor = event.getCursor();
            int hotbarBtn = event.getHotbarButton();
            ItemStack hotbarItem = ((hotbarBtn >= 0 && hotbarBtn <= 8) || hotbarBtn == 40)
                    ? player.getInventory().getItem(hotbarBtn)
                    : null;

            // A non-empty cursor wins; the hotbar item is checked only for HOTBAR_SWAP actions.
            if (cursor != null && !cursor.getType().isAir()) {
                itemToCheck = cursor;
            } else if (event.getAction() == InventoryAction.HOTBAR_SWAP
                    && hotbarItem != null && !hotbarItem.getType().isAir()) {
                itemToCheck = hotbarItem;
            }
        } else if (event.getClickedInventory() != null
                && event.getClickedInventory().equals(player.getInventory())
                && event.isShiftClick()) {
            // Shift-clicking from player inventory into the shulker
            ItemStack clicked = event.getCurrentItem();
            if (clicked != null && !clicked.getType().isAir()) {
                itemToCheck = clicked;
            }
        }

        // Check blocked item from any placement path
        if (itemToCheck != null
                && !player.hasPermission("nestedshulkers.bypass.blocklist")
                && cfg.isBlocked(itemToCheck.getType())) {
            wouldPlaceBlocked = true;
        }

        // Check shulker limit from any placement path
        if (itemToCheck != null
                && ShulkerUtils.isShulker(itemToCheck)
                && !player.hasPermission("nestedshulkers.bypass.shulkers")) {
            // Counts stacks, not items: with a limit of 3 and three shulker stacks inside, 3 >= 3
            // refuses a fourth, while with two inside it is allowed.
            int count = countShulkersIn(topGui.getInventory());
            if (count >= cfg.getMaxShulkersPerShulker()) {
                wouldExceedShulkerLimit = true;
            }
        }

        // The blocked-item check is reported first, so an item failing both checks gets only the
        // blocked-item message.
        if (wouldPlaceBlocked) {
            event.setCancelled(true);
            player.sendMessage(cfg.colorize(cfg.getMessage("blocked-item")));
            return;
        }

        if (wouldExceedShulkerLimit) {
            event.setCancelled(true);
            player.sendMessage(cfg.colorize(
                    cfg.getMessage("max-shulkers")
                       .replace("%max%", String.valueOf(cfg.getMaxShulkersPerShulker()))));
            return;
        }

        // ─── Nested shulker open (right-click) ───────────────────

        // Right-click on shulker to open it
        if (event.getClick() == ClickType.RIGHT
                && event.getClickedInventory() != null
                && event.getClickedInventory().equals(topInv)) {

            // Right-clicking a shulker in the top inventory with an empty cursor opens it as a
            // nested layer; any other right-click goes ahead as a normal click.
            ItemStack clickedItem = event.getCurrentItem();
            ItemStack cursor = event.getCursor();

            if (clickedItem != null && !clickedItem.getType().isAir()
                    && ShulkerUtils.isShulker(clickedItem)
                    && (cursor == null || cursor.getType().isAir())) {

                // Example: at layer 2 with a maximum of 3, the new layer 3 is allowed; at layer 3
                // the new layer 4 is refused with the max-layers message.
                int newLayer = gm.getCurrentLayer(player) + 1;
                int maxLayers = gm.getMaxLayers(player);
                if (newLayer > maxLayers) {
                    event.setCancelled(true);
                    player.sendMessage(cfg.colorize(
                            cfg.getMessage("max-layers")
                               .replace("%max%", String.valueOf(maxLayers))));
                    return;
                }

                // Opening a nested shulker — capture slot and item for the delayed open
                event.setCancelled(true);
                final int slotClicked = event.getSlot();
                // The slot and a clone are captured so the task opens what was clicked, and the
                // open is deferred one tick so the new view appears after this click event has
                // finished.
                final ItemStack toOpen = clickedItem.clone();
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        gm.openShulker(player, toOpen, slotClicked);
                    }
                }.runTaskLater(plugin, 1L);
            }
        }
    }

    /**
     * A drag is cancelled as a whole when any of its slots falls in the top shulker inventory and
     * the dragged stack is blocked or is a shulker beyond the limit; drags only inside the player
     * inventory are left alone.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        GUIManager gm = plugin.getGuiManager();
        ShulkerGUI topGui = gm.getTopGui(player);
        if (topGui == null) return;

        Inventory topInv = event.getView().getTopInventory();
        if (!topInv.equals(topGui.getInventory())) return;

        // event.getRawSlots() returns slots in the view space, where slot 0..topInv.getSize()-1
        // means the item is going into the top (shulker) inventory.
        // Check for blocked items and the shulker limit
        if (event.getRawSlots().stream().anyMatch(s -> s < topInv.getSize())) {
            // getOldCursor is the stack being spread, as it was on the cursor before the drag
            // began.
            ItemStack dragged = event.getOldCursor();
            if (dragged == null || dragged.getType().isAir()) return;

            ConfigManager cfg = plugin.getConfigManager();
            if (!player.hasPermission("nestedshulkers.bypass.blocklist")
                    && cfg.isBlocked(dragged.getType())) {
                event.setCancelled(true);
                player.sendMessage(cfg.colorize(cfg.getMessage("blocked-item")));
                return;
            }
            if (ShulkerUtils.isShulker(dragged)
                    && !player.hasPermission("nestedshulkers.bypass.shulkers")) {
                // Same stack-count rule as in onClick.
                int count = countShulkersIn(topGui.getInventory());
                if (count >= cfg.getMaxShulkersPerShulker()) {
                    event.setCancelled(true);
                    player.sendMessage(cfg.colorize(
                            cfg.getMessage("max-shulkers")
                               .replace("%max%", String.valueOf(cfg.getMaxShulkersPerShulker()))));
                }
            }
        }
    }

    /**
     * MONITOR priority: runs after other listeners and only reacts to the close.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Settings GUI closed
        SettingsGUI settingsGui = openSettingsGuis.get(uuid);
        if (settingsGui != null && event.getInventory().equals(settingsGui.getInventory())) {
            openSettingsGuis.remove(uuid);
            // Settings are saved once, when this screen closes, not after each click.
            plugin.getConfigManager().saveSettings();
            return;
        }

        // Blocked items GUI closed
        BlockedItemsGUI blockedGui = openBlockedGuis.get(uuid);
        if (blockedGui != null && event.getInventory().equals(blockedGui.getInventory())) {
            openBlockedGuis.remove(uuid);
            return;
        }

        // Shulker GUI closed
        GUIManager gm = plugin.getGuiManager();
        // Closes are ignored when no shulker screen is tracked or while GUIManager reports it is
        // processing for this player.
        if (!gm.hasOpen(player) || gm.isProcessing(player)) return;

        ShulkerGUI topGui = gm.getTopGui(player);
        if (topGui == null || !event.getInventory().equals(topGui.getInventory())) return;

        // Handle the close on the next tick
        new BukkitRunnable() {
            @Override
            public void run() {
                // handleClose runs one tick after the close event, once the inventory has actually
                // closed.
                gm.handleClose(player);
            }
        }.runTaskLater(plugin, 1L);
    }

    /**
     * Each non-null slot holding a shulker adds one, whatever its stack amount.
     */
    private int countShulkersIn(Inventory inv) {
        int count = 0;
        for (ItemStack item : inv.getContents()) {
            if (item != null && ShulkerUtils.isShulker(item)) count++;
        }
        return count;
    }
}
