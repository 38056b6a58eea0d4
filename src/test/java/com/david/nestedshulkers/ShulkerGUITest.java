/*
 * Covers shulker layers end to end: opening by command and by right-click with its cooldown,
 * saving edits into the held box and into parent layers, the layer, shulkers-per-box and blocklist
 * limits with their bypass permissions, the lock on an open box, and saving on server stop.
 */
package com.david.nestedshulkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ShulkerGUITest extends ServerTest {

    private static final String OPEN = "Cannot move a shulker that is currently open!";

    @Test
    void openShowsTheHeldBoxOrRefuses() {
        // The screen on top is the one the GUI manager tracks as Alex's top layer, and the stack
        // of five diamonds keeps its amount.
        Inventory screen = openInHand(new ItemStack(Material.DIAMOND, 5));
        assertSame(plugin.getGuiManager().getTopGui(alex).getInventory(), screen);
        assertEquals(5, screen.getItem(0).getAmount());

        cmd(bob, "ns open");
        assertEquals("Hold a shulker box!", last(bob));
        // Holding a box is not enough once the use permission is taken away, and no screen opens.
        bob.getInventory().setItem(0, box());
        bob.setPermission("nestedshulkers.use", false);
        cmd(bob, "ns open");
        assertEquals("[NestedShulkers] You don't have permission to do that!", last(bob));
        assertNull(top(bob));
    }

    @Test
    void rightClickOpensWithACooldown() {
        alex.getInventory().setItem(0, box());
        // The first use opens a 27-slot screen and comes back cancelled.
        assertFalse(alex.use(Material.STONE));
        assertEquals(27, top(alex).getSize());
        alex.closeInventory();
        server.tick();

        // A second use inside the cooldown is refused with the time left and opens nothing.
        assertFalse(alex.use(null));
        assertEquals("[NestedShulkers] Please wait 1s before opening another shulker.", last(alex));
        assertNull(top(alex));
        assertTrue(alex.use(Material.RED_SHULKER_BOX));

        // The cooldown bypass lets the next use open at once, with no tick in between.
        alex.setPermission("nestedshulkers.bypass.cooldown", true);
        alex.use(null);
        assertEquals(27, top(alex).getSize());
    }

    @Test
    void editsAreSavedIntoTheHeldBox() {
        openInHand();
        String id = id(alex.getInventory().getItem(0));
        // The shift-click from player slot 5 lands in the first free box slot, 0, and closing
        // writes it into the held box without changing the box's id.
        shiftIn(alex, 5, new ItemStack(Material.DIAMOND, 7));
        alex.closeInventory();
        server.tick();

        ItemStack held = alex.getInventory().getItem(0);
        assertEquals(7, contents(held)[0].getAmount());
        assertEquals(id, id(held));
        cmd(alex, "ns open");
        assertEquals(Material.DIAMOND, top(alex).getItem(0).getType());
    }

    @Test
    void nestedLayersOpenAndSaveIntoTheirParents() {
        Inventory root = openInHand(new ItemStack(Material.STONE), new ItemStack(Material.RED_SHULKER_BOX));
        // Right-clicking the red box in slot 1 opens it as layer 2.
        alex.click(1, ClickType.RIGHT, -1);
        server.tick();
        Inventory child = top(alex);
        assertEquals(2, plugin.getGuiManager().getCurrentLayer(alex));
        shiftIn(alex, 5, new ItemStack(Material.APPLE));

        // Closing the child returns to the same root screen with the red box in slot 1 already
        // updated, and closing the root then writes both levels into the held box.
        alex.closeInventory();
        server.tick();
        assertSame(root, top(alex));
        assertEquals(Material.APPLE, contents(root.getItem(1))[0].getType());
        assertTrue(child != root);

        alex.closeInventory();
        server.tick();
        ItemStack[] saved = contents(alex.getInventory().getItem(0));
        assertEquals(Material.STONE, saved[0].getType());
        assertEquals(Material.APPLE, contents(saved[1])[0].getType());
    }

    @Test
    void maxLayersRefusesTheNextNestedOpenUnlessBypassed() {
        // With max layers at 1 the right-click on the nested box is cancelled and Alex stays on
        // layer 1, while the bypass permission lets the same click open layer 2.
        plugin.getConfigManager().setMaxLayers(1);
        openInHand(new ItemStack(Material.RED_SHULKER_BOX));
        assertFalse(alex.click(0, ClickType.RIGHT, -1));
        server.tick();
        assertEquals("[NestedShulkers] You can't open more than 1 layers of shulkers!", last(alex));
        assertEquals(1, plugin.getGuiManager().getCurrentLayer(alex));

        alex.setPermission("nestedshulkers.bypass.layers", true);
        alex.click(0, ClickType.RIGHT, -1);
        server.tick();
        assertEquals(2, plugin.getGuiManager().getCurrentLayer(alex));
    }

    @Test
    void blockedItemsAreRefusedOnEveryWayIn() {
        // TNT is tried five ways: a shift-click from slot 3, number key 3 onto slot 0, a swap from
        // the offhand slot 40, placing it from the cursor after picking it up from raw slot 30,
        // and a drag over two slots; each is cancelled with a message and the screen stays empty.
        plugin.getConfigManager().addBlockedItem(Material.TNT);
        Inventory screen = openInHand();
        String refused = "[NestedShulkers] That item can't be put in a shulker!";

        assertFalse(shiftIn(alex, 3, new ItemStack(Material.TNT)));
        assertEquals(refused, last(alex));
        assertFalse(alex.click(0, ClickType.NUMBER_KEY, 3));
        alex.getInventory().setItem(40, new ItemStack(Material.TNT));
        assertFalse(alex.click(0, ClickType.SWAP_OFFHAND, -1));
        alex.click(27 + 3, ClickType.LEFT, -1);
        assertFalse(alex.click(0, ClickType.LEFT, -1));
        assertFalse(alex.drag(List.of(0, 1)));
        assertEquals(5, alex.getMessages().stream().filter(m -> m.endsWith("That item can't be put in a shulker!")).count());
        assertTrue(Arrays.stream(screen.getContents()).allMatch(item -> item == null));

        // With the blocklist bypass, dragging the cursor's TNT over one slot goes through.
        alex.setPermission("nestedshulkers.bypass.blocklist", true);
        assertTrue(alex.drag(List.of(0)));
        assertEquals(Material.TNT, screen.getItem(0).getType());
    }

    @Test
    void maxShulkersRefusesOneBoxTooManyUnlessBypassed() {
        // With a limit of one box and the red box already inside, a second box is refused, and
        // with the bypass it goes to the next free slot, 1.
        plugin.getConfigManager().setMaxShulkersPerShulker(1);
        Inventory screen = openInHand(new ItemStack(Material.RED_SHULKER_BOX));
        assertFalse(shiftIn(alex, 3, new ItemStack(Material.BLUE_SHULKER_BOX)));
        assertEquals("[NestedShulkers] A shulker can't hold more than 1 shulkers!", last(alex));

        alex.setPermission("nestedshulkers.bypass.shulkers", true);
        assertTrue(alex.click(27 + 3, ClickType.SHIFT_LEFT, -1));
        assertEquals(Material.BLUE_SHULKER_BOX, screen.getItem(1).getType());
    }

    @Test
    void theOpenBoxCannotBeMovedOrOpenedByAnother() {
        openInHand();
        ItemStack held = alex.getInventory().getItem(0);
        // Raw slot 27 is player slot 0, where the open box sits, so picking it up and swapping it
        // in with number key 0 are both refused and the held stack stays in place.
        assertFalse(alex.click(27, ClickType.LEFT, -1));
        assertEquals(OPEN, last(alex));
        assertFalse(alex.click(4, ClickType.NUMBER_KEY, 0));
        assertSame(held, alex.getInventory().getItem(0));
        cmd(alex, "ns open");
        assertEquals("You're already viewing this shulker!", last(alex));

        // A clone has the same id, so Bob is told that someone else is viewing it.
        bob.getInventory().setItem(0, held.clone());
        cmd(bob, "ns open");
        assertEquals("This shulker is being viewed by someone else!", last(bob));

        // Turning anti-dupe off lifts the lock, and the box itself moves onto the cursor.
        plugin.getConfigManager().setAntiDupeEnabled(false);
        assertTrue(alex.click(27, ClickType.LEFT, -1));
        assertSame(held, alex.getOpenInventory().getCursor());
    }

    @Test
    void serverStopSavesEveryOpenLayer() {
        openTwoLayersWithItems();

        // Stopping the server with both layers still open saves them into the held box.
        server.stop();
        assertBothLayersSaved(alex.getInventory().getItem(0));
    }
}
