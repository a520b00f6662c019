/*
 * A static initializer builds a DES key from a 64-bit seed, decrypts two encoded strings into
 * fourteen texts, and parses each one as a UUID into the public fields uuidSlot0 to uuidSlot13.
 * The same initializer sets the static initialized flag, which getInitialized and isUninitialized
 * report. decodeUtf8 turns each decrypted byte array into a string. Any throwable during setup is
 * rethrown unchecked, so loading the class fails.
 */
package com.jetbrains.keys;

import app.errors.GuardException;
import app.table.BitVector;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KeyUuids {

    // Decrypts the UUID constants with a DES key derived from a seed value.
    static {
        try {
            long seed;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            byte[] keyBytes;
            int index;
            String encoded1;
            int length1;
            char chunk1;
            int pos1;
            String encoded2;
            int length2;
            char chunk2;
            int pos2;
            String[] strings;
            // The seed combines a constant with a value derived through BitVector, and it alone
            // fixes the DES key built below.
            seed = 0x4a8b80efa61L^BitVector.pairOf(1111898188994694686L,-1124865937546996836L,null).derive(102527118477972L);
            // The flag is set before any cipher work, so getInitialized reports true from here on.
            setInitialized(true);
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            keyFactory = SecretKeyFactory.getInstance("DES");
            keyBytes = new byte[8];
            index = 0;
            // Each key byte is one byte of the seed, most significant first: shifting left by
            // index*8 and then unsigned right by 56 isolates it, so index 1 takes seed bits 55 to
            // 48.
            keyBytes[0] = (byte)(seed>>>56);
            while (++index<8) {
                keyBytes[index] = (byte)(seed<<(index*8)>>>56);
            }
            // The IV is fixed, so a given seed always yields the same plaintexts.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // There are fourteen slots, one per UUID field, and slot runs on from the first loop
            // into the second.
            strings = new String[14];
            int slot = 0;
            encoded1 = "";
            length1 = encoded1.length();
            chunk1 = '(';
            // The encoded text is a run of records: each length char is followed by that many
            // ciphertext chars, and the first record's length comes from the initial chunk value.
            // Starting at -1 lets pos++ step over each length char.
            pos1 = -1;
            while (true) {
              pos1++;
              // ISO-8859-1 maps each char to the single byte with the same value, recovering the
              // raw ciphertext for one doFinal call.
              strings[slot++] = decodeUtf8(cipher.doFinal(encoded1.substring(pos1, pos1 + chunk1).getBytes("ISO-8859-1"))).intern();
              if ((pos1 += chunk1) >= length1) {
                  break;
              }
              chunk1 = encoded1.charAt(pos1);
            }
            encoded2 = "";
            length2 = encoded2.length();
            chunk2 = '(';
            pos2 = -1;
            while (true) {
              pos2++;
              strings[slot++] = decodeUtf8(cipher.doFinal(encoded2.substring(pos2, pos2 + chunk2).getBytes("ISO-8859-1"))).intern();
              if ((pos2 += chunk2) >= length2) {
                  break;
              }
              chunk2 = encoded2.charAt(pos2);
            }
            // UUID.fromString throws on malformed text, and the catch below passes that on
            // unchanged.
            uuidSlot0 = UUID.fromString(strings[0]);
            uuidSlot1 = UUID.fromString(strings[1]);
            uuidSlot2 = UUID.fromString(strings[2]);
            uuidSlot3 = UUID.fromString(strings[3]);
            uuidSlot4 = UUID.fromString(strings[4]);
            uuidSlot5 = UUID.fromString(strings[5]);
            uuidSlot6 = UUID.fromString(strings[6]);
            uuidSlot7 = UUID.fromString(strings[7]);
            uuidSlot8 = UUID.fromString(strings[8]);
            uuidSlot9 = UUID.fromString(strings[9]);
            uuidSlot10 = UUID.fromString(strings[10]);
            uuidSlot11 = UUID.fromString(strings[11]);
            uuidSlot12 = UUID.fromString(strings[12]);
            uuidSlot13 = UUID.fromString(strings[13]);
        } catch (Throwable thrown) {
            // rethrow is declared to return RuntimeException only so this throw statement
            // compiles, but it throws the caught throwable itself.
            throw rethrow(thrown);
        }
    }

    public static UUID uuidSlot0;
    public static UUID uuidSlot1;
    public static UUID uuidSlot2;
    public static UUID uuidSlot3;
    public static UUID uuidSlot4;
    public static UUID uuidSlot5;
    public static UUID uuidSlot6;
    public static UUID uuidSlot7;
    public static UUID uuidSlot8;
    public static UUID uuidSlot9;
    public static UUID uuidSlot10;
    public static UUID uuidSlot11;
    public static UUID uuidSlot12;
    public static UUID uuidSlot13;

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean getInitialized() {
        return initialized;
    }

    private static boolean initialized;

    /**
     * Check whether the initialized flag is not set.
     *
     * @return true if the flag is not set.
     */
    public static boolean isUninitialized() {
        boolean initializedNow = getInitialized();
        try {
            if (!initializedNow) {
                return true;
            }
            return false;
        } catch (GuardException error) {
            throw passThrough(error);
        }
    }
    private static GuardException passThrough(GuardException error) {
        return error;
    }

    /**
     * Decodes one-, two- and three-byte UTF-8 sequences by hand. For example, 0xc3 0xa9 gives
     * (0x03<<6)|0x29 = 0xe9. The count of chars written trims the result.
     */
    private static String decodeUtf8(byte[] bytes) {
        int consumed = 0, len;
        char[] res = new char[len = bytes.length];
        for (int i = 0; i < len; i++) {
            int lead = 0xff & bytes[i];
            if (lead < 0xc0) {
                res[consumed++] = (char) lead;
            } else if (lead < 0xe0) {
                // two-byte sequence
                char high = (char) ((lead & 0x1f) << 6);
                i++;
                res[consumed++] = (char) (high | (bytes[i] & 0x3f));
            } else if (i < len - 2) {
                // three-byte sequence
                char high = (char) ((lead & 0x0f) << 12);
                i++;
                char middle = (char) (high | (bytes[i] & 0x3f) << 6);
                i++;
                res[consumed++] = (char) (middle | (bytes[i] & 0x3f));
            }
        }
        return new String(res, 0, consumed);
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure removes the cast to T, so checked throwables propagate without being declared.
        throw (T) thrown;
    }

}
