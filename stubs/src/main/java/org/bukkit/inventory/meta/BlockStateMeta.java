// Stand-in for the Paper server: the meta of an item that holds a block's state; the state is a snapshot,
// so changes to it stick only after setBlockState.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;

public class BlockStateMeta extends ItemMeta {

    private ShulkerBox state;

    public BlockStateMeta(ShulkerBox state) {
        this.state = state;
    }

    public BlockState getBlockState() {
        return state.copy();
    }

    public void setBlockState(BlockState state) {
        this.state = ((ShulkerBox) state).copy();
    }

    @Override
    public BlockStateMeta clone() {
        BlockStateMeta copy = (BlockStateMeta) super.clone();
        copy.state = state.copy();
        return copy;
    }
}
