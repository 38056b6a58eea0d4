/*
 * Shows the configured blocklist as a paged 54-slot chest menu. Slots 0–44 list blocked materials
 * sorted by name, and slots 45–53 form a footer with back, previous page, page info, help and next
 * page. The constructor builds the contents, opens the inventory and records itself in the GUI
 * listener's open-blocked map under the player's UUID. handleClick turns a click into a page
 * change or a return to the settings menu. With the manage permission, it can also remove the
 * clicked entry or add the main-hand or cursor item. Every change reruns setup to redraw the same
 * inventory in place.
 */
package com.david.nestedshulkers.gui;

import com.david.nestedshulkers.NestedShulkers;
import com.david.nestedshulkers.managers.ConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BlockedItemsGUI {

    private final NestedShulkers plugin;
    private final Player player;
    private final Inventory inventory;
    /**
     * Not final because page navigation changes it and setup clamps it to the valid range.
     */
    private int page;
    /**
     * Five rows of entries sit above the one-row footer.
     */
    private static final int PAGE_SIZE = 45;

    public BlockedItemsGUI(NestedShulkers plugin, Player player) {
        this(plugin, player, 0);
    }

    public BlockedItemsGUI(NestedShulkers plugin, Player player, int page) {
        this.plugin = plugin;
        this.player = player;
        this.page = page;

        Component title = plugin.getConfigManager().colorizeComponent("&c&lBlocked Items Manager");
        this.inventory = Bukkit.createInventory(null, 54, title);
        setup();
        player.openInventory(inventory);
        // put replaces any earlier entry for this player in that map.
        plugin.getGuiListener().getOpenBlockedGuis().put(player.getUniqueId(), this);
    }

    private void setup() {
        ConfigManager cfg = plugin.getConfigManager();
        // Read on every redraw, so the footer text and the remove hint in the lore follow the
        // player's current permission.
        boolean canManage = player.hasPermission("nestedshulkers.blocklist.manage");

        // Clear
        for (int i = 0; i < 54; i++) inventory.setItem(i, null);

        // Footer filler
        ItemStack filler = makeItem(Material.BLACK_STAINED_GLASS_PANE, " ");
        // The filler goes in first, and the buttons below then overwrite slots 45, 46, 48, 49 and
        // 52.
        for (int i = 45; i < 54; i++) inventory.setItem(i, filler);

        // Back button
        inventory.setItem(45, makeItem(Material.ARROW, "&eBack to Settings", "&7Return to the settings menu."));

        // Instructions in footer
        if (canManage) {
            inventory.setItem(49, makeItem(Material.BOOK, "&e&lHow to Use",
                    "&7Hold an item in your &emain hand",
                    "&7and click an &aempty slot &7to &aadd &7it.",
                    " ",
                    "&7Click a &cblocked item &7to &cremove &7it."));
        } else {
            inventory.setItem(49, makeItem(Material.BOOK, "&e&lBlocked Items",
                    "&7These items cannot be placed",
                    "&7inside nested shulkers."));
        }

        // Sort blocked items alphabetically
        List<Material> blockedList = new ArrayList<>(cfg.getBlockedItems());
        // Sorting by enum name keeps the order stable across redraws, so each page shows the same
        // slice.
        blockedList.sort(Comparator.comparing(Enum::name));

        // Pagination
        int totalPages = Math.max(1, (int) Math.ceil(blockedList.size() / (double) PAGE_SIZE));
        // For example, with 46 entries on page 2, removing one leaves 45 entries and 1 page, so
        // page clamps back to 0.
        page = Math.max(0, Math.min(page, totalPages - 1));

        // Page navigation
        if (page > 0) {
            // On the first page slot 46 keeps the filler, matching the page > 0 check in
            // handleClick.
            inventory.setItem(46, makeItem(Material.SPECTRAL_ARROW, "&ePrevious Page"));
        }
        if (page < totalPages - 1) {
            inventory.setItem(52, makeItem(Material.SPECTRAL_ARROW, "&eNext Page"));
        }
        inventory.setItem(48, makeItem(Material.PAPER, "&7Page " + (page + 1) + " / " + totalPages,
                "&7Total blocked: &f" + blockedList.size()));

        // Display blocked items for current page
        int start = page * PAGE_SIZE;
        // For page index 1 with 50 entries, start is 45 and end is 50, so list indices 45–49 fill
        // slots 0–4.
        int end = Math.min(start + PAGE_SIZE, blockedList.size());

        for (int i = start; i < end; i++) {
            int guiSlot = i - start;
            Material mat = blockedList.get(i);
            ItemStack display = new ItemStack(mat);
            ItemMeta meta = display.getItemMeta();
            meta.displayName(cfg.colorizeComponent("&c" + mat.name()));
            List<Component> lore = new ArrayList<>();
            lore.add(cfg.colorizeComponent("&7Blocked from nested shulkers."));
            if (canManage) {
                lore.add(cfg.colorizeComponent(" "));
                lore.add(cfg.colorizeComponent("&eClick to &cremove"));
            }
            meta.lore(lore);
            display.setItemMeta(meta);
            inventory.setItem(guiSlot, display);
        }
    }

    /**
     * Handle a click inside the blocked items GUI.
     * @param slot The clicked slot in the blocked GUI.
     * @param cursor The item the player is holding on their mouse cursor (used as fallback for adding).
     */
    public void handleClick(int slot, ItemStack cursor) {
        ConfigManager cfg = plugin.getConfigManager();
        boolean canManage = player.hasPermission("nestedshulkers.blocklist.manage");

        // Back button
        if (slot == 45) { new SettingsGUI(plugin, player); return; }

        // Page navigation
        if (slot == 46 && page > 0) {
            page--;
            setup();
            return;
        }
        if (slot == 52) {
            // Recomputed from the live blocklist with the same formula as setup, since the list
            // may have changed since the last redraw.
            int totalPages = Math.max(1, (int) Math.ceil(cfg.getBlockedItems().size() / (double) PAGE_SIZE));
            if (page < totalPages - 1) {
                page++;
                setup();
            }
            return;
        }

        // Clicked a blocked item (slots 0-44 on current page)
        if (slot >= 0 && slot < PAGE_SIZE && canManage) {
            ItemStack existing = inventory.getItem(slot);
            // Each displayed stack is made from its blocked material, so the slot's type is the
            // entry to remove.
            boolean hasItem = existing != null && !existing.getType().isAir();

            if (hasItem) {
                // Remove this blocked item
                Material toRemove = existing.getType();
                // The message is sent only when removeBlockedItem reports success, but setup
                // redraws either way.
                if (cfg.removeBlockedItem(toRemove)) {
                    player.sendMessage(cfg.colorize(cfg.getPrefix() + "&aRemoved &f" + toRemove.name() + " &afrom the blocklist."));
                }
                setup();
            } else {
                // Add from main hand OR from cursor (what the player is holding on mouse)
                ItemStack hand = player.getInventory().getItemInMainHand();
                // The main hand wins, and the cursor is used only when the hand is empty or air.
                if (hand == null || hand.getType().isAir()) {
                    if (cursor == null || cursor.getType().isAir()) {
                        player.sendMessage(cfg.colorize(cfg.getPrefix() + cfg.getRawMessage("blocklist-no-item")));
                        return;
                    }
                    hand = cursor;
                }
                Material toBlock = hand.getType();
                // A duplicate is refused with the configured message and no redraw.
                if (cfg.isBlocked(toBlock)) {
                    player.sendMessage(cfg.colorize(cfg.getPrefix() + cfg.getRawMessage("blocked-item-already")));
                    return;
                }
                cfg.addBlockedItem(toBlock);
                player.sendMessage(cfg.colorize(cfg.getPrefix() + "&aAdded &f" + toBlock.name() + " &ato the blocklist."));
                // After the redraw the new entry sits at its sorted position, which may be on a
                // different page than the one shown.
                setup();
            }
            return;
        }
    }

    public Inventory getInventory() { return inventory; }

    public int getPage() { return page; }

    private ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack stack = new ItemStack(mat);
        ItemMeta meta = stack.getItemMeta();
        ConfigManager cfg = plugin.getConfigManager();
        meta.displayName(cfg.colorizeComponent(name));
        // Lore is set only when lines are given, so items such as the filler pane carry a name
        // only.
        if (lore.length > 0) {
            meta.lore(Arrays.stream(lore).map(cfg::colorizeComponent).toList());
        }
        stack.setItemMeta(meta);
        return stack;
    }
}
