package codepro;

/**
 * A row of the navigation drawer: the id and title texts it shows, and its drawable id.
 */
public class DrawerItem {
    private final String id;
    private final String title;
    private final int icon;

    public DrawerItem(String id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
