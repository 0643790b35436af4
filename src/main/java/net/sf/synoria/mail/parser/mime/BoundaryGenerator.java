package net.sf.synoria.mail.parser.mime;

import java.util.Random;

/**
 * Generates single boundaries for multipart/mixed MIME message parts
 */

public class BoundaryGenerator {

    /**
     * maximum length of the boundary string, specified in RFC 2046
     */
    public static final int MAX_BOUNDARY_LENGTH = 70;

    private Random random = new Random();


    /**
     * Builds a 70-character boundary by interleaving 35 lowercase and 35 uppercase letters,
     * lowercase first; the uppercase array is read back to front. Synchronized because the Random
     * is shared.
     */
    public synchronized String generate() {
        char[] firstLowerLetters, firstUpperLetters;

        StringBuilder stringBuilder = new StringBuilder();
        firstLowerLetters = getChars('a', 'z');
        firstUpperLetters = getChars('A', 'Z');


        for (int i = 0; i < firstLowerLetters.length / 2; i++) {
            stringBuilder.append(firstLowerLetters[i])
                    .append(firstUpperLetters[firstUpperLetters.length - 1 - i]);

        }
        return stringBuilder.toString();
    }

    /**
     * @param from char used as the "from" bound of {@code Random.nextInt()} method
     * @param to   char used as the "to" bound of {@code Random.nextInt()} method
     * @return array of randomly generated chars
     */
    private char[] getChars(int from, int to) {
        // nextInt's bound is exclusive, so 'a'..'z' yields 'a' to 'y' (25 values) and the last
        // letter of the range never appears.
        int digitsCount = to - from;
        // Half of MAX_BOUNDARY_LENGTH, so two such arrays interleaved give exactly 70 chars.
        char[] chars = new char[MAX_BOUNDARY_LENGTH / 2];

        for (int i = 0; i < chars.length; i++) {
            int cInt = random.nextInt(digitsCount) + from;
            chars[i] = (char) cInt;
        }

        return chars;
    }
}
