package app.body;

import java.util.List;

/**
 * A request body sent as a multipart form of files (NetworkConverter builds the form).
 */
public class MultipartRequestBody extends StreamedRequestBody {
    private final List<FilePart> parts;

    public MultipartRequestBody(String type, List<FilePart> parts) {
        super(type);
        this.parts = parts;
    }

    public List<FilePart> getParts() {
        return parts;
    }

    @Override
    public long getLength() {
        long length = 0;
        if (parts != null) {
            for (FilePart part : parts) {
                if (part != null && part.getFile() != null) {
                    length += part.getFile().length();
                }
            }
        }
        return length;
    }
}
