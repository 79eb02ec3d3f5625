package app.body;

import java.io.File;

/**
 * One file of a multipart form: its form field name, content type and the file itself.
 */
public class FilePart {
    private final String partName;
    private final String contentType;
    private final File file;

    public FilePart(String partName, String contentType, File file) {
        this.partName = partName;
        this.contentType = contentType;
        this.file = file;
    }

    public String getPartName() {
        return partName;
    }

    public String getContentType() {
        return contentType;
    }

    public File getFile() {
        return file;
    }
}
