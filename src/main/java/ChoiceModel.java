/*
 * Keeps an AWT Choice and a list of id and name entries in step, so a chosen label can be mapped
 * to its numeric id and back. Adding and clearing go through this class so both hold the same
 * entries in the same order.
 */
import java.awt.Choice;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

public class ChoiceModel {
	public Choice choice = new Choice();
	public Vector items;

	/**
	 * constructor
	 */
	public ChoiceModel(ItemListener l) {
		choice.addItemListener(l);
		items = new Vector();
				
	}
	
    /**
     * Add item to choice component
     */
	public final void addEntry(String name, int id) {
		choice.addItem(name);
		items.addElement(new ItemEntry(id, name));
	}
	
    /**
     * Clear choice component
     */
	public final void clear() {
		choice.removeAll();
		items.removeAllElements();
	}
	
    /**
     * Find item id by name
     */
	public final int findIdByName(String name) {
        for (Enumeration e = items.elements(); e.hasMoreElements();) {
            ItemEntry item = (ItemEntry) e.nextElement();
            if (item.name == name)
            return item.id;
        }
        // -99 means no entry matched, which callers must check for.
        return -99;
	}

	/**
     * Find item name by id
     */
	public final String findNameById(int id) {
        for (Enumeration e = items.elements(); e.hasMoreElements();) {
            ItemEntry item = (ItemEntry) e.nextElement();
            if (item.id == id)
            return item.name;
        }
        // An empty string means no entry has this id.
        return "";
	}
}
