// Stand-in for Minecraft 26.1's RegistryFriendlyByteBuf (not the real code): a growable byte buffer (write, then read back).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private byte[] data = new byte[32];
    private int writeIndex;
    private int readIndex;

    public void writeByte(int b) {
        if (writeIndex == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[writeIndex++] = (byte) b;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return data[readIndex++];
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    /**
     * Minecraft's VarInt reader fails after five bytes, but this loop keeps reading however many
     * continuation bytes come.
     */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** UTF-8 bytes after their length; more than maxLength chars cannot be encoded. */
    public void writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        for (byte b : bytes) {
            writeByte(b);
        }
    }

    /**
     * Minecraft's readUtf rejects strings over 32767 characters, but this stub checks no length on
     * reading.
     */
    public String readUtf() {
        int n = readVarInt();
        String s = new String(data, readIndex, n, StandardCharsets.UTF_8);
        readIndex += n;
        return s;
    }
}
