package net.sf.synoria.mail.parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.mail.MimeConstants;
import net.sf.synoria.mail.cache.PostalAddresseeCache;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.model.Addressee;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.PostalAddressee;
import net.sf.synoria.util.StringUtil;

/**
 * A generic mail message parser. Is used by the specific Mail Server handlers to marshal the mail message. The parser
 * resolves the headers (Date, From, To, Cc, etc) and the mail message body, and sets them in the {@link LetterImpl} object
 * model with appropriate object structure.
 */
public class MailMessageParser {
    /**
     * Defines the logger
     */
    private static Logger logger = Logger.getLogger(MailMessageParser.class.getName());

    /**
     * Parses a letter Date: header value and sets it up to the object model
     *
     * @param letter the message to be processed and set up to
     */
    public void parseDateHeader(LetterImpl letter) {
        //If the message doesn't provide a Date header, set current date
        if (!letter.getRawMessage().containsHeader("Date"))
            letter.getRawMessage().getHeaders().put("Date", MimeConstants.DATE_FORMAT.format(new Date()));

        // The Date header is always present at this point, because a missing one was filled with
        // the current time in the primary format just above.
        String dateStr = letter.getRawMessage().getHeaders().get("Date");

        try {
            // The primary format is tried first. Only on failure are the alternative formats
            // tried, from the last array entry back to the first.
            letter.setDate(MimeConstants.DATE_FORMAT.parse(dateStr));
        } catch (ParseException e) {
            //Try an alternative date format
            for (int i = MimeConstants.rfc822DateFormats.length - 1; i >= 0; i--) {
                try {
                    // The break stops at the first alternative that parses. A failure at index 0
                    // means every format failed, so the letter keeps whatever date it had before
                    // and only a log line records it.
                    letter.setDate(MimeConstants.rfc822DateFormats[i].parse(dateStr));
                    break;
                } catch (ParseException e1) {
                    if (i == 0)
                        logger.severe("Unable to parse date [" + dateStr + "] for letter [" + letter.getMessageID() + "]");
                }
            }
        }
    }

    /**
     * Parses a letter Subject: header value and sets it up to the object model
     *
     * @param letter the message to be processed and set up to
     */
    public void parseSubjectHeader(LetterImpl letter) {
        String subject = letter.getRawMessage().getHeaders().get("Subject");

        // A missing Subject becomes a fixed placeholder. Only values containing an encoded-word
        // start "=?" are sent through the decoder.
        if (subject == null)
            letter.setSubject("[ No Subject ]");
        else if (subject.trim().indexOf("=?") == -1)
            letter.setSubject(subject);
        else {
            letter.setSubject(getDecodedHeaderValue(subject));
        }
    }

    /**
     * Parses a letter From: header value and sets it up to the object model
     *
     * @param letter the message to be processed and set up to
     */
    public void parseFromHeader(LetterImpl letter) {
        // A missing or empty From header gives an empty sender.
        List<PostalAddressee> from = parseRecipients(letter, "From");
        letter.setSender(from != null ? from.get(0) : new Addressee("", ""));
    }

    /**
     * Parses a letter an addressees header value (To, Cc, Bcc, etc) and sets it up to the object model
     *
     * @param letter the message to be processed and set up to
     */
    public void parseAddresseesHeader(LetterImpl letter, String headerName) {
        List<PostalAddressee> recipients = parseRecipients(letter, headerName);

        // A null result means the header was absent or empty. The letter's recipients for that
        // header are then left untouched.
        if (recipients != null)
            letter.setRecipients(headerName, recipients);
    }

