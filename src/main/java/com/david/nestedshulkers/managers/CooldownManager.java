/*
 * Records per player UUID, in memory only, when they last acted and answers whether the configured
 * cooldown is still running. Entries stay until clear, and the length is read from ConfigManager
 * on every check, so a changed setting applies to stored timestamps.
 */
package com.david.nestedshulkers.managers;

import com.david.nestedshulkers.NestedShulkers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class CooldownManager {
    
    private final NestedShulkers plugin;
    private final Map<UUID, Long> cooldowns;
    
    public CooldownManager(NestedShulkers plugin) {
        this.plugin = plugin;
        this.cooldowns = new HashMap<>();
    }
    
    public boolean isOnCooldown(Player player) {
        // Holders of the bypass permission are never on cooldown.
        if (player.hasPermission("nestedshulkers.bypass.cooldown")) {
            return false;
        }
        
        UUID uuid = player.getUniqueId();
        if (!cooldowns.containsKey(uuid)) {
            return false;
        }
        
        long lastUse = cooldowns.get(uuid);
        long now = System.currentTimeMillis();
        // Multiplying by 1000L keeps the product in long arithmetic, so large second counts cannot
        // overflow int.
        long cooldownMs = plugin.getConfigManager().getCooldownSeconds() * 1000L;
        
        return (now - lastUse) < cooldownMs;
    }
    
    public int getRemaining(Player player) {
        UUID uuid = player.getUniqueId();
        if (!cooldowns.containsKey(uuid)) {
            return 0;
        }
        
        long lastUse = cooldowns.get(uuid);
        long now = System.currentTimeMillis();
        long cooldownMs = plugin.getConfigManager().getCooldownSeconds() * 1000L;
        long remaining = cooldownMs - (now - lastUse);
        
        // Rounds up, e.g. a 1 s cooldown used 400 ms ago leaves 600 ms, reported as 1 second.
        return (int) Math.ceil(remaining / 1000.0);
    }
    
    public void setCooldown(Player player) {
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }
    
    public void clear() {
        cooldowns.clear();
    }
}
