package codepro;

/**
 * A grammar entry: the _id and title of a row of the npt table.
 */
public class GrammarItem {
    private final int id;
    private final String name;

    public GrammarItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
