package com.david.nestedshulkers.gui;

import com.david.nestedshulkers.NestedShulkers;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;

/**
 * One open layer: a 27-slot screen holding copies of a shulker item's contents. The slot is where the item
 * came from: the player-inventory slot for the root layer, the parent screen's slot for a nested one.
 */
public class ShulkerGUI {

    private final NestedShulkers plugin;
    private final Inventory inventory;
    private final int slot;
    private ItemStack shulkerItem;

    public ShulkerGUI(NestedShulkers plugin, Player player, ItemStack shulkerItem, int slot, int layer) {
        this.plugin = plugin;
        this.shulkerItem = shulkerItem;
        this.slot = slot;

        Component title = plugin.getConfigManager().colorizeComponent("&5Shulker Box &8(Layer " + layer + ")");
        this.inventory = Bukkit.createInventory(null, 27, title);

        // The block state is a snapshot, a copy of the item's contents, so its stacks go into the screen as they are.
        if (shulkerItem.getItemMeta() instanceof BlockStateMeta meta && meta.getBlockState() instanceof ShulkerBox box) {
            ItemStack[] contents = box.getInventory().getContents();
            for (int i = 0; i < contents.length && i < inventory.getSize(); i++) {
                if (contents[i] != null) inventory.setItem(i, contents[i]);
            }
        }
    }

    /**
     * Writes the screen's contents into the box; the returned copy becomes this layer's shulker item.
     */
    public ItemStack saveAndGetUpdatedItem() {
        shulkerItem = plugin.getShulkerDataManager().saveContents(shulkerItem, inventory.getContents());
        return shulkerItem;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getShulkerItem() {
        return shulkerItem;
    }

    public int getSlot() {
        return slot;
    }
}
