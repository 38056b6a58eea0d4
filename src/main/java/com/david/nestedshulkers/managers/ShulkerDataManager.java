/*
 * Reads and writes data kept on shulker box items: a random string ID and last-modified time in
 * the persistent data container, and the box's stored inventory. Writing methods change a clone
 * and return it, so callers must replace their stack with the result. Whether a box is open is
 * answered by the GUI manager from its ID.
 */
package com.david.nestedshulkers.managers;

import com.david.nestedshulkers.NestedShulkers;
import com.david.nestedshulkers.utils.ShulkerUtils;

import java.util.UUID;

import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.persistence.PersistentDataType;

public class ShulkerDataManager {
    
    private final NestedShulkers plugin;
    
    public ShulkerDataManager(NestedShulkers plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Returns null for non-shulkers, for meta without block state, and for boxes never given an
     * ID.
     */
    public String getId(ItemStack item) {
        if (!ShulkerUtils.isShulker(item)) return null;
        
        if (!(item.getItemMeta() instanceof BlockStateMeta meta)) return null;
        
        return meta.getPersistentDataContainer().get(plugin.getShulkerIdKey(), PersistentDataType.STRING);
    }
    
    public ItemStack assignId(ItemStack item) {
        if (!ShulkerUtils.isShulker(item)) return item;
        
        if (!(item.getItemMeta() instanceof BlockStateMeta meta)) return item;
        
        // A box already tagged keeps its ID and timestamp and comes back as a plain clone.
        if (meta.getPersistentDataContainer().has(plugin.getShulkerIdKey(), PersistentDataType.STRING)) {
            return item.clone();
        }
        
        ItemStack clone = item.clone();
        // Meta is taken from the clone so the new ID lands on the copy and the caller's stack is
        // left untouched.
        if (!(clone.getItemMeta() instanceof BlockStateMeta cloneMeta)) return clone;
        
        String newId = UUID.randomUUID().toString();
        cloneMeta.getPersistentDataContainer().set(plugin.getShulkerIdKey(), PersistentDataType.STRING, newId);
        cloneMeta.getPersistentDataContainer().set(plugin.getLastModifiedKey(), PersistentDataType.LONG, System.currentTimeMillis());
        
        clone.setItemMeta(cloneMeta);
        return clone;
    }
    
    public ItemStack saveContents(ItemStack shulker, ItemStack[] contents) {
        if (!ShulkerUtils.isShulker(shulker)) return shulker;
        
        ItemStack clone = shulker.clone();
        if (!(clone.getItemMeta() instanceof BlockStateMeta meta)) return clone;
        
        if (!(meta.getBlockState() instanceof ShulkerBox box)) return clone;
        
        Inventory inv = box.getInventory();
        // Clearing first means slots that are null, air or past the array's end come out empty
        // instead of keeping old items.
        inv.clear();
        
        // Stops at the box inventory size, so extra array entries are dropped.
        for (int i = 0; i < contents.length && i < inv.getSize(); i++) {
            if (contents[i] != null && !contents[i].getType().isAir()) {
                // Each item is cloned so later edits to the caller's array do not reach the saved
                // box.
                inv.setItem(i, contents[i].clone());
            }
        }
        
        // The edited state must go back into the meta, and the meta onto the clone, or the new
        // contents are lost.
        meta.setBlockState(box);
        meta.getPersistentDataContainer().set(plugin.getLastModifiedKey(), PersistentDataType.LONG, System.currentTimeMillis());
        
        clone.setItemMeta(meta);
        return clone;
    }
    
    public boolean isViewed(String id) {
        return plugin.getGuiManager().isShulkerViewed(id);
    }
}
