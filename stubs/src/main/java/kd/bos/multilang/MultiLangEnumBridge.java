// Stand-in for the host platform's class: an enum's display name (the given text here).
package kd.bos.multilang;

public class MultiLangEnumBridge {
    private final String text;

    public MultiLangEnumBridge(String text, String resourceId, String project) {
        this.text = text;
    }

    public String loadKDString() {
        return text;
    }
}
