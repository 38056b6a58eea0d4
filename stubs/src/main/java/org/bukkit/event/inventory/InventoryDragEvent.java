// Stand-in for the Paper server: the cursor stack dragged over raw slots, fired before it is spread.
package org.bukkit.event.inventory;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends Event {

    private final InventoryView view;
    private final ItemStack oldCursor;
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(InventoryView view, ItemStack oldCursor, Collection<Integer> rawSlots) {
        this.view = view;
        this.oldCursor = oldCursor;
        // Raw slots come sorted ascending; Paper builds this event from a slot-to-new-stack map
        // instead.
        this.rawSlots = new TreeSet<>(rawSlots);
    }

    public Player getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public ItemStack getOldCursor() {
        return oldCursor;
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }
}
