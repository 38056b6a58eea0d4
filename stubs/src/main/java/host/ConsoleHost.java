// Console host for the stand-in Paper server: loads the plug-in jar named on its command line as a server
// does (plugin.yml from the jar, the main class in the jar's class loader, its data folder under server/),
// then turns each line on standard input into an action of a player or the console, runs one server tick
// after each line, and prints every message sent and every screen shown.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.ShulkerBox;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

public final class ConsoleHost {

    private static Server server;

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar paper-stand-in-1.0-host.jar <plug-in jar>");
            System.exit(2);
        }
        server = new Server(new File("server"));
        server.setMessageSink((to, message) -> System.out.println("[to " + to.getName() + "] " + strip(message)));
        server.loadPlugin(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleHost.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line, line.strip().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
            server.tick();
        }
        server.stop();
    }

    private static void run(String line, String[] w) {
        switch (w[0]) {
            case "join" -> server.addPlayer(w[1], w.length > 2 && w[2].equals("op"));
            case "perm" -> player(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
            case "quit" -> server.quit(player(w[1]));
            case "cmd" -> {
                String command = line.split("\\s+", 3)[2].strip();
                if (!server.dispatchCommand(sender(w[1]), command)) System.out.println("error: unknown command " + command);
            }
            case "tab" -> System.out.println(server.tabComplete(sender(w[1]), line.split("\\s+", 3)[2]));
            case "item" -> player(w[1]).getInventory().setItem(Integer.parseInt(w[2]),
                    new ItemStack(material(w[3]), w.length > 4 ? Integer.parseInt(w[4]) : 1));
            case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "use" -> report(player(w[1]).use(w.length > 2 ? material(w[2]) : null));
            case "click" -> {
                ClickType click = w.length < 4 ? ClickType.LEFT : switch (w[3]) {
                    case "left" -> ClickType.LEFT;
                    case "right" -> ClickType.RIGHT;
                    case "shift" -> ClickType.SHIFT_LEFT;
                    case "key" -> ClickType.NUMBER_KEY;
                    case "offhand" -> ClickType.SWAP_OFFHAND;
                    default -> throw new IllegalArgumentException("click is left, right, shift, key <0-8> or offhand");
                };
                report(screen(w[1]).click(Integer.parseInt(w[2]), click, w.length > 4 ? Integer.parseInt(w[4]) : -1));
            }
            case "drag" -> report(screen(w[1]).drag(Arrays.stream(w, 2, w.length).map(Integer::valueOf).toList()));
            case "close" -> player(w[1]).closeInventory();
            case "drop" -> report(player(w[1]).dropHeldItem());
            case "show" -> show(player(w[1]));
            case "wait" -> {
                for (int i = 1; i < (w.length > 1 ? Integer.parseInt(w[1]) : 1); i++) server.tick();
            }
            default -> System.out.println("error: unknown line; try join, perm, quit, cmd, tab, item, hold, use, "
                    + "click, drag, close, drop, show, wait or stop");
        }
    }

    private static Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name + " is online");
        return player;
    }

    private static Player screen(String name) {
        Player player = player(name);
        if (player.getOpenInventory() == null) throw new IllegalStateException(name + " has no screen open");
        return player;
    }

    private static CommandSender sender(String name) {
        return name.equalsIgnoreCase("console") ? server.getConsoleSender() : player(name);
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static void report(boolean done) {
        if (!done) System.out.println("(event cancelled)");
    }

    private static void show(Player player) {
        InventoryView view = player.getOpenInventory();
        int offset = 0;
        if (view == null) {
            System.out.println(player.getName() + " has no screen open");
        } else {
            offset = view.getTopInventory().getSize();
            System.out.println("screen \"" + text(view.getTopInventory().getTitle()) + "\" (raw slots 0-" + (offset - 1) + ")");
            list(view.getTopInventory(), "  ", 0);
            System.out.println("cursor: " + (view.getCursor() == null ? "empty" : describe(view.getCursor())));
        }
        System.out.println("inventory of " + player.getName() + ", holding slot " + player.getInventory().getHeldItemSlot() + ":");
        list(player.getInventory(), "  ", offset);
        ItemStack offHand = player.getInventory().getItem(40);
        if (offHand != null) System.out.println("  offhand 40: " + describe(offHand));
    }

    /** Each filled slot, with the raw slot to click where it differs; a shulker box's contents below it. */
    private static void list(Inventory inventory, String indent, int offset) {
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null) continue;
            System.out.println(indent + i + (offset > 0 ? " (raw " + (offset + i) + ")" : "") + ": " + describe(item));
            if (item.getItemMeta() instanceof BlockStateMeta meta && meta.getBlockState() instanceof ShulkerBox box) {
                list(box.getInventory(), indent + "    ", 0);
            }
        }
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String name = meta == null || meta.displayName() == null ? "" : " \"" + text(meta.displayName()) + "\"";
        List<Component> lore = meta == null || meta.lore() == null ? List.of() : meta.lore();
        return item.getType() + " x" + item.getAmount() + name
                + (lore.isEmpty() ? "" : " [" + String.join(" | ", lore.stream().map(ConsoleHost::text).toList()) + "]");
    }

    private static String text(Component component) {
        return component == null ? "" : strip(LegacyComponentSerializer.legacySection().serialize(component));
    }

    private static String strip(String message) {
        return message.replaceAll("§.", "");
    }
}
