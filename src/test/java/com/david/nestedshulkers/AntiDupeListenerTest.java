/*
 * Checks the two anti-dupe rules through the running plug-in: quitting with two nested layers open
 * saves both into the held box and frees its id so another player can open it, and dropping a box
 * whose id is being viewed is refused until anti-dupe is turned off.
 */
package com.david.nestedshulkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class AntiDupeListenerTest extends ServerTest {

    @Test
    void quittingSavesEveryLayerAndFreesTheBox() {
        openTwoLayersWithItems();

        server.quit(alex);
        server.tick();
        ItemStack held = alex.getInventory().getItem(0);
        assertBothLayersSaved(held);
        assertFalse(plugin.getShulkerDataManager().isViewed(id(held)));

        // A clone carries the same id, so Bob can open it only because the quit released that id.
        bob.getInventory().setItem(0, held.clone());
        cmd(bob, "ns open");
        assertEquals(Material.DIAMOND, top(bob).getItem(1).getType());
    }

    @Test
    void aBoxThatIsOpenCannotBeDropped() {
        openInHand();
        // Bob holds a clone of Alex's open box, so the shared id makes his drop fail and leaves
        // the very same stack in his hand.
        ItemStack copy = alex.getInventory().getItem(0).clone();
        bob.getInventory().setItem(0, copy);
        assertFalse(bob.dropHeldItem());
        assertEquals("Cannot move a shulker that is currently open!", last(bob));
        assertSame(copy, bob.getInventory().getItem(0));

        plugin.getConfigManager().setAntiDupeEnabled(false);
        assertTrue(bob.dropHeldItem());
        assertNull(bob.getInventory().getItem(0));
    }
}