    /**
     * Parses a letter an addressees header value (To, Cc, Bcc, etc). Splits the value with comma for each addressee associated with the letter. The addressees must match the pattern "Label" &lt;address&gt;. This method is quite optimistic in the text parsing. Does not do checks for invalid configurations.
     *
     * @param letter       the message to be processed and set up to
     * @param headerName   the name of the header for which addressees to be processed
     * @return the list of {@link PostalAddressee}
     */
    public List<PostalAddressee> parseRecipients(LetterImpl letter, String headerName) {
        String recipients = letter.getRawMessage().getHeaders().get(headerName);
        if (recipients == null || recipients.equals(""))
            return null;

        List<PostalAddressee> recipientList = new ArrayList<PostalAddressee>();
        // The split is on commas followed by an even number of double quotes. For example, "\"Doe,
        // J\" <j@x>, a@y" splits into two tokens, because the comma inside the quoted label is
        // kept.
        String[] tokens = recipients.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");

        for (String recipient : tokens) {
            recipient = recipient.trim();
            if (!recipient.equals("")) {
                String address = "";
                String label = "";
                int labelAddrIndex = recipient.indexOf('<');
                if (labelAddrIndex != -1) {
                    label = StringUtil.trimWithDoubleQuote(getDecodedHeaderValue(recipient.substring(0, labelAddrIndex).trim()));
                    // This assumes the token ends with '>'. The last character is dropped whatever
                    // it is, so "L <a@b>" gives "a@b".
                    address = recipient.substring(labelAddrIndex + 1, recipient.length() - 1).trim();
                } else {
                    // A bare token counts as an address only if it has no space and contains '@'.
                    // Anything else becomes a label with an empty address.
                    if (recipient.indexOf(' ') == -1 && recipient.indexOf('@') != -1)
                        address = recipient;
                    else
                        label = recipient;
                }
                PostalAddressee addressee = null;
                // Only non-empty addresses are looked up in the cache. Label-only entries always
                // create and cache a new Addressee.
                if (!address.equals(""))
                    addressee = PostalAddresseeCache.Instance.findByAddress(address);

                if (addressee == null) {
                    addressee = new Addressee();
                    addressee.setLabel(label);
                    ((Addressee) addressee).setAddress(address);
                    //cache the addressee
                    PostalAddresseeCache.Instance.add(addressee);
                }
                recipientList.add(addressee);
            }
        }
        return recipientList;
    }

    /**
     * Method processes the body of the letter. Does the necessary transformations if the body is composed of multiple MIME bodies, or appropriately handles each different body as specified in it's headers.
     *
     * @param rawMessagePart   the node to process
     * @param letter  the letter object model
     */
    public void processBody(RawMessagePart rawMessagePart, LetterImpl letter) {
        // Multipart containers carry no content of their own. Their leaf parts are handled
        // recursively, in order, into the same letter.
        if (rawMessagePart.isMultipartBound()) {
            //recurse and process each contained body part.
            for (RawMessagePart node : rawMessagePart.getBodyParts()) {
                processBody(node, letter);
            }
        } else {
            String contentType = rawMessagePart.getContentType();
            // Parts without a content type are skipped entirely.
            if (contentType == null)
                return;
            //if the content type is text and there is no content disposition, then it is assumed to be part of the text inline. Otherwise, it is an attachment.
            if (!textType(contentType) || rawMessagePart.getContentDisposition() != null) {
                Attachment attachment = new Attachment();
                attachment.setType(rawMessagePart.getContentTypeValue());
                attachment.setSubType(rawMessagePart.getContentSubTypeValue());
                attachment.setName(getDecodedHeaderValue(rawMessagePart.getContentTypeNameValue()));
                String data = StringUtil.appendTokens(rawMessagePart.getPayload());
                attachment.setData(decodeBinary(data, rawMessagePart.getContentTransferEncoding()));
                String contentDisposition = rawMessagePart.getContentDispositionType();
                // A missing disposition is recorded as "inline". This happens for non-text parts
                // that have no Content-Disposition header.
                attachment.setDisposition(contentDisposition == null ? "inline" : contentDisposition);
                //"attachment" parts go to the attachments list, all others to the inline list
                (attachment.getDisposition().equals("attachment") ? letter.getAttachments() : letter.getInline()).add(attachment);
            } else {
                // The charset parameter of the content type; without one, the codec default charset is used.
                String charSet = rawMessagePart.getContentTypeCharsetValue() != null ? rawMessagePart.getContentTypeCharsetValue() : CodecUtil.getDefaultCharset();
                // A missing transfer encoding is treated as "7bit", which needs no decoding.
                String contentTransferEncoding = rawMessagePart.getContentTransferEncoding() != null ? StringUtil.trimWithDoubleQuote(rawMessagePart.getContentTransferEncoding().trim()) : "7bit";
                String content = decodeBody(rawMessagePart.getPayload(), contentTransferEncoding, charSet, StringUtil.indexOfIgnoreCase(contentType, "text/plain") != -1);
                //set the content type of the inline part
                String realContentType = StringUtil.indexOfIgnoreCase(contentType, "text/plain") != -1 ? "text/plain" : "text/html";
                // Any text part that is not text/plain is stored as text/html.
                letter.setText(realContentType, content);
            }
        }
    }

