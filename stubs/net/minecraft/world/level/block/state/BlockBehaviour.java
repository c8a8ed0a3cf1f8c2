/* Stand-in for the host (Minecraft): a block's properties. */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public static class Properties {
        boolean hasCollision = true;
        boolean solid = true;
        boolean air;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;

        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties p = new Properties();
            p.hasCollision = block.properties.hasCollision;
            p.solid = block.properties.solid;
            p.air = block.properties.air;
            p.destroyTime = block.properties.destroyTime;
            p.explosionResistance = block.properties.explosionResistance;
            p.soundType = block.properties.soundType;
            return p;
        }

        public Properties noCollission() { hasCollision = false; solid = false; return this; }
        public Properties noOcclusion() { solid = false; return this; }
        public Properties air() { air = true; return noCollission(); }
        public Properties strength(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; this.explosionResistance = explosionResistance; return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        /**
         * This stub does nothing here, unlike Minecraft, where noLootTable makes the block drop
         * nothing.
         */
        public Properties noLootTable() { return this; }
        public Properties sound(SoundType soundType) { this.soundType = soundType; return this; }
    }
}
