/*
 * Standard Base64 encoder and decoder over the A-Z, a-z, 0-9, + and / alphabet with '=' padding,
 * driven by two lookup tables that the static block fills. encode turns each 3-byte group into 4
 * characters and pads the last partial group. decode drops spaces, tabs and line breaks, then
 * requires a multiple of 4 characters. It returns null for an invalid character, padding outside
 * the last group, or nonzero leftover bits. Both methods return null for null input.
 */
package app.pay.alipay;

public final class Base64Codec {
	/**
	 * 24 bits is one group of three input bytes, which becomes four 6-bit characters.
	 */
	private static final int BITS_PER_GROUP = 24;

	private static final int BYTE_BITS = 8;

	private static final int TWO_BYTE_BITS = 16;

	/**
	 * Used both as the four characters per group and as a 4-bit shift in decode.
	 */
	private static final int QUARTET_BITS = 4;

	/**
	 * A nonzero result means bit 7 is set, so the byte is negative and its arithmetic right shift
	 * pulls in ones that the XOR constants below clear.
	 */
	private static final int SIGN_BIT_MASK = 0xffffff80;

	private static final int ASCII_LIMIT = 128;

	private static final int ALPHABET_SIZE = 64;

	private static char PAD = '=';

	/**
	 * Maps an ASCII code to its 6-bit value, or to -1 for codes outside the alphabet. Only codes
	 * below 128 are covered.
	 */
	private static byte[] DECODE_TABLE = new byte[ASCII_LIMIT];

	private static char[] ENCODE_TABLE = new char[ALPHABET_SIZE];



	static {

		int i;

		for (i = 0; i < ASCII_LIMIT; i++) {

			// (byte) 255 is -1, the marker isBase64Char checks for.
			DECODE_TABLE[i] = (byte) 255;

		}

		// 'A'..'Z' map to 0..25, e.g. 'C' (67) becomes 2.
		for (i = 90; i >= 65; i--) {

			DECODE_TABLE[i] = (byte) (i - 65);

		}

		// 'a'..'z' map to 26..51, e.g. 'b' (98) becomes 27.
		for (i = 122; i >= 97; i--) {

			DECODE_TABLE[i] = (byte) (i - 97 + 26);

		}

		// '0'..'9' map to 52..61.
		for (i = 57; i >= 48; i--) {

			DECODE_TABLE[i] = (byte) (i - 48 + 52);

		}

		DECODE_TABLE[43] = (byte) 62;

		DECODE_TABLE[47] = (byte) 63;

		// ENCODE_TABLE is the inverse of DECODE_TABLE: 0..25 give 'A'..'Z', 26..51 'a'..'z',
		// 52..61 '0'..'9', then '+' and '/'.
		for (i = 0; i <= 25; i++) {

			ENCODE_TABLE[i] = (char) (65 + i);

		}

		i = 0;

		for (int j = 26; j <= 51; j++) {

			ENCODE_TABLE[j] = (char) (97 + i);

			i++;

		}

		i = 0;

		for (int j = 52; j <= 61; j++) {

			ENCODE_TABLE[j] = (char) (48 + i);

			i++;

		}

		ENCODE_TABLE[62] = (char) 43;

		ENCODE_TABLE[63] = (char) 47;

	}



	private static boolean isPadding(char ch) {

		return ch == PAD;

	}



	private static boolean isBase64Char(char ch) {

		// The range test comes first, so a char of 128 or more never indexes past the table.
		return ch < ASCII_LIMIT && DECODE_TABLE[ch] != -1;

	}



