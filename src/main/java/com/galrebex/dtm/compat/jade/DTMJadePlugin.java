/*
 * Registers the single DTMJadeEntityProvider instance with Jade for every LivingEntity, both as
 * the server data provider that fills the synced tag and as the client component that draws the
 * tooltip from it.
 */
package com.galrebex.dtm.compat.jade;

import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public final class DTMJadePlugin implements IWailaPlugin {

    @Override
    public void register(final IWailaCommonRegistration registration) {
        registration.registerEntityDataProvider(DTMJadeEntityProvider.INSTANCE, LivingEntity.class);
    }

    @Override
    public void registerClient(final IWailaClientRegistration registration) {
        registration.registerEntityComponent(DTMJadeEntityProvider.INSTANCE, LivingEntity.class);
    }
}
