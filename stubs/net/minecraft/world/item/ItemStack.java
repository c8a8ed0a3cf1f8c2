/* Stand-in for the host (Minecraft): a count of one item. */
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return count; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }
    /**
     * Copying an empty stack gives a new stack here, where Minecraft returns EMPTY.
     */
    public ItemStack copy() { return new ItemStack(item, count); }
}
