/*
 * Drives the command through the server's dispatcher and tab completer: both command names, the
 * help shown for no or an unknown subcommand, giving coloured boxes with fresh ids, each refusal
 * of give, and reload reading config.yml again only with permission.
 */
package com.david.nestedshulkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void enablesWithConfigAndBothCommandNames() {
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        cmd(alex, "nestedshulkers help");
        cmd(alex, "ns help");
        // Two help calls give fourteen messages and the header of the second sits at index 7, so
        // each call sends seven lines.
        assertEquals(14, alex.getMessages().size());
        assertEquals("NestedShulkers Commands:", alex.getMessages().get(7).replaceAll("§.", ""));
    }

    @Test
    void helpForNothingOrAnUnknownWordAndTabCompletion() {
        cmd(bob, "ns");
        cmd(bob, "ns nonsense");
        // Both the bare command and an unknown word show the help, seven lines each, and its last
        // line is the tip.
        assertEquals(14, bob.getMessages().size());
        assertEquals("Tip: Right-click a shulker in hand to open it!", last(bob).strip());
        assertEquals(List.of("help", "settings", "reload", "give", "open"), server.tabComplete(bob, "ns "));
        assertEquals(List.of("Alex", "Bob"), server.tabComplete(bob, "ns give "));
        List<String> colours = server.tabComplete(bob, "ns give Bob ");
        // Sixteen colour names are offered, and valueOf throws, failing the test, unless each one
        // names a constant ending in _SHULKER_BOX.
        assertEquals(16, colours.size());
        colours.forEach(colour -> Material.valueOf(colour.toUpperCase() + "_SHULKER_BOX"));
        assertEquals(List.of(), server.tabComplete(bob, "ns give Bob red "));
    }

    @Test
    void giveHandsOutBoxesWithTheirOwnIds() {
        cmd(alex, "ns give Bob light_blue");
        // The lowercase name still finds Bob, and the two boxes land in slots 0 and 1 with
        // different ids.
        cmd(alex, "ns give bob light_blue");
        assertEquals("[NestedShulkers] Gave a shulker box to Bob.", last(alex));
        ItemStack first = bob.getInventory().getItem(0);
        ItemStack second = bob.getInventory().getItem(1);
        assertEquals(Material.LIGHT_BLUE_SHULKER_BOX, first.getType());
        assertNotNull(id(first));
        assertNotEquals(id(first), id(second));

        // An unknown colour falls back to the plain shulker box, and its warning is the message
        // just before the last one.
        cmd(alex, "ns give Bob sky");
        assertEquals(Material.SHULKER_BOX, bob.getInventory().getItem(2).getType());
        assertEquals("Invalid color! Using white.", alex.getMessages().get(alex.getMessages().size() - 2).replaceAll("§.", ""));
    }

    @Test
    void giveRefusals() {
        // Each refusal sends its own message: no target gives the usage line, an offline name
        // gives not found, Bob lacks permission, and the console is refused as a non-player; none
        // of them puts anything in Bob's inventory.
        cmd(alex, "ns give");
        assertEquals("Usage: /ns give <player> [color]", last(alex));
        cmd(alex, "ns give Carol");
        assertEquals("Player not found!", last(alex));
        cmd(bob, "ns give Bob");
        assertEquals("[NestedShulkers] You don't have permission to do that!", last(bob));
        cmd(server.getConsoleSender(), "ns give Bob");
        assertEquals("Players only!", last(server.getConsoleSender()));
        assertEquals(null, bob.getInventory().getItem(0));
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        File file = new File(plugin.getDataFolder(), "config.yml");
        // Editing the file changes nothing until a reload, and the new list holds a lowercase
        // duplicate and a name that is no material.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("max-layers: 3", "max-layers: 5")
                .replace("blocked-items: []", "blocked-items: [TNT, tnt, NOT_AN_ITEM]"));
        cmd(bob, "ns reload");
        assertEquals("[NestedShulkers] You don't have permission to do that!", last(bob));
        // Bob's refused reload leaves the value read at start-up.
        assertEquals(3, plugin.getConfigManager().getMaxLayers());

        cmd(server.getConsoleSender(), "ns reload");
        assertEquals("[NestedShulkers] Configuration reloaded!", last(server.getConsoleSender()));
        assertEquals(5, plugin.getConfigManager().getMaxLayers());
        // TNT and tnt collapse into one entry and NOT_AN_ITEM is left out, so the set holds only
        // TNT.
        assertEquals(java.util.Set.of(Material.TNT), plugin.getConfigManager().getBlockedItems());
    }
}
