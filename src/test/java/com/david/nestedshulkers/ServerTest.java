package com.david.nestedshulkers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.ShulkerBox;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** The real plug-in, loaded from its plugin.yml on the stand-in server, with an op (Alex) and a player (Bob). */
abstract class ServerTest {

    @TempDir
    File folder;
    Server server;
    NestedShulkers plugin;
    Player alex;
    Player bob;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        plugin = (NestedShulkers) server.loadPlugin(getClass().getClassLoader());
        alex = server.addPlayer("Alex", true);
        bob = server.addPlayer("Bob", false);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void cmd(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
    }

    static String last(CommandSender sender) {
        List<String> messages = sender.getMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).replaceAll("§.", "");
    }

    FileConfiguration configOnDisk() {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
    }

    /** A box with an id holding the stacks given, from slot 0 on. */
    ItemStack box(ItemStack... contents) {
        return plugin.getShulkerDataManager().saveContents(
                plugin.getShulkerDataManager().assignId(new ItemStack(Material.SHULKER_BOX)), contents);
    }

    static ItemStack[] contents(ItemStack box) {
        return ((ShulkerBox) ((BlockStateMeta) box.getItemMeta()).getBlockState()).getInventory().getContents();
    }

    String id(ItemStack item) {
        return plugin.getShulkerDataManager().getId(item);
    }

    static Inventory top(Player player) {
        return player.getOpenInventory() == null ? null : player.getOpenInventory().getTopInventory();
    }

    /** Puts the stack in the player's slot and shift-clicks it into the open 27-slot screen. */
    static boolean shiftIn(Player player, int slot, ItemStack stack) {
        player.getInventory().setItem(slot, stack);
        return player.click(27 + slot, ClickType.SHIFT_LEFT, -1);
    }

    /** Puts a box holding the stacks given in Alex's hand and opens it with /ns open. */
    Inventory openInHand(ItemStack... contents) {
        alex.getInventory().setItem(0, box(contents));
        cmd(alex, "ns open");
        return top(alex);
    }

    /** Opens a box holding a red box, puts a diamond beside it, then opens the red box and puts an apple in. */
    void openTwoLayersWithItems() {
        openInHand(new ItemStack(Material.RED_SHULKER_BOX));
        shiftIn(alex, 5, new ItemStack(Material.DIAMOND));
        alex.click(0, ClickType.RIGHT, -1);
        server.tick();
        shiftIn(alex, 6, new ItemStack(Material.APPLE));
    }

    static void assertBothLayersSaved(ItemStack box) {
        ItemStack[] saved = contents(box);
        assertEquals(Material.DIAMOND, saved[1].getType());
        assertEquals(Material.APPLE, contents(saved[0])[0].getType());
    }
}
