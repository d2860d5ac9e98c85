/**
 * One entry of a ChoiceModel: the id that an item stands for and the name that the choice shows.
 */
public class ItemEntry {
    public int id;
    public String name;

    public ItemEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
