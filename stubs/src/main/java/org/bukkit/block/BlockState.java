// Stand-in for the Paper server: a snapshot of a block's state, as an item's meta holds it.
package org.bukkit.block;

public interface BlockState {
}
