/*
 * Turns the SDK's byte buffers into app values and back through static helpers. Most of the
 * helpers only forward to a few core methods: decodeBytes reads zero-terminated text, setString
 * writes it, parseLong and intToString handle config numbers, and objToBytes and fromBytes handle
 * structs. For structs, structFields collects the fields. Then write/writeValue or
 * read/readInto/readPrimitive walk them recursively over one shared little-endian ByteBuffer, so
 * nested structs and arrays sit inline in field order. No state is kept between calls.
 */
package convert;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Converts between the device SDK's byte buffers and the app's values: zero-terminated text in
 * fixed byte arrays, the SDK's structs (fields named st_N_name, laid out in the order of N,
 * little-endian, byte arrays at their full length), and the hex numbers ("0x00000007") of the
 * device configs.
 */
public class ByteConverter {

    /**
     * The charset name that bytesToString and the one-argument decodeBytes hand to the
     * two-argument form.
     */
    public static final String CHARSET = "UTF-8";

    // ---- text in byte arrays ----

    /** The text up to the first zero byte, UTF-8; "" for null. */
    public static String bytesToString(byte[] data) {
        // Goes through decodeBytes, so the text ends at the first zero byte: {0x41, 0x42, 0x00,
        // 0x43} gives "AB".
        return decodeBytes(data, CHARSET);
    }

    public static String decodeBytes(byte[] data) {
        return decodeBytes(data, CHARSET);
    }

    public static String decodeBytes(byte[] data, String charset) {
        if (data == null) {
            return "";
        }
        // n stops at the first zero byte or at the array's end, so an array without a zero is
        // decoded whole and an empty array gives "".
        int n = 0;
        while (n < data.length && data[n] != 0) {
            n++;
        }
        // An unknown or malformed charset name makes Charset.forName throw, and the same n bytes
        // are then decoded as UTF-8 instead.
        try {
            return new String(data, 0, n, Charset.forName(charset));
        } catch (Exception e) {
            return new String(data, 0, n, StandardCharsets.UTF_8);
        }
    }

    public static String bytesToStringSafe(byte[] data) {
        return bytesToString(data);
    }

    public static String toText(byte[] data) {
        return bytesToString(data);
    }

    public static String toStr(byte[] data) {
        return bytesToString(data);
    }

    /**
     * Unlike the byte[] overloads, this only formats the number in decimal: 7 gives "7".
     */
    public static String toStr(int value) {
        return String.valueOf(value);
    }

    public static String toJsonString(byte[] data) {
        return bytesToString(data);
    }

    public static String toDisplayString(byte[] data) {
        return bytesToString(data);
    }

    public static String convert(byte[] data) {
        return bytesToString(data);
    }

    public static String convertFileName(byte[] data) {
        return bytesToString(data);
    }

    /** Reads the 0-ended string at offset; len[0] gets the offset just past its 0 (the next string's). */
    public static String readString(byte[] data, int offset, int[] len) {
        // With data "AB\0CD\0" and offset 0, n stops at 2, len[0] becomes 3 and "AB" is returned;
        // a second call at offset 3 gives "CD" with len[0] at 6. len needs at least one slot.
        int n = offset;
        while (data != null && n < data.length && data[n] != 0) {
            n++;
        }
        // Set even when no zero is found, so text running to the array's end puts len[0] one past
        // data.length; null data leaves n at offset and gives offset + 1.
        len[0] = n + 1;
        return readString(data, offset, n - offset);
    }

    public static String readString(byte[] data, int offset, int len) {
        // An offset at or past the end gives "" before any indexing, and the window is clamped to
        // the array: offset 2 with len 10 on a 4-byte array reads only bytes 2 and 3.
        if (data == null || offset >= data.length) {
            return "";
        }
        int end = Math.min(data.length, offset + len);
        int n = offset;
        while (n < end && data[n] != 0) {
            n++;
        }
        // Decodes UTF-8 regardless of CHARSET, stopping early at a zero inside the window.
        return new String(data, offset, n - offset, StandardCharsets.UTF_8);
    }

