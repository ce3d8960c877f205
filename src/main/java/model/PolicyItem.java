package model;

/**
 * One section of the first-run consent list: a title and its lines.
 */
public class PolicyItem {
    private final String title;
    private final String[] contents;

    public PolicyItem(String title, String[] contents) {
        this.title = title;
        this.contents = contents;
    }

    public String getTitle() {
        return title;
    }

    public String[] getContents() {
        return contents;
    }
}
