package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** A small multipart/form-data parser for the stand-in server; file parts stay binary. */
final class Multipart {

    /** fileName is null for text parts. */
    record Part(String name, String fileName, String contentType, byte[] data) {
        String text() {
            return new String(data, UTF_8);
        }
    }

    private static final String DISPOSITION = "content-disposition:[^\r\n]*;\\s*";

    /** Splits the body into its parts; answers null when the content type names no boundary. */
    static List<Part> parse(String contentType, byte[] body) {
        Matcher b = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)")
                .matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            return null;
        }
        String delimiter = "--" + (b.group(2) != null ? b.group(2) : b.group(1));
        String text = new String(body, ISO_8859_1); // one char per byte
        List<Part> parts = new ArrayList<>();
        int pos = text.indexOf(delimiter);
        while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) { // "--" ends the body
            int start = text.indexOf("\r\n", pos + delimiter.length()) + 2;
            int end = text.indexOf("\r\n" + delimiter, start);
            if (start < 2 || end < 0) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", start);
            if (headerEnd >= 0 && headerEnd <= end) { // else malformed: skipped
                String headers = new String(body, start, headerEnd - start, UTF_8);
                parts.add(new Part(find(headers, DISPOSITION + "name=\"([^\"]*)\""),
                        find(headers, DISPOSITION + "filename=\"([^\"]*)\""),
                        find(headers, "^content-type:\\s*([^\r\n]*?)\\s*$"),
                        Arrays.copyOfRange(body, headerEnd + 4, end)));
            }
            pos = end + 2;
        }
        return parts;
    }

    private static String find(String headers, String regex) {
        Matcher m = Pattern.compile("(?im)" + regex).matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
