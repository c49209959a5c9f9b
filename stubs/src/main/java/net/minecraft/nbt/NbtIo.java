// Stand-in for Minecraft's net.minecraft.nbt.NbtIo (host stub; not Mojang's code).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Gzipped binary NBT: a named root compound; big-endian numbers; modified UTF-8 strings. */
public final class NbtIo
{
    private NbtIo()
    {
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException
    {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))))
        {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            writePayload(tag, out);
        }
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException
    {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path)))))
        {
            if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in, accounter);
        }
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException
    {
        switch (tag)
        {
            case ByteTag t -> out.writeByte(t.value());
            case IntTag t -> out.writeInt(t.value());
            case LongTag t -> out.writeLong(t.value());
            case StringTag t -> out.writeUTF(t.value());
            case ListTag t ->
            {
                byte type = t.isEmpty() ? 0 : t.getFirst().getId();
                for (Tag element : t) if (element.getId() != type) throw new IOException("Mixed element types in a list tag");
                out.writeByte(type);
                out.writeInt(t.size());
                for (Tag element : t) writePayload(element, out);
            }
            case CompoundTag t ->
            {
                for (String key : t.keySet())
                {
                    Tag value = t.get(key);
                    out.writeByte(value.getId());
                    out.writeUTF(key);
                    writePayload(value, out);
                }
                out.writeByte(0);
            }
        }
    }

    private static Tag readPayload(byte type, DataInput in, NbtAccounter accounter) throws IOException
    {
        switch (type)
        {
            case Tag.TAG_BYTE:
                accounter.accountBytes(9);
                return new ByteTag(in.readByte());
            case Tag.TAG_INT:
                accounter.accountBytes(12);
                return new IntTag(in.readInt());
            case Tag.TAG_LONG:
                accounter.accountBytes(16);
                return new LongTag(in.readLong());
            case Tag.TAG_STRING:
                String text = in.readUTF();
                accounter.accountBytes(36 + 2L * text.length());
                return new StringTag(text);
            case Tag.TAG_LIST:
                accounter.pushDepth();
                byte elementType = in.readByte();
                int size = in.readInt();
                if (size < 0 || elementType == 0 && size > 0) throw new IOException("Invalid list tag: type " + elementType + ", size " + size);
                accounter.accountBytes(37 + 4L * size);
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(elementType, in, accounter));
                accounter.popDepth();
                return list;
            case Tag.TAG_COMPOUND:
                accounter.pushDepth();
                accounter.accountBytes(48);
                CompoundTag compound = new CompoundTag();
                for (byte entryType; (entryType = in.readByte()) != 0; )
                {
                    String key = in.readUTF();
                    accounter.accountBytes(36 + 2L * key.length());
                    compound.put(key, readPayload(entryType, in, accounter));
                }
                accounter.popDepth();
                return compound;
            default:
                // Only byte, int, long, string, list and compound payloads are read here, and any
                // other id, such as a short, float, double or array tag, throws, while the game's
                // reader handles every tag type.
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
