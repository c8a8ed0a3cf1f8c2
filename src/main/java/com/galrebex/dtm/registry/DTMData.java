/*
 * Registers one NeoForge data attachment type that lets an attachment holder, such as a living
 * entity, carry a DTMMobData object saved as NBT. The builder's factory supplies a fresh default
 * instance the first time data is read from a holder that has none, and the serializer converts to
 * and from a CompoundTag whenever the holder is saved or loaded.
 */
package com.galrebex.dtm.registry;

import com.galrebex.dtm.core.DTMMobData;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * 自定义数据附件 —— 通过 {@link AttachmentType} 给任意 {@link net.minecraft.world.entity.LivingEntity}
 * 挂载 {@link DTMMobData}。用法：
 * <pre>{@code
 * entity.setData(DTMData.MOB_DATA, data);        // 写
 * DTMMobData data = entity.getData(DTMData.MOB_DATA); // 读
 * }</pre>
 */
public final class DTMData {

    /**
     * 所有自定义 {@link net.neoforged.neoforge.attachment.AttachmentType} 的注册表。
     * 必须在模组总线上接入 {@link net.neoforged.bus.api.IEventBus}
     * （见 {@link #register(IEventBus)}），否则附件不会生效。
     */
    private static final DeferredRegister<AttachmentType<?>> TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "dtm");

    /**
     * 实体 DTM 专属数据附件，以 NBT 形式序列化。
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<DTMMobData>> MOB_DATA =
            TYPES.register("dtm_mob_data", () -> AttachmentType.builder(DTMMobData::new)
                    .serialize(new IAttachmentSerializer<CompoundTag, DTMMobData>() {
                        // Loading builds a new instance rather than reusing the factory default,
                        // then copies the stored values in through deserializeNBT.
                        @Override
                        public DTMMobData read(IAttachmentHolder holder, CompoundTag tag, HolderLookup.Provider provider) {
                            DTMMobData data = new DTMMobData();
                            data.deserializeNBT(tag);
                            return data;
                        }

                        // Saving is delegated entirely to DTMMobData, so its serializeNBT and
                        // deserializeNBT must agree on tag keys or the data will not survive a
                        // reload.
                        @Override
                        public CompoundTag write(DTMMobData data, HolderLookup.Provider provider) {
                            return data.serializeNBT();
                        }
                    })
                    .build());

    /** 在模组总线上接入 {@link AttachmentType} 注册表。 */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }

    private DTMData() {
    }
}