    /**
     * Method decodes binary data. Supports "base64"
     *
     * @param data      the data
     * @param encType  the encoding type
     * @return the decoded binary data
     */
    public byte[] decodeBinary(String data, String encType) {
        try {
            // Only base64 is decoded. Other encodings, and a base64 payload that fails to decode,
            // fall through to the raw string bytes in the platform default charset.
            if ("base64".equalsIgnoreCase(encType))
                return CodecUtil.decodeBase64(data);
        } catch (CodecException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return data.getBytes();
    }

    /**
     * Method to decode a header value to a String. Contained encoded substrings
     * must be with the pattern "=?CHARSET?ENCODING?PAYLOAD?=" (e.g. "=?utf-8?q?Encoded=20String?="). Handles only
     * "B" and "Q" encoding types.
     *
     * @param value   the header value
     * @return the decoded string or the
     *         original string if invalid encoding
     */
    public String getDecodedHeaderValue(String value) {

        // White space between adjacent encoded words is dropped (RFC 2047), so they decode as one.
        value = value.trim().replaceAll("\\?=\\s+=\\?", "?==?");

        boolean containsEnc = value.indexOf("=?") != -1;
        boolean startsWithEnc = value.startsWith("=?");

        if (!startsWithEnc && !containsEnc)
            return value;

        // When encoded words appear beside plain words, every space-separated token is decoded on
        // its own and rejoined with single spaces.
        if (containsEnc && (!startsWithEnc || value.indexOf(' ') != -1)) {
            String headerValue = "";
            for (String token : value.split("[ ]"))
                headerValue += getDecodedHeaderValueInt(token) + " ";
            return headerValue.trim();
        }
        return getDecodedHeaderValueInt(value);
    }

    private String getDecodedHeaderValueInt(String value) {
        if (!value.startsWith("=?"))
            return value;
        //cut the enc start and end bounds
        String valueWoEndDelims = value.substring(2, value.length() - 2);

        String tokens[] = valueWoEndDelims.split("[?]");

        String charSet = tokens[0];
        String encType = tokens[1];
        String encValue = tokens[2];

        // Several adjacent encoded words split into groups of four tokens. For example, "a?B?x?=
        // =?a?B?y" gives tokens [a,B,x,"= =",a,B,y], so index 6 is the next payload. The charset
        // and encoding of the first word are used for all of them.
        if (tokens.length > 4) {
            //append the payloads of the following encoded words
            for (int i = 6; i < tokens.length; i += 4)
                encValue += tokens[i];
        }

        return getDecodedHeaderValue(encValue, charSet, encType);
    }

    /**
     * Method to decode a header value to a String. Handles only
     * "B" and "Q" encoding types.
     *
     * @param value    the encoded value
     * @param charSet  the character set
     * @param encType  the encoding for the header value
     * @return the decoded string or the
     *         original string if invalid encoding or charset.
     */
    public String getDecodedHeaderValue(String value, String charSet, String encType) {
        try {
            // In the Q encoding '_' stands for a space.
            if (encType.equalsIgnoreCase("Q"))
                value = CodecUtil.decodeQuotedPrintable(charSet, value.replace('_', ' '));

            if (encType.equalsIgnoreCase("B")) {
                // The character class "[==]" matches a single '='. The payload is therefore split
                // at every padding character, and each piece is base64-decoded separately, then
                // concatenated.
                String[] tokens = value.split("[==]");
                value = "";
                for (String token : tokens)
                    value += CodecUtil.decodeBase64(charSet, token);
            }
        } catch (CodecException e) {
            logger.log(Level.SEVERE, e.getMessage(), e.getCause());
        }
        // On a codec failure the value is returned as it was before the failing step.
        return value;
    }

    /**
     * Decodes a message body. Supports "base64" and "quoted-printable".
     *
     * @param tokens              the tokens that contain the message body
     * @param contentTransferEnc  the encoding
     * @param charSet             the character set of the message
     * @param plainText           flag showing if it is of type text/plain; line breaks are then kept
     * @return the decoded message body
     */
    public String decodeBody(List<String> tokens, String contentTransferEnc, String charSet, boolean plainText) {
        String content = "";
        // For 7bit, 8bit and binary, each token is only converted to the charset. For text/plain,
        // every token gets a CRLF so line breaks survive.
        if (!needsDecode(contentTransferEnc)) {
            StringBuilder stringbuilder = new StringBuilder();
            for (String token : tokens) {
                stringbuilder.append(CodecUtil.convertForCharset(token.getBytes(), charSet));
                if (plainText) stringbuilder.append("\r\n");
            }
            return stringbuilder.toString();
        }
        try {
            if (contentTransferEnc.equalsIgnoreCase("base64"))
                content = CodecUtil.decodeBase64(charSet, StringUtil.appendTokens(tokens));
            // For quoted-printable, the tokens are joined with "=" as the terminator passed to
            // appendTokensTerminate. Encodings other than base64 and quoted-printable return an
            // empty string.
            if (contentTransferEnc.equalsIgnoreCase("quoted-printable"))
                content = CodecUtil.decodeQuotedPrintable(charSet, StringUtil.appendTokensTerminate(tokens, "="));
        } catch (CodecException e) {
            logger.log(Level.SEVERE, e.getMessage(), e.getCause());
            // If decoding fails, the raw joined payload is returned instead.
            content = StringUtil.appendTokens(tokens);
        }
        return content;
    }

    /**
     * Decodes a folder name in modified UTF-7: the sequence &amp;- stands for a single &amp;, a sequence between
     * &amp; and - is base64-encoded UTF-16 text with , used instead of /, and all other characters are copied as they are.
     *
     * @param encodedFolderName  the encoded folder name
     * @return the decoded folder name
     */
    public String decodeFolderName(String encodedFolderName) {
        StringBuffer retBuffer = new StringBuffer();
        char[] eName = encodedFolderName.toCharArray();
        int begin = -1;
        for (int i = 0; i < eName.length; i++) {
            char c = eName[i];
            //characters outside an encoded sequence are copied directly
            if (c == '&' || begin != -1) {
                // This assumes '&' is never the last character. A trailing '&' reads past the end
                // of the array and throws.
                if (c == '&' && eName[i + 1] == '-') {
                    retBuffer.append('&');
                    i++;
                } else if (c == '&') {
                    begin = i + 1;
                } else if (c == '-') {
                    //encountered the sequence end
                    String chunk = encodedFolderName.substring(begin, i).replaceAll("[,]", "/");
                    begin = -1;
                    //decode the chunk
                    try {
                        chunk = CodecUtil.decodeBase64("UnicodeBigUnmarked", chunk);
                    } catch (CodecException e) {
                        logger.log(Level.WARNING, "Unable to decode folder name value " + chunk, e);
                    }
                    // If decoding fails, the undecoded chunk is appended as-is.
                    retBuffer.append(chunk);
                }
            } else {
                retBuffer.append(c);
            }
        }
        return retBuffer.toString();
    }

    /**
     * Encodes a folder name in modified UTF-7. Runs of non-ASCII characters are base64-encoded as UTF-16 between
     * &amp; and -, with , used instead of _. The sequence &amp;- is used to represent an ampersand.
     *
     * @param folderName  folder name encoded in Java String UTF-16 format
     * @return the encoded folder name for network transport
     */
    public String encodeFolderName(String folderName) {
        StringBuffer retBuffer = new StringBuffer();

        char[] dirName = folderName.toCharArray();

        //represents the begin offset of sequence that needs encode
        int begin = -1;
        //encode the folder name by chars
        for (int i = 0; i < dirName.length; i++) {
            char c = dirName[i];
            boolean isAscii = StringUtil.isAscii(c);
            //encode the sequence built up
            if (c == '&' && begin != -1) {
                retBuffer.append(encodeChunkForFolderName(folderName, begin, i));
                begin = -1;
            }
            //escape the ampersand
            if (c == '&')
                retBuffer.append("&-");
            else {
                //either encounter first char needing encode
                if (begin == -1 && !isAscii)
                    begin = i;
                //or encounter first ascii char after an encode sequence
                if (begin != -1 && isAscii) {
                    retBuffer.append(encodeChunkForFolderName(folderName, begin, i));
                    begin = -1;
                }
                //append ascii char to the folder name
                if (isAscii)
                    retBuffer.append(c);
                //if the last character in encode sequence, add it
                if (i == dirName.length - 1 && begin != -1) {
                    // A non-ASCII run that reaches the end of the name is flushed here. No closing
                    // ASCII character will trigger the flush.
                    retBuffer.append(encodeChunkForFolderName(folderName, begin, folderName.length()));
                    begin = -1;
                }
            }
        }
        return retBuffer.toString();
    }

    /**
     * Method that encodes a substring according to {@link #encodeFolderName(java.lang.String)} rules
     *
     * @param folderName  the folder name whose substring is processed
     * @param begin       the begin offset
     * @param end         the end offset
     * @return the encoded substring
     */
    private String encodeChunkForFolderName(String folderName, int begin, int end) {
        String encString = folderName.substring(begin, end);
        try {
            //encode the folder value and add the appropriate markers
            encString = CodecUtil.encodeBase64(encString, "UnicodeBigUnmarked", false, true);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Unable to encode folder name value " + encString, e);
            return encString;
        }
        // The '_' is replaced with ','. If encoding fails, the plain substring is returned without
        // markers.
        return "&" + encString.replaceAll("[_]", ",") + "-";
    }

    /**
     * Method to determine if given the content transfer encoding, it needs decoding
     *
     * @param contentTransferEnc  the encoding
     * @return yes if it needs decoding
     */
    private boolean needsDecode(String contentTransferEnc) {
        if (contentTransferEnc.equalsIgnoreCase("8bit"))
            return false;
        // Only 7bit, 8bit and binary count as not needing a decode. Everything else, including
        // unknown values, is decoded.
        return !contentTransferEnc.equalsIgnoreCase("7bit") && !contentTransferEnc.equalsIgnoreCase("binary");
    }

    /**
     * Check if a type is either "text/html" or "text/plain"
     *
     * @param type  the type to check
     * @return true if is either "text/html" or "text/plain"
     */
    private boolean textType(String type) {
        // This is a substring match, so parameters such as "; charset=..." do not affect the
        // result.
        return StringUtil.indexOfIgnoreCase(type, "text/plain") != -1 || StringUtil.indexOfIgnoreCase(type, "text/html") != -1;
    }
}
