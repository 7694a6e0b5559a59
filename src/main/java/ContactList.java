import java.util.Vector;

/**
 * The ContactList class maintains the list of contacts for resolution
 * in the simulation. 
 */
public final class ContactList {

    /**
     * A Vector of the Joints currently in contact
     */
    private Vector contacts = new Vector();

    ContactList() {
    }

    /**
     * add a Joint to the list of contacts
     */
    final void add(Joint joint) {
        contacts.addElement(joint);
    }

    /**
     * @return        The number of Joints present in the list of contacts
     */
    public final int size() {
        return contacts.size();
    }

    /**
     * @param j        A Joint that may be present in the list of joints
     * @return         The index of this Joint in the list
     */
    public final int indexOf(Joint j) {
        return contacts.indexOf(j);
    }

    /**
     * Remove a Joint from the list of joints
     * @param joint        A Joint that may be present in the list
     */
    final void remove(Joint joint) {
        // Removing a joint that is absent does nothing.
        if (!contacts.contains(joint)) {
            return;
        }
        // The last element is moved into the freed slot and the tail dropped, avoiding a shift;
        // order is not kept, so earlier indexOf results go stale. If the joint is last it is
        // copied onto itself and then removed.
        contacts.setElementAt(contacts.elementAt(contacts.size() - 1), contacts.indexOf(joint));
        contacts.removeElementAt(contacts.size() - 1);
    }

    /**
     * @param i        The index of element to retrieve
     * @return         The Joint at index i
     */
    public final Joint get(int i) {
        return (Joint) contacts.elementAt(i);
    }

    /**
     * Empty the list of joints
     */
    public final void clear() {
        contacts.removeAllElements();
    }

    /**
     * @return         Does this Joint exist within joint list
     */
    public final boolean contains(Joint joint) {
        return contacts.contains(joint);
    }
}
