/**
 * A node of an IntSet's linked list.
 */
final class IntSetNode {
    int value;
    IntSetNode next;

    /**
     * The new node goes in front of next, so adding at the head takes constant time.
     */
    IntSetNode(int value, IntSetNode next) {
        this.value = value;
        this.next = next;
    }
}
