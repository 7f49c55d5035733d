package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A small multipart/form-data parser for the stand-in server; works on raw bytes so file parts stay binary. */
final class Multipart {

    /** One part of the body: its field name, the file name (null for text parts), its content type and bytes. */
    record Part(String name, String fileName, String contentType, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern NAME = Pattern.compile("(?i)content-disposition:[^\r\n]*;\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME =
            Pattern.compile("(?i)content-disposition:[^\r\n]*;\\s*filename=\"([^\"]*)\"");
    private static final Pattern CONTENT_TYPE = Pattern.compile("(?im)^content-type:([^\r\n]*)");

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] CRLF_CRLF = {'\r', '\n', '\r', '\n'};

    private Multipart() {
    }

    /** Splits the body into its parts; answers null when the content type names no boundary. */
    static List<Part> parse(String contentType, byte[] body) {
        Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            return null;
        }
        String boundary = b.group(2) != null ? b.group(2) : b.group(1);
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, first, 0);
        int delimLength = first.length;
        while (pos >= 0) {
            int start = pos + delimLength;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = indexOf(body, CRLF, start) + 2;
            int end = indexOf(body, next, start);
            if (start < 2 || end < 0) {
                break;
            }
            int headerEnd = indexOf(body, CRLF_CRLF, start);
            if (headerEnd >= 0 && headerEnd <= end) { // otherwise the part is malformed and skipped
                parts.add(part(new String(body, start, headerEnd - start, StandardCharsets.UTF_8),
                        Arrays.copyOfRange(body, headerEnd + 4, end)));
            }
            pos = end;
            delimLength = next.length;
        }
        return parts;
    }

    private static Part part(String headers, byte[] data) {
        Matcher n = NAME.matcher(headers);
        Matcher f = FILE_NAME.matcher(headers);
        Matcher t = CONTENT_TYPE.matcher(headers);
        return new Part(n.find() ? n.group(1) : null, f.find() ? f.group(1) : null, t.find() ? t.group(1).trim() : null,
                data);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
