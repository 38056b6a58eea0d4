package com.david.nestedshulkers.gui;

import com.david.nestedshulkers.NestedShulkers;
import com.david.nestedshulkers.managers.ConfigManager;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 27-slot admin screen: one item per setting in slots 10-15 and the way into the blocklist in slot 16.
 * Numbers go up on a left-click and down on a right-click, by 5 with shift; toggles flip on any click.
 * The values are saved to config.yml by GUIListener when this screen closes.
 */
public class SettingsGUI {

    private final NestedShulkers plugin;
    private final Player player;
    private final Inventory inventory;

    public SettingsGUI(NestedShulkers plugin, Player player) {
        this.plugin = plugin;
        this.player = player;

        Component title = plugin.getConfigManager().colorizeComponent("&6&lNestedShulkers Settings");
        this.inventory = Bukkit.createInventory(null, 27, title);
        refresh();
        player.openInventory(inventory);
        // Registered after opening, so the close of the screen this one replaces does not remove it.
        plugin.getGuiListener().getOpenSettingsGuis().put(player.getUniqueId(), this);
    }

    public void refresh() {
        ConfigManager cfg = plugin.getConfigManager();

        ItemStack filler = makeItem(Material.BLACK_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 27; i++) inventory.setItem(i, filler);

        inventory.setItem(10, numberItem(Material.CHEST, "&eMax Layers", cfg.getMaxLayers()));
        inventory.setItem(11, numberItem(Material.SHULKER_BOX, "&eMax Shulkers per Shulker", cfg.getMaxShulkersPerShulker()));
        inventory.setItem(12, numberItem(Material.HOPPER, "&eMax Items per Shulker", cfg.getMaxItemsPerShulker()));
        inventory.setItem(13, numberItem(Material.CLOCK, "&eCooldown Seconds", cfg.getCooldownSeconds()));
        inventory.setItem(14, toggleItem(Material.SHIELD, "&eAnti-Dupe", cfg.isAntiDupeEnabled()));
        inventory.setItem(15, toggleItem(Material.REDSTONE_TORCH, "&eDebug Mode", cfg.isDebugMode()));
        inventory.setItem(16, makeItem(Material.BARRIER, "&c&lBlocked Items",
                "&7Blocked: &f" + cfg.getBlockedItems().size(),
                "&eClick to manage"));
    }

    /**
     * Returns whether the screen must be redrawn; false for the blocklist, which opens its own screen.
     */
    public boolean handleClick(int slot, boolean leftClick, boolean shiftClick) {
        ConfigManager cfg = plugin.getConfigManager();
        // The setters clamp, so a step past a bound leaves the value at that bound.
        int step = (leftClick ? 1 : -1) * (shiftClick ? 5 : 1);

        switch (slot) {
            case 10:
                cfg.setMaxLayers(cfg.getMaxLayers() + step);
                break;
            case 11:
                cfg.setMaxShulkersPerShulker(cfg.getMaxShulkersPerShulker() + step);
                break;
            case 12:
                cfg.setMaxItemsPerShulker(cfg.getMaxItemsPerShulker() + step);
                break;
            case 13:
                cfg.setCooldownSeconds(cfg.getCooldownSeconds() + step);
                break;
            case 14:
                cfg.setAntiDupeEnabled(!cfg.isAntiDupeEnabled());
                break;
            case 15:
                cfg.setDebugMode(!cfg.isDebugMode());
                break;
            case 16:
                new BlockedItemsGUI(plugin, player);
                return false;
            default:
                return false;
        }
        return true;
    }

    public Inventory getInventory() { return inventory; }

    private ItemStack numberItem(Material mat, String name, int value) {
        return makeItem(mat, name, "&7Current: &f" + value,
                "&aLeft-click &7+1, &cright-click &7-1",
                "&7Hold shift for steps of 5");
    }

    private ItemStack toggleItem(Material mat, String name, boolean value) {
        return makeItem(mat, name, "&7Current: " + (value ? "&aON" : "&cOFF"), "&eClick to toggle");
    }

    private ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack stack = new ItemStack(mat);
        ItemMeta meta = stack.getItemMeta();
        ConfigManager cfg = plugin.getConfigManager();
        meta.displayName(cfg.colorizeComponent(name));
        if (lore.length > 0) {
            meta.lore(Arrays.stream(lore).map(cfg::colorizeComponent).toList());
        }
        stack.setItemMeta(meta);
        return stack;
    }
}
