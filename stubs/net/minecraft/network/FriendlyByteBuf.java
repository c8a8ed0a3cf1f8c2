/* Stand-in for the host (Minecraft): a byte buffer that is written in full, then read back in the same order. */
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private interface Io<T> { T run() throws IOException; }

    private static <T> T io(Io<T> action) {
        try {
            return action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private DataInputStream in() {
        // Unlike the host's buffer, the first read takes a snapshot of the bytes written so far,
        // so anything written after it is never read.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }

    public int writerIndex() { return bytes.size(); }

    public FriendlyByteBuf writeInt(int value) { io(() -> { out.writeInt(value); return null; }); return this; }
    public int readInt() { return io(() -> in().readInt()); }
    public FriendlyByteBuf writeBoolean(boolean value) { io(() -> { out.writeBoolean(value); return null; }); return this; }
    public boolean readBoolean() { return io(() -> in().readBoolean()); }

    /** Seven bits a byte, the high bit set while more follow. */
    public FriendlyByteBuf writeVarInt(int value) {
        io(() -> {
            int rest = value;
            while ((rest & ~0x7F) != 0) { out.writeByte((rest & 0x7F) | 0x80); rest >>>= 7; }
            out.writeByte(rest);
            return null;
        });
        return this;
    }

    public int readVarInt() {
        return io(() -> {
            int value = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 35) throw new IOException("VarInt too big");
                byte b = in().readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
            }
        });
    }

    public FriendlyByteBuf writeUUID(UUID uuid) { io(() -> { out.writeLong(uuid.getMostSignificantBits()); out.writeLong(uuid.getLeastSignificantBits()); return null; }); return this; }
    public UUID readUUID() { return io(() -> new UUID(in().readLong(), in().readLong())); }

    /** A tag, or none: a leading flag tells which. */
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        // The host marks a missing tag with an end tag, not a boolean flag.
        io(() -> { out.writeBoolean(tag != null); if (tag != null) NbtIo.write(tag, out); return null; });
        return this;
    }

    public CompoundTag readNbt() { return io(() -> in().readBoolean() ? NbtIo.read(in()) : null); }
}