	public static String encode(byte[] raw) {

		if (raw == null) {

			return null;

		} else {

			// Total input bits. For 5 bytes, bits is 40, which gives one full group with remainder
			// 16.
			int bits = raw.length * BYTE_BITS;

			if (bits == 0) {

				return "";

			} else {

				int remainder = bits % BITS_PER_GROUP;

				int length = bits / BITS_PER_GROUP;

				// Four chars per full group plus four for a partial group, so 5 bytes need 8
				// chars.
				char[] encoding = new char[remainder == 0 ? length * QUARTET_BITS : (length + 1) * QUARTET_BITS];

				int i = 0;

				int index = 0;

				int out = 0;

				byte firstByte;

				byte secondByte;

				byte thirdByte;

				byte char1Idx;

				byte char2Idx;

				byte char0Byte;



				// Each group splits into four 6-bit indices. For "Man" (77, 97, 110) they are 19,
				// 22, 5 and 46, which encode as "TWFu".
				while (i < length) {

					firstByte = raw[index++];

					secondByte = raw[index++];

					thirdByte = raw[index++];

					char2Idx = (byte) (secondByte & 0xf);

					char1Idx = (byte) (firstByte & 3);

					// For a negative byte the shift fills with ones. XOR with 192 clears the two
					// high bits, so byte 0xFF gives index 63.
					char0Byte = (byte) ((firstByte & SIGN_BIT_MASK) == 0 ? firstByte >> 2 : firstByte >> 2 ^ 192);

					// firstByte is reused for the top 4 bits of secondByte, and secondByte for the
					// top 2 bits of thirdByte. The original values are gone after these lines.
					firstByte = (byte) ((secondByte & SIGN_BIT_MASK) == 0 ? secondByte >> 4 : secondByte >> 4 ^ 240);

					secondByte = (byte) ((thirdByte & SIGN_BIT_MASK) == 0 ? thirdByte >> 6 : thirdByte >> 6 ^ 252);

					encoding[out++] = ENCODE_TABLE[char0Byte];

					encoding[out++] = ENCODE_TABLE[firstByte | char1Idx << 4];

					encoding[out++] = ENCODE_TABLE[secondByte | char2Idx << 2];

					// Masking with 63 keeps the low 6 bits and drops any sign extension.
					encoding[out++] = ENCODE_TABLE[thirdByte & ALPHABET_SIZE - 1];

					i++;

				}



				// Remainder 8 means one byte is left, giving two chars plus '=='. Remainder 16
				// means two bytes are left, giving three chars plus '='.
				if (remainder == BYTE_BITS) {

					// One byte left: 'M' (77) gives index 19 from its top 6 bits and 16 from its
					// low 2 bits, so the output is "TQ==".
					firstByte = raw[index];

					char1Idx = (byte) (firstByte & 3);

					char0Byte = (byte) ((firstByte & SIGN_BIT_MASK) == 0 ? firstByte >> 2 : firstByte >> 2 ^ 192);

					encoding[out++] = ENCODE_TABLE[char0Byte];

					encoding[out++] = ENCODE_TABLE[char1Idx << 4];

					encoding[out++] = PAD;

					encoding[out++] = PAD;

				} else if (remainder == TWO_BYTE_BITS) {

					// Two bytes left: "Ma" gives indices 19, 22 and 4, so the output is "TWE=".
					firstByte = raw[index++];

					secondByte = raw[index];

					char2Idx = (byte) (secondByte & 0xf);

					char1Idx = (byte) (firstByte & 3);

					char0Byte = (byte) ((firstByte & SIGN_BIT_MASK) == 0 ? firstByte >> 2 : firstByte >> 2 ^ 192);

					byte char1Byte = (byte) ((secondByte & SIGN_BIT_MASK) == 0 ? secondByte >> 4 : secondByte >> 4 ^ 240);

					encoding[out++] = ENCODE_TABLE[char0Byte];

					encoding[out++] = ENCODE_TABLE[char1Byte | char1Idx << 4];

					encoding[out++] = ENCODE_TABLE[char2Idx << 2];

					encoding[out++] = PAD;

				}

				return new String(encoding);

			}

		}

	}


