// Stand-in for the Paper server: an online player with an inventory and at most one open screen, and the
// actions the server carries out for a player's client (right-clicks, clicks, drags, drops), firing the
// same events in the same order as the server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView view;

    public Player(String name, boolean op) {
        super(name, op);
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open screen, or null when none is open. */
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes the open screen first (InventoryCloseEvent), as the server does, then shows this one. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(this, top);
        return view;
    }

    /** Fires InventoryCloseEvent for the open screen; an item left on the cursor goes back to the inventory. */
    public void closeInventory() {
        InventoryView closing = view;
        if (closing == null) return;
        view = null;
        call(new InventoryCloseEvent(closing));
        if (!empty(closing.getCursor())) inventory.addItem(closing.getCursor());
        closing.setCursor(null);
    }

    /** A right-click with the main hand on air (block null) or on a block of that type; true unless cancelled. */
    public boolean use(Material block) {
        PlayerInteractEvent event = new PlayerInteractEvent(this,
                block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, block == null ? null : new Block(block));
        call(event);
        return !event.isCancelled();
    }

    /**
     * A click on a raw slot of the open screen (the top inventory's slots first, then the player inventory's);
     * unless a listener cancels it, it picks up, puts down or swaps with the cursor, moves the stack to the other
     * inventory on a shift-click, or swaps with hotbar slot {@code hotbarButton} on a number key, or with the
     * offhand (slot 40) on the offhand swap key.
     */
    public boolean click(int rawSlot, ClickType click, int hotbarButton) {
        InventoryView clickedView = view;
        Inventory clicked = clickedView.getInventory(rawSlot);
        int slot = clickedView.convertSlot(rawSlot);
        ItemStack current = clicked.getItem(slot);
        ItemStack cursor = clickedView.getCursor();
        InventoryAction action;
        if (click == ClickType.SWAP_OFFHAND) hotbarButton = 40;
        if (click == ClickType.NUMBER_KEY || click == ClickType.SWAP_OFFHAND) action = InventoryAction.HOTBAR_SWAP;
        else if (click.isShiftClick()) action = InventoryAction.MOVE_TO_OTHER_INVENTORY;
        else if (empty(cursor)) action = empty(current) ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL;
        else action = empty(current) ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;
        InventoryClickEvent event = new InventoryClickEvent(clickedView, rawSlot, clicked, slot, click, action,
                action == InventoryAction.HOTBAR_SWAP ? hotbarButton : -1);
        call(event);
        if (event.isCancelled()) return false;
        switch (action) {
            case HOTBAR_SWAP -> {
                clicked.setItem(slot, inventory.getItem(hotbarButton));
                inventory.setItem(hotbarButton, current);
            }
            case MOVE_TO_OTHER_INVENTORY -> {
                Inventory other = clicked == inventory ? clickedView.getTopInventory() : inventory;
                int free = other.firstEmpty();
                if (empty(current) || free < 0) return false;
                other.setItem(free, current);
                clicked.setItem(slot, null);
            }
            case NOTHING -> {
            }
            default -> {
                clicked.setItem(slot, cursor);
                clickedView.setCursor(current);
            }
        }
        return true;
    }

    /** Spreads the cursor stack evenly over the empty raw slots given, unless a listener cancels the drag. */
    public boolean drag(Collection<Integer> rawSlots) {
        InventoryView draggedView = view;
        ItemStack cursor = draggedView.getCursor();
        if (empty(cursor) || rawSlots.isEmpty()) return false;
        InventoryDragEvent event = new InventoryDragEvent(draggedView, cursor.clone(), rawSlots);
        call(event);
        if (event.isCancelled()) return false;
        int each = Math.max(1, cursor.getAmount() / rawSlots.size());
        int left = cursor.getAmount();
        for (int rawSlot : rawSlots) {
            Inventory target = draggedView.getInventory(rawSlot);
            int slot = draggedView.convertSlot(rawSlot);
            if (left < each || !empty(target.getItem(slot))) continue;
            ItemStack part = cursor.clone();
            part.setAmount(each);
            target.setItem(slot, part);
            left -= each;
        }
        cursor.setAmount(left);
        draggedView.setCursor(left > 0 ? cursor : null);
        return true;
    }

    /** Drops the held stack (PlayerDropItemEvent); unless cancelled it leaves the hand. */
    public boolean dropHeldItem() {
        ItemStack held = inventory.getItemInMainHand();
        if (empty(held)) return false;
        PlayerDropItemEvent event = new PlayerDropItemEvent(this, new Item(held));
        call(event);
        if (event.isCancelled()) return false;
        inventory.setItem(inventory.getHeldItemSlot(), null);
        return true;
    }

    private static boolean empty(ItemStack item) {
        return item == null || item.getType().isAir();
    }

    private static void call(Event event) {
        Bukkit.getServer().getPluginManager().callEvent(event);
    }
}
