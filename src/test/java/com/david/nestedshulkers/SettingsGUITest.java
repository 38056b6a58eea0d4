/*
 * Exercises the admin settings screen and its blocklist screen through clicks: who may open it,
 * how clicks step, clamp and flip each setting, that the values reach config.yml on close and take
 * effect, and how the blocklist adds, removes, pages and is enforced.
 */
package com.david.nestedshulkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class SettingsGUITest extends ServerTest {

    /**
     * True only while the screen registered for the player is the one on top, so an entry left in
     * the map after another screen opened does not count.
     */
    private boolean settingsOpen(Player player) {
        var gui = plugin.getGuiListener().getOpenSettingsGuis().get(player.getUniqueId());
        return gui != null && gui.getInventory() == top(player);
    }

    private boolean blocklistOpen(Player player) {
        var gui = plugin.getGuiListener().getOpenBlockedGuis().get(player.getUniqueId());
        return gui != null && gui.getInventory() == top(player);
    }

    @Test
    void settingsOpensForAdminsOnly() {
        // Closing before each word makes every alias open a fresh screen of its own.
        for (String word : List.of("settings", "config", "menu")) {
            alex.closeInventory();
            cmd(alex, "ns " + word);
            assertTrue(settingsOpen(alex));
        }
        cmd(bob, "ns settings");
        assertEquals("[NestedShulkers] You don't have permission to do that!", last(bob));
        assertNull(top(bob));
        cmd(server.getConsoleSender(), "ns settings");
        assertEquals("Players only!", last(server.getConsoleSender()));
    }

    @Test
    void changedSettingsAreSavedOnCloseAndInForce() {
        cmd(alex, "ns settings");
        // Max layers starts at 3 in the shipped config, so two right-clicks take it to 1; three
        // shift-left-clicks add 15 to reach 24, one shift-right-click brings the cooldown to 0,
        // and one click of any kind flips each toggle.
        alex.click(10, ClickType.RIGHT, -1);
        alex.click(10, ClickType.RIGHT, -1);
        alex.click(11, ClickType.SHIFT_LEFT, -1);
        alex.click(11, ClickType.SHIFT_LEFT, -1);
        alex.click(11, ClickType.SHIFT_LEFT, -1);
        alex.click(13, ClickType.SHIFT_RIGHT, -1);
        alex.click(14, ClickType.LEFT, -1);
        alex.click(15, ClickType.RIGHT, -1);
        // The item is redrawn after each click, so its lore already shows the new value.
        assertEquals("Current: 1", plain(top(alex).getItem(10).getItemMeta().lore().get(0)));
        alex.closeInventory();

        FileConfiguration saved = configOnDisk();
        assertEquals(1, saved.getInt("settings.max-layers", 0));
        assertEquals(24, saved.getInt("settings.max-shulkers-per-shulker", 0));
        assertEquals(0, saved.getInt("settings.cooldown-seconds", -1));
        assertFalse(saved.getBoolean("settings.anti-dupe-enabled", true));
        assertTrue(saved.getBoolean("settings.debug-mode", false));
        // Keys that the screen does not edit, such as the message prefix, survive the save.
        assertEquals("&8[&6NestedShulkers&8] ", saved.getString("messages.prefix", null));

        cmd(alex, "ns settings");
        // Two more shift-left-clicks would give 34, but the setter clamps it to 27, and the
        // right-click leaves max layers at 1, its lower bound.
        alex.click(11, ClickType.SHIFT_LEFT, -1);
        alex.click(11, ClickType.SHIFT_LEFT, -1);
        alex.click(10, ClickType.RIGHT, -1);
        assertEquals(27, plugin.getConfigManager().getMaxShulkersPerShulker());
        assertEquals(1, plugin.getConfigManager().getMaxLayers());
        alex.closeInventory();
        // With one layer allowed, opening the red box inside the root is refused.
        openInHand(new ItemStack(Material.RED_SHULKER_BOX));
        alex.click(0, ClickType.RIGHT, -1);
        assertEquals("[NestedShulkers] You can't open more than 1 layers of shulkers!", last(alex));
    }

    @Test
    void blocklistManagerAddsAndRemovesAndIsEnforced() {
        cmd(alex, "ns settings");
        alex.click(16, ClickType.LEFT, -1);
        assertTrue(blocklistOpen(alex));
        // Clicking an empty slot adds the held item, and with nothing on the cursor or in the main
        // hand it only explains what to do.
        alex.click(0, ClickType.LEFT, -1);
        assertEquals("[NestedShulkers] Hold an item in your main hand or on your cursor to block it.", last(alex));

        alex.getOpenInventory().setCursor(new ItemStack(Material.TNT));
        alex.click(0, ClickType.LEFT, -1);
        alex.getInventory().setItem(0, new ItemStack(Material.TNT));
        // TNT is already in the list, so adding it from the main hand is refused.
        alex.click(1, ClickType.LEFT, -1);
        assertEquals("[NestedShulkers] That item is already blocked.", last(alex));
        alex.getInventory().setItem(0, new ItemStack(Material.BEDROCK));
        alex.click(1, ClickType.LEFT, -1);
        assertEquals(List.of("BEDROCK", "TNT"), configOnDisk().getStringList("blocked-items").stream().sorted().toList());
        // Entries are shown sorted by name, so slot 0 now holds BEDROCK and clicking it removes
        // BEDROCK even with TNT still on the cursor; each change is written to config.yml at once.
        alex.click(0, ClickType.LEFT, -1);
        assertEquals(List.of("TNT"), configOnDisk().getStringList("blocked-items"));
        alex.getOpenInventory().setCursor(null);
        alex.closeInventory();

        openInHand();
        // The list takes effect inside shulker screens, so the shift-click is cancelled with the
        // blocked message.
        assertFalse(shiftIn(alex, 3, new ItemStack(Material.TNT)));
        assertEquals("[NestedShulkers] That item can't be put in a shulker!", last(alex));
    }

    @Test
    void blocklistPagesByNameAndGoesBack() {
        // Blocking every non-air material fills several pages; one page shows 45 entries sorted by
        // name, from slot 0 to 44.
        List<Material> all = Arrays.stream(Material.values()).filter(m -> !m.isAir()).toList();
        plugin.getConfigManager().getBlockedItems().addAll(all);
        List<String> names = all.stream().map(Enum::name).sorted().toList();
        cmd(alex, "ns settings");
        alex.click(16, ClickType.LEFT, -1);
        assertEquals(names.get(44), top(alex).getItem(44).getType().name());
        // Slot 52 turns to the next page, which starts at entry 45, slot 46 turns back, and slot
        // 45 returns to the settings screen.
        alex.click(52, ClickType.LEFT, -1);
        assertEquals(names.get(45), top(alex).getItem(0).getType().name());
        alex.click(46, ClickType.LEFT, -1);
        assertEquals(names.get(0), top(alex).getItem(0).getType().name());
        alex.click(45, ClickType.LEFT, -1);
        assertTrue(settingsOpen(alex));
    }

    @Test
    void blocklistWithoutManageOnlyShows() {
        plugin.getConfigManager().addBlockedItem(Material.TNT);
        // Bob gets only the admin permission, so the blocklist opens for him, yet his clicks to
        // remove TNT or add BEDROCK from his hand leave the saved list unchanged.
        bob.setPermission("nestedshulkers.admin", true);
        bob.getInventory().setItem(0, new ItemStack(Material.BEDROCK));
        cmd(bob, "ns settings");
        bob.click(16, ClickType.LEFT, -1);
        assertTrue(blocklistOpen(bob));
        bob.click(0, ClickType.LEFT, -1);
        bob.click(1, ClickType.LEFT, -1);
        assertEquals(List.of("TNT"), configOnDisk().getStringList("blocked-items"));
    }

    /**
     * Legacy serialization followed by stripping the section codes turns a lore component back
     * into plain text.
     */
    private static String plain(net.kyori.adventure.text.Component component) {
        return net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer.legacySection()
                .serialize(component).replaceAll("§.", "");
    }
}