	public static byte[] decode(String encoded) {

		if (encoded == null) {

			return null;

		} else {

			char[] base64Data = encoded.toCharArray();

			// stripWhitespace compacts the array in place and returns the kept count. Characters
			// past that count are never read.
			int length = stripWhitespace(base64Data);

			// Only the stripped count is checked, so "TWFu" followed by a newline still counts as
			// 4 characters.
			if (length % QUARTET_BITS != 0) {

				return null;

			} else {

				length /= QUARTET_BITS;

				// Empty or whitespace-only input decodes to an empty array, not null.
				if (length == 0) {

					return new byte[0];

				} else {

					// Sized for full groups. Padded input is copied into a shorter array at the
					// end.
					byte[] result = new byte[length * 3];

					int i = 0;

					int j = 0;

					// Every group before the last must be four alphabet characters. A '=' there
					// fails isBase64Char and makes the call return null.
					for (; i < length - 1; i++) {

						char ch0 = base64Data[j++];

						char ch1 = base64Data[j++];

						char ch2 = base64Data[j++];

						char ch3 = base64Data[j++];



						if (!isBase64Char(ch0) || !isBase64Char(ch1) || !isBase64Char(ch2) || !isBase64Char(ch3)) {

							return null;

						}



						byte b0 = DECODE_TABLE[ch0];

						byte b1 = DECODE_TABLE[ch1];

						byte b2 = DECODE_TABLE[ch2];

						byte b3 = DECODE_TABLE[ch3];

						// (i << 1) + i is 3 * i, the first output byte of group i. b0 joins the
						// top 2 bits of b1, the low 4 bits of b1 join the top 4 of b2, and the low
						// 2 bits of b2 join b3.
						result[(i << 1) + i] = (byte) (b0 << 2 | b1 >> 4);

						result[((i << 1) + i + 1)] = (byte) ((b1 & 0xf) << QUARTET_BITS | b2 >> 2 & 0xf);

						result[((i << 1) + i + 2)] = (byte) (b2 << 6 | b3);

					}



					// The last group sets the output length: four characters give 3 bytes, two
					// characters plus '==' give 1, and three plus '=' give 2. Any other mix
					// returns null.
					char firstChar = base64Data[j++];

					char nextChar;

					char lastChar;

					if (isBase64Char(firstChar)) {

						nextChar = base64Data[j++];

						if (isBase64Char(nextChar)) {

							byte b0 = DECODE_TABLE[firstChar];

							byte b1 = DECODE_TABLE[nextChar];

							nextChar = base64Data[j++];

							lastChar = base64Data[j++];

							byte b2;

							byte b3;

							if (isBase64Char(nextChar) && isBase64Char(lastChar)) {

								b2 = DECODE_TABLE[nextChar];

								b3 = DECODE_TABLE[lastChar];

								result[(i << 1) + i] = (byte) (b0 << 2 | b1 >> 4);

								result[((i << 1) + i + 1)] = (byte) ((b1 & 0xf) << QUARTET_BITS | b2 >> 2 & 0xf);

								result[((i << 1) + i + 2)] = (byte) (b2 << 6 | b3);

								return result;

							} else if (isPadding(nextChar) && isPadding(lastChar)) {

								// With '==' the low 4 bits of the second character must be zero.
								// "TQ==" passes, since Q is 16.
								if ((b1 & 0xf) != 0) {

									return null;

								} else {

									// Keeps the 3 * i bytes of the full groups and appends the one
									// decoded byte.
									byte[] trimmed = new byte[(i << 1) + i + 1];

									System.arraycopy(result, 0, trimmed, 0, (i << 1) + i);

									trimmed[(i << 1) + i] = (byte) (b0 << 2 | b1 >> 4);

									return trimmed;

								}

							} else if (isBase64Char(nextChar) && isPadding(lastChar)) {

								b2 = DECODE_TABLE[nextChar];

								// With one '=' the low 2 bits of the third character must be zero.
								// "TWE=" passes, since E is 4.
								if ((b2 & 3) != 0) {

									return null;

								} else {

									byte[] trimmed = new byte[(i << 1) + i + 2];

									System.arraycopy(result, 0, trimmed, 0, (i << 1) + i);

									trimmed[(i << 1) + i] = (byte) (b0 << 2 | b1 >> 4);

									trimmed[((i << 1) + i + 1)] = (byte) (b2 >> 2 & 0xf | (b1 & 0xf) << QUARTET_BITS);

									return trimmed;

								}

							} else {

								return null;

							}

						}

					}

					// Reached when the first or second character of the last group is padding or
					// outside the alphabet.
					return null;

				}

			}

		}

	}

	

	// 去掉空白字符，返回剩余字符数
	private static int stripWhitespace(char[] data) {

		if (data == null) {

			return 0;

		} else {

			int length = data.length;

			int kept = 0;

			// Moves each kept character left over any skipped whitespace. Slots past kept keep
			// their old characters.
			for (int i = 0; i < length; i++) {

				if (!isWhitespace(data[i])) {

					data[kept++] = data[i];

				}

			}

			return kept;

		}

	}



	private static boolean isWhitespace(char ch) {

		// Only space, CR, LF and tab are skipped. A form feed stays in the data and then fails
		// isBase64Char.
		return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';

	}

}
