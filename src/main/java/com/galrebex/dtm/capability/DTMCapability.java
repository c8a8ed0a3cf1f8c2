/*
 * Registers DTMMobData as a Forge capability on the mod bus and exposes its handle as INSTANCE for
 * other code to look up.
 */
package com.galrebex.dtm.capability;

import com.galrebex.dtm.core.DTMMobData;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dtm", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DTMCapability {
    /**
     * The anonymous CapabilityToken subclass carries the DTMMobData type argument, which is how
     * CapabilityManager knows which capability this handle refers to.
     */
    public static final Capability<DTMMobData> INSTANCE = CapabilityManager.get(new CapabilityToken<>() {});

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        // Without this registration during RegisterCapabilitiesEvent, INSTANCE is not tied to a
        // registered capability.
        event.register(DTMMobData.class);
    }
}
