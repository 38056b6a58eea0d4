// Stand-in for the Paper server: a player's 36 slots, the hotbar being 0-8, the offhand as slot 40, and the
// held hotbar slot.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    private int heldItemSlot;
    private ItemStack offHand;

    public PlayerInventory() {
        super(36, null);
    }

    @Override
    public ItemStack getItem(int index) {
        return index == 40 ? offHand : super.getItem(index);
    }

    @Override
    public void setItem(int index, ItemStack item) {
        if (index != 40) super.setItem(index, item);
        else offHand = item == null || item.getType().isAir() ? null : item;
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        this.heldItemSlot = slot;
    }

    /** The held stack; an AIR stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }
}
