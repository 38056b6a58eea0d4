// Stand-in for the Paper server: the hand an interaction was made with.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
