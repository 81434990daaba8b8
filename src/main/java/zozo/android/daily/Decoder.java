package zozo.android.daily;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import zozo.android.util.Base64DecoderException;

/**
 * The daily server sends each puzzle file as Base64 of the PuzzleData JSON (UTF-8). Line breaks
 * and other white space in the file are skipped.
 */
public class Decoder {

	public static String decode(String encoded) throws Base64DecoderException {
		try {
			byte[] bytes = Base64.getDecoder().decode(encoded.replaceAll("\\s", ""));
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
