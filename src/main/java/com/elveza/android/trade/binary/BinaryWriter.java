/*
 * Builds a little-endian binary payload in memory. Each primitive write goes through a
 * DataOutputStream onto a ByteArrayOutputStream, and toByteArray returns everything written so
 * far. Integers are split into bytes by hand, least significant byte first, instead of using
 * DataOutputStream's big-endian methods. Arrays, matrices and strings can carry a 2-byte count
 * prefix written by writeLength. Call close only after the bytes have been read.
 */
package com.elveza.android.trade.binary;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BinaryWriter {
        private int length;
        public static final byte TYPE_DEFAULT = 0;
        private byte type = TYPE_DEFAULT;

        private ByteArrayOutputStream buffer;
        private DataOutputStream output;

        public BinaryWriter() {
                buffer = new ByteArrayOutputStream();
                output = new DataOutputStream(buffer);
        }

        /**
         * length and type are only stored for getLength and getType; none of the write methods
         * puts them into the buffer.
         */
        public BinaryWriter(int length) {
                buffer = new ByteArrayOutputStream();
                output = new DataOutputStream(buffer);
                this.length = length;
        }

        public BinaryWriter(int length, byte type) {
                this.type = type;
                buffer = new ByteArrayOutputStream();
                output = new DataOutputStream(buffer);
                this.length = length;
        }

        public void setType(byte type) {
                this.type = type;
        }

        public byte getType() {
                return type;
        }

        public int getLength() {
                return length;
        }

        /**
         * A count goes out as a 2-byte little-endian short, so only its low 16 bits survive;
         * 70000, for example, is written as 4464.
         */
        public void writeLength(int length) {
                writeShort(length);
        }

        /**
         * An I/O failure is rethrown as an unchecked RuntimeException, so callers need no try
         * block.
         */
        public void writeBoolean(boolean v) {
                try {
                        output.writeBoolean(v);
                } catch (Exception e) {
                        throw new RuntimeException();
                }
        }

        public void writeBooleanArray(boolean[] array) {
                writeLength(array.length);
                for (int i = 0; i < array.length; i++) {
                        writeBoolean(array[i]);
                }
        }

        /**
         * Writes the row count, then the column count of row 0 (only when there is at least one
         * row), then every cell row by row. An empty matrix is just a 2-byte zero. Every row is
         * read with row 0's length, so a shorter row throws ArrayIndexOutOfBoundsException and the
         * extra cells of a longer row are not written.
         */
        public void writeBooleanMatrix(boolean[][] matrix) {
                writeLength(matrix.length);
                if (matrix.length > 0) {
                        writeLength(matrix[0].length);
                }
                for (int r = 0; r < matrix.length; r++) {
                        for (int c = 0; c < matrix[0].length; c++) {
                                writeBoolean(matrix[r][c]);
                        }
                }
        }

        /**
         * DataOutputStream.writeByte keeps only the low 8 bits, so 300 is written as 44.
         */
        public void writeByte(int v) {
                try {
                        output.writeByte(v);
                } catch (Exception e) {
                        throw new RuntimeException();
                }
        }

        public void writeBytes(byte[] v) {
                try {
                        output.write(v);
                } catch (Exception e) {
                        throw new RuntimeException();
                }
        }

        public void writeByteArrayPrefixed(int[] array) {
                writeLength(array.length);
                for (int i = 0; i < array.length; i++) {
                        writeByte(array[i]);
                }
        }

        /**
         * No count prefix, so the reader must learn the count elsewhere; compare
         * writeByteArrayPrefixed.
         */
        public void writeByteArray(int[] array) {
                for (int i = 0; i < array.length; i++) {
                        writeByte(array[i]);
                }
        }

        /**
         * Same layout as writeBooleanMatrix, with one byte per cell.
         */
        public void writeByteMatrixPrefixed(int[][] matrix) {
                writeLength(matrix.length);
                if (matrix.length > 0) {
                        writeLength(matrix[0].length);
                }
                for (int r = 0; r < matrix.length; r++) {
                        for (int c = 0; c < matrix[0].length; c++) {
                                writeByte(matrix[r][c]);
                        }
                }
        }

        public void writeByteValues(int[] matrix) {
                for (int i = 0; i < matrix.length; i++) {
                        writeByte(matrix[i]);
                }
        }

        /**
         * A null array writes nothing instead of throwing.
         */
        public void writeRawBytes(byte[] ba) {
                int length = ba == null ? 0 : ba.length;
                for (int i = 0; i < length; i++) {
                        writeByte(ba[i]);
                }
        }

        /**
         * Low byte first: 0x1234 is written as 0x34 and then 0x12. Bits above the 16th are
         * dropped.
         */
        public void writeShort(int v) {
                try {
                        output.write((v >>> 0) & 0xFF);
                        output.write((v >>> 8) & 0xFF);
                } catch (Exception e) {
                        throw new RuntimeException();
                }
        }

        public void writeShortArrayPrefixed(int[] array) {
                writeLength(array.length);
                for (int i = 0; i < array.length; i++) {
                        writeShort(array[i]);
                }
        }

        /**
         * Same layout as writeBooleanMatrix, with two bytes per cell.
         */
        public void writeShortMatrixPrefixed(int[][] matrix) {
                writeLength(matrix.length);
                if (matrix.length > 0) {
                        writeLength(matrix[0].length);
                }
                for (int r = 0; r < matrix.length; r++) {
                        for (int c = 0; c < matrix[0].length; c++) {
                                writeShort(matrix[r][c]);
                        }
                }
        }

        /**
         * Four bytes, least significant first; 1 is written as 01 00 00 00.
         */
        public void writeInt(int v) {
                try {
                        output.write((v >>> 0) & 0xFF);
                        output.write((v >>> 8) & 0xFF);
                        output.write((v >>> 16) & 0xFF);
                        output.write((v >>> 24) & 0xFF);
                } catch (Exception e) {
                        throw new RuntimeException();
                }
        }

        public void writeIntArrayPrefixed(int[] array) {
                writeLength(array.length);
                for (int i = 0; i < array.length; i++) {
                        writeInt(array[i]);
                }
        }

        /**
         * Same layout as writeBooleanMatrix, with four bytes per cell.
         */
        public void writeIntMatrixPrefixed(int[][] matrix) {
                writeLength(matrix.length);
                if (matrix.length > 0) {
                        writeLength(matrix[0].length);
                }
                for (int r = 0; r < matrix.length; r++) {
                        for (int c = 0; c < matrix[0].length; c++) {
                                writeInt(matrix[r][c]);
                        }
                }
        }

        /**
         * Returns the smallest signed width in bytes that holds the value: 100 gives 1, 200 gives
         * 2 because it is above 127, and 40000 gives 4 because it is above 32767.
         */
        private int byteWidth(int value) {
                if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
                        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
                                return 4;
                        } else {
                                return 2;
                        }
                } else {
                        return 1;
                }
        }

        /**
         * Writes one width byte chosen from extremeValue, then the matrix with that many bytes per
         * cell. extremeValue must be the value that needs the most room, because a wider cell
         * loses its high bytes. For example, extremeValue 200 selects width 2, so a 2x3 matrix
         * takes 1 + 2 + 2 + 12 = 17 bytes.
         */
        public void writeSizedIntMatrix(int[][] matrix, int extremeValue) {
                int width = byteWidth(extremeValue);
                writeByte(width);
                if (width == 1) {
                        writeByteMatrixPrefixed(matrix);
                } else if (width == 2) {
                        writeShortMatrixPrefixed(matrix);
                } else {
                        writeIntMatrixPrefixed(matrix);
                }
        }

        /**
         * Eight bytes, least significant first, in the same order as writeInt.
         */
        public void writeLong(long v) {
                try {
                        output.write((int) ((v >>> 0) & 0xFF));
                        output.write((int) ((v >>> 8) & 0xFF));
                        output.write((int) ((v >>> 16) & 0xFF));
                        output.write((int) ((v >>> 24) & 0xFF));
                        output.write((int) ((v >>> 32) & 0xFF));
                        output.write((int) ((v >>> 40) & 0xFF));
                        output.write((int) ((v >>> 48) & 0xFF));
                        output.write((int) ((v >>> 56) & 0xFF));
                } catch (Exception e) {
                        throw new RuntimeException();
                }
        }

        /**
         * Writes the raw UTF-8 bytes with no length, so the reader needs the size from elsewhere.
         * If encoding throws, for example on null, nothing is written.
         */
        public void writeString(String str) {
                try {
                        byte[] encodedStrBytes = str.getBytes("UTF-8");
                        output.write(encodedStrBytes);
                } catch (Exception e) {

                }
        }

        /**
         * The prefix is the UTF-8 byte count, not the character count: "é" gives a prefix of 2
         * followed by 2 bytes.
         */
        public void writeStringPrefixed(String str) {
                try {
                        byte[] encodedStrBytes = str.getBytes("UTF-8");
                        writeLength(encodedStrBytes.length);
                        output.write(encodedStrBytes);
                } catch (Exception e) {

                }

        }

        /**
         * The prefix is the length argument as given and is not measured from the encoded bytes,
         * so the caller passes the byte count a reader should consume.
         */
        public void writeStringWithLength(String str, int length) {
                try {
                        byte[] encodedStrBytes = str.getBytes("UTF-8");
                        writeLength(length);
                        output.write(encodedStrBytes);
                } catch (Exception e) {

                }
        }

        /**
         * A null element is written as an empty string with prefix 0, so the number of entries
         * always matches array.length.
         */
        public void writeStringArrayPrefixed(String[] array) {
                writeLength(array.length);
                for (int i = 0; i < array.length; i++) {
                        writeStringPrefixed(array[i] == null ? "" : array[i]);
                }
        }

        /**
         * Each row carries its own count, so rows may differ in length, unlike in the numeric
         * matrix writers.
         */
        public void writeStringMatrixPrefixed(String[][] matrix) {
                writeLength(matrix.length);
                for (int r = 0; r < matrix.length; r++) {
                        writeStringArrayPrefixed(matrix[r]);
                }
        }

        public void writeBytesPrefixed(byte[] array) {
                writeLength(array.length);
                for (int i = 0; i < array.length; i++) {
                        writeByte(array[i]);
                }
        }

        /**
         * Returns a copy of everything written so far. Call it before close, which sets the buffer
         * to null.
         */
        public byte[] toByteArray() {
                return buffer.toByteArray();
        }

        public void writeStringVectorPrefixed(Vector<?> string_vector) {
                int len = string_vector.size();
                writeLength(len);
                for (int i = 0; i < len; i++) {
                        writeStringPrefixed(string_vector.elementAt(i) == null ? "" : (String) string_vector.elementAt(i));
                }
        }

        /**
         * No count prefix, and each element is cast to String. A null element makes getBytes throw
         * inside writeStringPrefixed, so nothing is written for it; writeStringVectorPrefixed
         * writes "" instead.
         */
        public void writeStringVector(Vector<?> string_vector) {
                int len = string_vector.size();
                for (int i = 0; i < len; i++) {
                        writeStringPrefixed((String) string_vector.elementAt(i));
                }
        }

        /**
         * Sets both streams to null, so a later toByteArray or numeric write throws; read the
         * bytes first.
         */
        public void close() {
                try {
                        if (output != null)
                                output.close();
                        if (buffer != null)
                                buffer.close();
                        output = null;
                        buffer = null;
                } catch (IOException e) {
                }

        }

}
