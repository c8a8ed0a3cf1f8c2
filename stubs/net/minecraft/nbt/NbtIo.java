/* Stand-in for the host (Minecraft): writes a compound tag to bytes and reads it back, keeping each value's type. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public final class NbtIo {
    private NbtIo() {}

    /**
     * The byte layout is this stub's own, not the host's NBT format: an entry count, then each key
     * and a value marked by this code's own type bytes.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeInt(tag.values.size());
        for (Map.Entry<String, Object> entry : tag.values.entrySet()) {
            out.writeUTF(entry.getKey());
            writeValue(entry.getValue(), out);
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int i = in.readInt(); i > 0; i--) tag.values.put(in.readUTF(), readValue(in));
        return tag;
    }

    private static void writeValue(Object value, DataOutput out) throws IOException {
        if (value instanceof String s) { out.writeByte(0); out.writeUTF(s); }
        else if (value instanceof Integer i) { out.writeByte(1); out.writeInt(i); }
        else if (value instanceof Long l) { out.writeByte(2); out.writeLong(l); }
        else if (value instanceof Float f) { out.writeByte(3); out.writeFloat(f); }
        else if (value instanceof Double d) { out.writeByte(4); out.writeDouble(d); }
        else if (value instanceof Boolean b) { out.writeByte(5); out.writeBoolean(b); }
        else if (value instanceof UUID u) { out.writeByte(6); out.writeLong(u.getMostSignificantBits()); out.writeLong(u.getLeastSignificantBits()); }
        else if (value instanceof CompoundTag c) { out.writeByte(7); write(c, out); }
        else if (value instanceof ListTag list) { out.writeByte(8); out.writeInt(list.size()); for (Tag t : list) writeValue(t, out); }
        else if (value instanceof StringTag s) { out.writeByte(9); out.writeUTF(s.getAsString()); }
        else if (value instanceof LongTag l) { out.writeByte(10); out.writeLong(l.getAsLong()); }
        else throw new IOException("Cannot write tag value " + value);
    }

    private static Object readValue(DataInput in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case 0: return in.readUTF();
            case 1: return in.readInt();
            case 2: return in.readLong();
            case 3: return in.readFloat();
            case 4: return in.readDouble();
            case 5: return in.readBoolean();
            case 6: return new UUID(in.readLong(), in.readLong());
            case 7: return read(in);
            case 8: {
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add((Tag) readValue(in));
                return list;
            }
            case 9: return StringTag.valueOf(in.readUTF());
            case 10: return LongTag.valueOf(in.readLong());
            default: throw new IOException("Unknown tag value type " + type);
        }
    }
}
