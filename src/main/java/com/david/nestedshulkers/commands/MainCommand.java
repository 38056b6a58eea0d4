/*
 * Handles the plugin's main command and its tab completion. The lowercased first argument selects
 * a subcommand. help shows the command list, and settings (also config and menu) opens the admin
 * settings GUI. reload reloads the config, give hands a new ID-tagged shulker box to an online
 * player, and open opens the held shulker through the GUI manager. No argument or an unknown one
 * shows help. Each subcommand except help checks its own permission node first; settings, give and
 * open accept only players. onCommand always returns true, so Bukkit never prints the descriptor's
 * usage text.
 */
package com.david.nestedshulkers.commands;

import com.david.nestedshulkers.NestedShulkers;
import com.david.nestedshulkers.gui.SettingsGUI;
import com.david.nestedshulkers.managers.ConfigManager;
import com.david.nestedshulkers.utils.ShulkerUtils;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MainCommand implements CommandExecutor, TabCompleter {

    private final NestedShulkers plugin;

    public MainCommand(NestedShulkers plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        ConfigManager cfg = plugin.getConfigManager();

        // A bare "/ns" shows help instead of an error.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, e.g. "/ns RELOAD" matches "reload".
        switch (args[0].toLowerCase()) {
            case "help":
                sendHelp(sender);
                break;

            case "settings":
            case "config":
            case "menu":
                // The pattern binds p only when the sender is a player; console senders get a
                // plain, uncoloured reply.
                if (sender instanceof Player p) {
                    if (!p.hasPermission("nestedshulkers.admin")) {
                        p.sendMessage(cfg.getMessage("no-permission"));
                        return true;
                    }
                    new SettingsGUI(plugin, p);
                } else {
                    sender.sendMessage("Players only!");
                    return true;
                }
                break;

            case "reload":
                // Unlike the other admin subcommands, reload checks the sender directly, so it
                // also works from the console.
                if (!sender.hasPermission("nestedshulkers.reload")) {
                    sender.sendMessage(cfg.getMessage("no-permission"));
                    return true;
                }
                cfg.reload();
                sender.sendMessage(cfg.getMessage("reload"));
                break;

            case "give":
                if (sender instanceof Player p) {
                    if (!p.hasPermission("nestedshulkers.give")) {
                        p.sendMessage(cfg.getMessage("no-permission"));
                        return true;
                    }
                    if (args.length < 2) {
                        p.sendMessage(cfg.colorize("&cUsage: /ns give <player> [color]"));
                        return true;
                    }
                    // Bukkit.getPlayer looks up online players only, so an offline name ends with
                    // "Player not found!".
                    Player target = Bukkit.getPlayer(args[1]);
                    if (target == null) {
                        p.sendMessage(cfg.colorize("&cPlayer not found!"));
                        return true;
                    }
                    Material mat = Material.SHULKER_BOX;
                    if (args.length >= 3) {
                        try {
                            // The colour is uppercased and suffixed, e.g. "light_blue" becomes
                            // LIGHT_BLUE_SHULKER_BOX. An unknown name throws
                            // IllegalArgumentException, and mat keeps its SHULKER_BOX default.
                            mat = Material.valueOf(args[2].toUpperCase() + "_SHULKER_BOX");
                        } catch (IllegalArgumentException e) {
                            p.sendMessage(cfg.colorize("&cInvalid color! Using white."));
                        }
                    }
                    // assignId returns the stack tagged with a shulker ID, which GUIManager uses
                    // to track who is viewing that box.
                    ItemStack shulker = plugin.getShulkerDataManager().assignId(new ItemStack(mat));
                    // addItem returns the stacks it could not fit. For this single item, a
                    // non-empty result means nothing was given.
                    if (!target.getInventory().addItem(shulker).isEmpty()) {
                        p.sendMessage(cfg.colorize("&c" + target.getName() + "'s inventory is full!"));
                        return true;
                    }
                    p.sendMessage(cfg.getMessage("give").replace("%player%", target.getName()));
                } else {
                    sender.sendMessage("Players only!");
                    return true;
                }
                break;

            case "open":
                if (sender instanceof Player p) {
                    if (!p.hasPermission("nestedshulkers.use")) {
                        p.sendMessage(cfg.getMessage("no-permission"));
                        return true;
                    }
                    // Only the main hand is checked, so a shulker held in the off hand is not
                    // opened.
                    ItemStack item = p.getInventory().getItemInMainHand();
                    if (!ShulkerUtils.isShulker(item)) {
                        p.sendMessage(cfg.colorize("&cHold a shulker box!"));
                        return true;
                    }
                    // The held hotbar slot lets GUIManager write the ID-tagged item back there on
                    // opening and store edited contents there when the root layer closes.
                    plugin.getGuiManager().openShulker(p, item, p.getInventory().getHeldItemSlot());
                } else {
                    sender.sendMessage("Players only!");
                    return true;
                }
                break;

            default:
                sendHelp(sender);
                break;
        }

        return true;
    }

    /**
     * Sent to any sender, including the console, with colour codes translated by colorize.
     */
    private void sendHelp(CommandSender sender) {
        ConfigManager cfg = plugin.getConfigManager();
        sender.sendMessage(cfg.colorize("&6&lNestedShulkers Commands:"));
        sender.sendMessage(cfg.colorize(" &e/ns help &7- Show this help"));
        sender.sendMessage(cfg.colorize(" &e/ns settings &7- Open settings GUI &8(admin)"));
        sender.sendMessage(cfg.colorize(" &e/ns give <player> [color] &7- Give shulker &8(admin)"));
        sender.sendMessage(cfg.colorize(" &e/ns open &7- Open held shulker"));
        sender.sendMessage(cfg.colorize(" &e/ns reload &7- Reload config &8(admin)"));
        sender.sendMessage(cfg.colorize(" &7Tip: &fRight-click a shulker in hand to open it!"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        if (args.length == 1) {
            // The aliases config and menu are accepted by onCommand but are not suggested here.
            return Arrays.asList("help", "settings", "reload", "give", "open");
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            // The sixteen dye colours in lowercase, which give turns into material names by
            // uppercasing and adding "_SHULKER_BOX".
            return Arrays.asList("white", "orange", "magenta", "light_blue", "yellow",
                    "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue",
                    "brown", "green", "red", "black");
        }
        // An empty list suggests nothing; Bukkit falls back to online player names only when null
        // is returned.
        return List.of();
    }
}
