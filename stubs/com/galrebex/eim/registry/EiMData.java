/* Stand-in for the EiM mod (another mod, not served): its mob data attachment. */
package com.galrebex.eim.registry;

import com.galrebex.eim.core.EiMMobData;

import net.neoforged.neoforge.attachment.AttachmentType;

public final class EiMData {
    public static final AttachmentType<EiMMobData> MOB_DATA = AttachmentType.builder(EiMMobData::new).build();

    private EiMData() {}
}
