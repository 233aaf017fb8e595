package codepro;

/**
 * A category of phrases on the main grid; iconName is the name of its drawable.
 */
public class MainItem {
    private final String name;
    private final int id;
    private final String iconName;

    public MainItem(String name, int id, String iconName) {
        this.name = name;
        this.id = id;
        this.iconName = iconName;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getIconName() {
        return iconName;
    }
}
