// Stand-in for the Paper server: the state of a shulker box, its 27-slot inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ShulkerBox implements BlockState {

    private final Inventory inventory = new Inventory(27, null);

    public Inventory getInventory() {
        return inventory;
    }

    /** A deep copy, so that a snapshot taken from an item's meta does not change the item. */
    public ShulkerBox copy() {
        ShulkerBox copy = new ShulkerBox();
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) copy.inventory.setItem(i, contents[i].clone());
        }
        return copy;
    }
}
