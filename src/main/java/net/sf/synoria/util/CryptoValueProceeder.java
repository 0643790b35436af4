package net.sf.synoria.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts passwords with an AES key stored as uppercase hex text in a file.
 */
public class CryptoValueProceeder {
	public static final String AES = "AES";

	/**
	 * (Re)Creates the Key (which is needed to encrypt/decrypt the password
	 * given by the hexString) and writes it as hex to the given file.
	 * 
	 * @param keyFile
	 *            key holder file
	 * @throws Exception
	 *             an exception if errors
	 */
	public static void createKeyFile(File keyFile) throws Exception {
		KeyGenerator generator = KeyGenerator.getInstance(AES);
		// A 128-bit key, stored as 32 hex characters.
		generator.init(128);

		SecretKey skey = generator.generateKey();
		// Overwrites any existing key, so passwords encrypted with the old key can no longer be
		// decoded.
		FileWriter writer = new FileWriter(keyFile);
		writer.write(byteArrayToHexString(skey.getEncoded()));
		writer.flush();
		writer.close();
	}

	/**
	 * Encodes the password. If Key is not found (key holder file does not
	 * exit), then a new one is generated, the password encoded and returned in
	 * an hexadecimal format.
	 * 
	 * @param password
	 *            password to encrypt.
	 * @param key
	 *            the file to hold key for encoding value.
	 * @return a {@link String} containing the encoded password.
	 * @throws Exception
	 *             an exception if errors.
	 */
	public static String encodePassword(char[] password, File key)
			throws Exception {
		if (password == null)
			throw new IllegalArgumentException("password is NULL");

		// The key file is created on first use, so encoding never fails for a missing key file.
		if (!key.exists())
			createKeyFile(key);

		SecretKeySpec skeySpec = getSecretKeySpec(key);
		// Instantiate the cipher
		Cipher cipher = Cipher.getInstance(AES);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, cipher.getParameters());
		// Uses the platform default charset; decoding must run with the same charset to recover
		// the same characters.
		byte[] encrypted = cipher.doFinal(new String(password).getBytes());
		return byteArrayToHexString(encrypted);
	}

	/**
	 * Decode the password, previously encoded, by looking for Key holder file.
	 * 
	 * @param encryptedPassword
	 *            password to decode.
	 * @param key
	 *            the file containing the key used for encoding.
	 * @return a char-array with the value decoded from given
	 *         {@code encryptedPassword}.
	 * @throws Exception
	 *             an exception if errors.
	 */
	public static char[] decodePassword(String encryptedPassword, File key)
			throws Exception {
		// Throws FileNotFoundException if the key file is absent; no key is generated here.
		SecretKeySpec skeySpec = getSecretKeySpec(key);
		// Instantiate the cipher
		Cipher cipher = Cipher.getInstance(AES);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(hexStringToByteArray(encryptedPassword));

		return new String(decrypted).toCharArray();
	}

	/**
	 * Loads file to create a {@link SecretKeySpec} to encode/decode sensible
	 * data at runtime.
	 * 
	 * @param key
	 *            file containing encryption key to be loaded.
	 * @return a {@link SecretKeySpec} to encrypt or decrypt value
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	private static SecretKeySpec getSecretKeySpec(File key)
			throws NoSuchAlgorithmException, IOException {
		byte[] raw = readKeyFile(key);
		return new SecretKeySpec(raw, AES);
	}

	/**
	 * Returns the key content to buffer
	 * 
	 * @param key
	 *            the {@link File} that contains key
	 * @return a byte representation of content
	 * @throws FileNotFoundException
	 */
	private static byte[] readKeyFile(File key) throws FileNotFoundException {
		// The "\\Z" delimiter makes next() return the whole file as one token. An empty file makes
		// next() throw NoSuchElementException.
		Scanner scanner = new Scanner(key).useDelimiter("\\Z");
		String keyStr = scanner.next();
		scanner.close();
		return hexStringToByteArray(keyStr);
	}

	/**
	 * Get an hex string from a byte array.
	 * 
	 * @param bytes
	 *            the byte array to traslate into hex string.
	 * @return an hexadecimal representation for given {@code bytes}
	 */
	private static String byteArrayToHexString(byte[] bytes) {
		StringBuffer hexString = new StringBuffer(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// Masking turns a signed byte into 0..255, so -1 becomes 255, written as "FF".
			int n = bytes[i] & 0x000000ff;
			// Pads single-digit values so that every byte is exactly two characters, for example
			// 10 becomes "0A".
			if (n < 0x10)
				hexString.append('0');
			hexString.append(Integer.toHexString(n));
		}
		return hexString.toString().toUpperCase();
	}

	/**
	 * Convert an hex string to thew corresponding byte array
	 * 
	 * @param hex
	 *            hexadecimal String containing desired byte array.
	 * @return target byte array coming from parsed {@code hex} string.
	 */
	private static byte[] hexStringToByteArray(String hex) {
		// An odd trailing character is ignored, and any non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int start = i * 2;
			String sub = hex.substring(start, start + 2);
			bytes[i] = (byte) Integer.parseInt(sub, 16);
		}
		return bytes;
	}
}