    /** Drops the characters a device name can't show: control characters and the replacement mark. */
    public static String normalize(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= ' ' && c != '\uFFFD') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Writes the text UTF-8 into dst, zero-filled after it and cut to leave the last byte zero. */
    public static void setString(byte[] dst, String value) {
        if (dst == null) {
            return;
        }
        // Clearing first means a shorter value leaves none of the old bytes behind, and a null
        // value leaves dst all zeros.
        Arrays.fill(dst, (byte) 0);
        if (value == null) {
            return;
        }
        byte[] src = value.getBytes(StandardCharsets.UTF_8);
        // At most dst.length - 1 bytes are copied, keeping the last byte as terminator: "hello"
        // into a 4-byte array stores "hel" and a zero. A zero-length dst makes the count -1, and
        // arraycopy throws.
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length - 1));
    }

    public static void writeString(byte[] dst, String value) {
        setString(dst, value);
    }

    public static void copyString(byte[] dst, String value) {
        setString(dst, value);
    }

    public static void copyStringTo(byte[] dst, String value) {
        setString(dst, value);
    }

    public static void setBytes(byte[] dst, String value) {
        setString(dst, value);
    }

    public static void stringToBytes(byte[] dst, String value) {
        setString(dst, value);
    }

    /** Copies the text of src into dst. */
    public static void copyBytes(byte[] dst, byte[] src) {
        // Goes through text, so src is read only up to its first zero and then rewritten into dst
        // with dst's own cut and terminator.
        setString(dst, bytesToString(src));
    }

    /** The text as the SDK's account calls take it: UTF-8 text passed through unchanged. */
    public static String encode(String s) {
        // Null becomes ""; any other string is returned as the same object.
        return s == null ? "" : s;
    }

    public static String encodeString(String s) {
        return encode(s);
    }

    public static String encodeUserName(String s) {
        return encode(s);
    }

    public static String convert(String s) {
        return encode(s);
    }

    public static String decode(String s) {
        return s == null ? "" : s;
    }

    // ---- hex numbers of the configs ----

    /** "0x1F" or "31" as a number; 0 when it isn't one. */
    public static long parseLong(String s) {
        // Null, text that is not a number and a bare "0x" all give 0, so a result of 0 may also
        // mean the text was not a number.
        if (s == null) {
            return 0;
        }
        s = s.trim();
        try {
            // Only a 0x or 0X prefix selects hex, after trimming: "0x1F" gives 31, "31" gives 31,
            // and "1F" fails decimal parsing and gives 0.
            if (s.startsWith("0x") || s.startsWith("0X")) {
                return Long.parseLong(s.substring(2), 16);
            }
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String s) {
        // Keeps the low 32 bits: "0xFFFFFFFF" parses to 4294967295 and becomes -1, which
        // intToString turns back into "0xFFFFFFFF".
        return (int) parseLong(s);
    }

    public static int parseInt(String s) {
        return toInt(s);
    }

    public static int bytesToInt(String s) {
        return toInt(s);
    }

    public static int parseMask(String s) {
        return toInt(s);
    }

    public static int fromFlagValue(String s) {
        return toInt(s);
    }

    public static int toUnsignedInt(String s) {
        return toInt(s);
    }

    public static long toLong(String s) {
        return parseLong(s);
    }

    public static long parseNumber(String s) {
        return parseLong(s);
    }

    /** A size the device gives in megabytes, as a number. */
    public static long toMegabytes(String s) {
        // No unit conversion happens here: "0x400" gives 1024, the same as parseLong.
        return parseLong(s);
    }

    /** The number as the configs write it: "0x00000007". */
    public static String intToString(int value) {
        // Writes eight upper-case hex digits of the 32-bit pattern, so 7 gives "0x00000007" and -1
        // gives "0xFFFFFFFF".
        return String.format(Locale.ENGLISH, "0x%08X", value);
    }

    public static String intToBytes(int value) {
        return intToString(value);
    }

    public static String toMask(int value) {
        return intToString(value);
    }

    public static String toFlagValue(int value) {
        return intToString(value);
    }

    // ---- structs ----

    public static List<Field> structFields(Class<?> type) {
        // Walks the class and each superclass up to Object, keeping instance fields named
        // st_<digits>_..., and makes them accessible so private fields can be read and set.
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().matches("st_\\d+_.*")) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        // Sorts by the number between the first two underscores as an int, so st_10_c comes after
        // st_2_b, which a string sort would not give.
        fields.sort(Comparator.comparingInt(f -> Integer.parseInt(f.getName().split("_")[1])));
        return fields;
    }

    /** The size of the struct's bytes. */
    public static int sizeOf(Object struct) {
        // Found by serializing the whole struct, so the size follows its current contents: a null
        // array or nested struct field adds no bytes.
        return objToBytes(struct).length;
    }

    public static byte[] objToBytes(Object struct) {
        // Each call gets a new 1 MiB (1 << 20 bytes) scratch buffer; a struct that writes more
        // makes a put throw BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
        try {
            write(buffer, struct);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Only the written bytes are returned, and position gives their count: a struct of one int
        // and one short gives 6 bytes.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    public static byte[] objectToBytes(Object struct) {
        return objToBytes(struct);
    }

    public static byte[] structToBytes(Object struct) {
        return objToBytes(struct);
    }

    public static byte[] toBytes(Object struct) {
        return objToBytes(struct);
    }

    public static byte[] getBytes(Object struct) {
        return objToBytes(struct);
    }

    public static byte[] serialize(Object struct) {
        return objToBytes(struct);
    }

    public static byte[] toDeviceBytes(Object struct) {
        return objToBytes(struct);
    }

    public static byte[] toDeviceKey(Object struct) {
        return objToBytes(struct);
    }

    /**
     * Fills the struct, or each element of an array of structs in turn, from the bytes; returns
     * the number of bytes read. Bytes that run out leave the remaining fields as they were.
     */
    public static int fromBytes(Object target, byte[] data) {
        if (target == null || data == null) {
            return 0;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        try {
            if (target.getClass().isArray()) {
                // Elements are filled one after another from the same buffer; the loop stops once
                // the bytes are used up, even if elements remain.
                for (int i = 0; i < Array.getLength(target) && buffer.hasRemaining(); i++) {
                    Object element = Array.get(target, i);
                    if (element == null) {
                        // A null element is replaced by a new instance from the component type's
                        // no-argument constructor, so that type needs one.
                        element = target.getClass().getComponentType().getDeclaredConstructor().newInstance();
                        Array.set(target, i, element);
                    }
                    read(buffer, element);
                }
            } else {
                read(buffer, target);
            }
        } catch (java.nio.BufferUnderflowException e) {
            // Fewer bytes than the struct: the rest stays as it was.
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A get that lacks bytes throws before moving position, so the count covers only whole
        // values: 5 bytes into an int and a short return 4 and leave the short as it was.
        return buffer.position();
    }

    public static int bytesToObject(Object target, byte[] data) {
        return fromBytes(target, data);
    }

    public static int bytesToStruct(Object target, byte[] data) {
        return fromBytes(target, data);
    }

    public static int bytesToObjs(Object target, byte[] data) {
        return fromBytes(target, data);
    }

    public static int bytesToArray(Object target, byte[] data) {
        return fromBytes(target, data);
    }

    public static int toObject(Object target, byte[] data) {
        return fromBytes(target, data);
    }

    public static int deserialize(Object target, byte[] data) {
        return fromBytes(target, data);
    }

    public static int fillStruct(Object target, byte[] data) {
        return fromBytes(target, data);
    }

    public static int fillFromBytes(Object target, byte[] data) {
        return fromBytes(target, data);
    }

    public static int parseConfig(Object target, byte[] data) {
        return fromBytes(target, data);
    }

    public static void write(ByteBuffer buffer, Object struct) throws IllegalAccessException {
        for (Field f : structFields(struct.getClass())) {
            writeValue(buffer, f.getType(), f.get(struct));
        }
    }

    public static void writeValue(ByteBuffer buffer, Class<?> type, Object value) throws IllegalAccessException {
        if (type == int.class) {
            // Each primitive takes its Java width: int 4, short 2, long 8, float 4, double 8
            // bytes.
            buffer.putInt(value == null ? 0 : (Integer) value);
        } else if (type == short.class) {
            buffer.putShort(value == null ? 0 : (Short) value);
        } else if (type == long.class) {
            buffer.putLong(value == null ? 0 : (Long) value);
        } else if (type == byte.class) {
            buffer.put(value == null ? 0 : (Byte) value);
        } else if (type == boolean.class) {
            // boolean and char each take a single byte: true is 1 and false is 0, and a char keeps
            // its low 8 bits, so 'A' writes 0x41.
            buffer.put((byte) (value != null && (Boolean) value ? 1 : 0));
        } else if (type == char.class) {
            buffer.put((byte) (value == null ? 0 : (Character) value));
        } else if (type == float.class) {
            buffer.putFloat(value == null ? 0 : (Float) value);
        } else if (type == double.class) {
            buffer.putDouble(value == null ? 0 : (Double) value);
        } else if (type.isArray()) {
            // Arrays are written element by element at their full length with no length prefix; a
            // null array writes nothing, which moves later fields up.
            if (value != null) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    writeValue(buffer, type.getComponentType(), Array.get(value, i));
                }
            }
        } else if (value != null) {
            // Any other type is written inline as a nested struct; a null one writes nothing.
            write(buffer, value);
        }
    }

    public static void read(ByteBuffer buffer, Object struct) throws ReflectiveOperationException {
        for (Field f : structFields(struct.getClass())) {
            Class<?> type = f.getType();
            // Arrays are filled in place, so an array field must already hold an array of the
            // wanted length, and that length decides how many bytes it reads.
            if (type.isArray() || !type.isPrimitive()) {
                Object value = f.get(struct);
                if (value == null && !type.isArray()) {
                    // A null nested struct gets a new instance before reading; a null array stays
                    // null and reads no bytes, mirroring writeValue.
                    value = type.getDeclaredConstructor().newInstance();
                    f.set(struct, value);
                }
                if (value != null) {
                    readInto(buffer, type, value);
                }
            } else {
                // readPrimitive returns a boxed value, which Field.set unboxes into the primitive
                // field.
                f.set(struct, readPrimitive(buffer, type));
            }
        }
    }

    public static void readInto(ByteBuffer buffer, Class<?> type, Object value) throws ReflectiveOperationException {
        if (!type.isArray()) {
            read(buffer, value);
            return;
        }
        Class<?> component = type.getComponentType();
        for (int i = 0; i < Array.getLength(value); i++) {
            if (component.isPrimitive()) {
                Array.set(value, i, readPrimitive(buffer, component));
            } else {
                Object element = Array.get(value, i);
                if (element == null && !component.isArray()) {
                    element = component.getDeclaredConstructor().newInstance();
                    Array.set(value, i, element);
                }
                if (element != null) {
                    readInto(buffer, component, element);
                }
            }
        }
    }

    public static Object readPrimitive(ByteBuffer buffer, Class<?> type) {
        if (type == int.class) {
            return buffer.getInt();
        } else if (type == short.class) {
            return buffer.getShort();
        } else if (type == long.class) {
            return buffer.getLong();
        } else if (type == byte.class) {
            return buffer.get();
        } else if (type == boolean.class) {
            return buffer.get() != 0;
        } else if (type == char.class) {
            return (char) buffer.get();
        } else if (type == float.class) {
            return buffer.getFloat();
        }
        // Any type not matched above is read as an 8-byte double; read and readInto only pass
        // primitive types here.
        return buffer.getDouble();
    }
}
