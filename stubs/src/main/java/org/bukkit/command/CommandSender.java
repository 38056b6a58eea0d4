// Stand-in for the Paper server: whoever runs commands and is sent messages, the console or a player.
// Permissions: an explicit grant or denial first, else the plugin.yml default; an undeclared one is op's alone.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

public class CommandSender {

    private final String name;
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getServer().deliver(this, message);
    }

    /** Every message this sender has been sent, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public boolean hasPermission(String permission) {
        Boolean explicit = permissions.get(permission);
        if (explicit != null) return explicit;
        String byDefault = Bukkit.getServer().getPermissionDefault(permission);
        if (byDefault == null) return op;
        return switch (byDefault) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }
}
