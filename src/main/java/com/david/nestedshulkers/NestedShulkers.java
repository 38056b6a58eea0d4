/*
 * Runs the NestedShulkers plugin's startup and shutdown, and gives the rest of the plugin access
 * to its shared objects. On enable it creates two plugin-namespaced keys. It then builds the
 * config, cooldown and shulker-data managers, the GUI manager and the GUI listener, registers
 * three event listeners, and attaches one command handler. Getters expose all of these, and a
 * static instance reference gives global access. On disable it closes every open shulker GUI, then
 * clears cooldowns.
 */
package com.david.nestedshulkers;

import com.david.nestedshulkers.commands.MainCommand;
import com.david.nestedshulkers.gui.GUIManager;
import com.david.nestedshulkers.listeners.AntiDupeListener;
import com.david.nestedshulkers.listeners.GUIListener;
import com.david.nestedshulkers.listeners.ShulkerListener;
import com.david.nestedshulkers.managers.ConfigManager;
import com.david.nestedshulkers.managers.CooldownManager;
import com.david.nestedshulkers.managers.ShulkerDataManager;

import org.bukkit.NamespacedKey;
import org.bukkit.plugin.java.JavaPlugin;

public class NestedShulkers extends JavaPlugin {

    /**
     * Set only in onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static NestedShulkers instance;
    private NamespacedKey shulkerIdKey;
    private NamespacedKey lastModifiedKey;
    private ConfigManager configManager;
    private CooldownManager cooldownManager;
    private ShulkerDataManager shulkerDataManager;
    private GUIManager guiManager;
    private GUIListener guiListener;

    @Override
    public void onEnable() {
        // Assigned before any manager is built, so getInstance already returns this plugin while
        // their constructors run.
        instance = this;

        // Initialize keys
        this.shulkerIdKey = new NamespacedKey(this, "shulker_id");
        this.lastModifiedKey = new NamespacedKey(this, "last_modified");

        // Initialize managers
        this.configManager = new ConfigManager(this);
        this.cooldownManager = new CooldownManager(this);
        this.shulkerDataManager = new ShulkerDataManager(this);
        this.guiManager = new GUIManager(this);
        // Kept in a field rather than created inline because BlockedItemsGUI reaches it through
        // getGuiListener to register itself in its open-GUI map.
        this.guiListener = new GUIListener(this);

        // Register listeners
        getServer().getPluginManager().registerEvents(new ShulkerListener(this), this);
        // Registers that same stored instance, so the events it receives and the getter share one
        // object.
        getServer().getPluginManager().registerEvents(guiListener, this);
        getServer().getPluginManager().registerEvents(new AntiDupeListener(this), this);

        // Register command
        MainCommand cmd = new MainCommand(this);
        // Requires "nestedshulkers" to be declared in the plugin descriptor, since getCommand
        // returns null otherwise; one MainCommand serves as both executor and tab completer.
        getCommand("nestedshulkers").setExecutor(cmd);
        getCommand("nestedshulkers").setTabCompleter(cmd);

        getLogger().info("NestedShulkers v1.1.0 enabled! Use /ns settings for admin GUI");
    }

    @Override
    public void onDisable() {
        // closeAll force-closes each online player's shulker stack, which writes edited contents
        // back into their inventory slots before shutdown.
        guiManager.closeAll();
        cooldownManager.clear();
    }

    public static NestedShulkers getInstance() {
        return instance;
    }

    public NamespacedKey getShulkerIdKey() {
        return shulkerIdKey;
    }

    public NamespacedKey getLastModifiedKey() {
        return lastModifiedKey;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public ShulkerDataManager getShulkerDataManager() {
        return shulkerDataManager;
    }

    public GUIManager getGuiManager() {
        return guiManager;
    }

    public GUIListener getGuiListener() {
        return guiListener;
    }

}
