/*
 * Holds one mapping entry: the cdn text to look for in a URL, the source text that replaces it,
 * and a name. CdnDegradeManager fills it from a config response and logs it through toString.
 */
package webview.cdn;

public class CdnSourceEntity {

    public String name;
    public String source;
    public String cdn;

    public String getCdn() {
        return cdn;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "CdnSourceEntity{" +
                "name='" + name + '\'' +
                ", source='" + source + '\'' +
                ", cdn='" + cdn + '\'' +
                '}';
    }
}
