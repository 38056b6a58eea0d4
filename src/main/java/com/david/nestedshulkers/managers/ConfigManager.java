/*
 * Keeps the plugin's limits, blocked materials and message prefix in memory, loaded from
 * config.yml in the plugin data folder. reload fills every cached field from the file. Setters
 * change only memory until saveSettings writes them back, while blocked-item changes are saved at
 * once. Message lookups read the file on each call, but the prefix they prepend is the one cached
 * by the last reload.
 */
package com.david.nestedshulkers.managers;

import com.david.nestedshulkers.NestedShulkers;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    
    private final NestedShulkers plugin;
    private final File configFile;
    
    private int maxLayers;
    private int maxShulkersPerShulker;
    private int maxItemsPerShulker;
    private int cooldownSeconds;
    private boolean antiDupeEnabled;
    private boolean debugMode;
    
    private Set<Material> blockedItems;
    private String prefix;
    
    public ConfigManager(NestedShulkers plugin) {
        this.plugin = plugin;
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
        reload();
    }
    
    public void reload() {
        // Writes the bundled default config.yml only when none exists yet, so the load below
        // always finds a file and existing edits are kept.
        plugin.saveDefaultConfig();
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        
        // Each default applies when the key is missing; values read here go in as they are, and
        // only the setters below apply bounds.
        maxLayers = config.getInt("settings.max-layers", 3);
        maxShulkersPerShulker = config.getInt("settings.max-shulkers-per-shulker", 9);
        maxItemsPerShulker = config.getInt("settings.max-items-per-shulker", 27);
        cooldownSeconds = config.getInt("settings.cooldown-seconds", 1);
        antiDupeEnabled = config.getBoolean("settings.anti-dupe-enabled", true);
        debugMode = config.getBoolean("settings.debug-mode", false);
        
        // A fresh set replaces the old one, so materials removed from the file stop being blocked
        // after reload.
        blockedItems = new HashSet<>();
        for (String name : config.getStringList("blocked-items")) {
            try {
                // valueOf needs the exact enum constant name; any entry that does not match is
                // skipped without a message.
                blockedItems.add(Material.valueOf(name));
            } catch (Exception ignored) {}
        }
        
        // getMessage uses this cached copy, so a new prefix takes effect only after reload.
        prefix = config.getString("messages.prefix", "&8[&6NestedShulkers&8] ");
    }
    
    public void saveSettings() {
        // Loading the current file first keeps the messages section and other keys; only the
        // settings and blocked-items entries are overwritten.
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        
        config.set("settings.max-layers", maxLayers);
        config.set("settings.max-shulkers-per-shulker", maxShulkersPerShulker);
        config.set("settings.max-items-per-shulker", maxItemsPerShulker);
        config.set("settings.cooldown-seconds", cooldownSeconds);
        config.set("settings.anti-dupe-enabled", antiDupeEnabled);
        config.set("settings.debug-mode", debugMode);
        
        List<String> blockList = blockedItems.stream()
                .map(Material::name)
                .toList();
        config.set("blocked-items", blockList);
        
        try {
            config.save(configFile);
        } catch (IOException e) {
            // A failed write is only logged, so callers get no signal and memory can differ from
            // the file until the next successful save.
            plugin.getLogger().severe("Failed to save config: " + e.getMessage());
        }
    }
    
    public String getMessage(String key) {
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        // A missing key falls back to the key itself in red, e.g. 'no-permission' becomes
        // '&cno-permission' before the prefix and colour conversion.
        String msg = config.getString("messages." + key, "&c" + key);
        return colorize(prefix + msg);
    }
    
    public String getRawMessage(String key) {
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        return config.getString("messages." + key, "&c" + key);
    }
    
    /**
     * Parses ampersand colour codes into a component and writes it back with section-sign codes,
     * e.g. '&6Hi' becomes '§6Hi'.
     */
    public String colorize(String text) {
        return LegacyComponentSerializer.legacySection().serialize(
            LegacyComponentSerializer.legacyAmpersand().deserialize(text)
        );
    }
    
    public Component colorizeComponent(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
    
    public void setMaxLayers(int maxLayers) {
        // Setters change memory only, so call saveSettings to persist; layers have a floor of one
        // and no ceiling.
        this.maxLayers = Math.max(1, maxLayers);
    }
    
    public void setMaxShulkersPerShulker(int max) {
        // Clamped to 1..27, e.g. 40 becomes 27 and 0 becomes 1.
        this.maxShulkersPerShulker = Math.max(1, Math.min(27, max));
    }
    
    public void setMaxItemsPerShulker(int max) {
        this.maxItemsPerShulker = Math.max(1, Math.min(27, max));
    }
    
    public void setCooldownSeconds(int seconds) {
        // Zero is allowed and ends the cooldown at once, since elapsed time is not below zero
        // milliseconds.
        this.cooldownSeconds = Math.max(0, seconds);
    }
    
    public void setAntiDupeEnabled(boolean enabled) {
        this.antiDupeEnabled = enabled;
    }
    
    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
    }
    
    public boolean addBlockedItem(Material mat) {
        boolean added = blockedItems.add(mat);
        // Writes to disk only when the set changed, so adding a duplicate returns false and saves
        // nothing.
        if (added) saveSettings();
        return added;
    }
    
    public boolean removeBlockedItem(Material mat) {
        boolean removed = blockedItems.remove(mat);
        if (removed) saveSettings();
        return removed;
    }
    
    public boolean isBlocked(Material mat) {
        return blockedItems.contains(mat);
    }
    
    public int getMaxLayers() {
        return maxLayers;
    }
    
    public int getMaxShulkersPerShulker() {
        return maxShulkersPerShulker;
    }
    
    public int getMaxItemsPerShulker() {
        return maxItemsPerShulker;
    }
    
    public int getCooldownSeconds() {
        return cooldownSeconds;
    }
    
    public boolean isAntiDupeEnabled() {
        return antiDupeEnabled;
    }
    
    public boolean isDebugMode() {
        return debugMode;
    }
    
    public Set<Material> getBlockedItems() {
        return blockedItems;
    }
    
    public String getPrefix() {
        return prefix;
    }
}
