/*
 * Identifies shulker box items by material name suffix, matching plain and dyed boxes; null items,
 * null materials and air all count as not a shulker.
 */
package com.david.nestedshulkers.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ShulkerUtils {
    
    public static boolean isShulker(ItemStack item) {
        if (item == null) return false;
        return isShulker(item.getType());
    }
    
    public static boolean isShulker(Material material) {
        if (material == null || material.isAir()) return false;
        return material.name().endsWith("SHULKER_BOX");
    }
}
