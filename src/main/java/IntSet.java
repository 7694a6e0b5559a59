// Removed values are kept in a second list until
// clear() is called; contains() and toArray() still report them.
final class IntSet {
	/**
	 * Live values as a singly linked stack; add() pushes onto the head, so duplicates are kept and
	 * the newest comes first.
	 */
	private IntSetNode members;
	/**
	 * Each successful remove() pushes one node here, so a value removed twice appears twice.
	 */
	private IntSetNode removedMembers;

	public final void add(final int n) {
		this.members = new IntSetNode(n, this.members);
	}

	/**
	 * Removes only the first match, which is kept among the removed values.
	 */
	public final void remove(final int n) {
		if (this.members == null) {
			return;
		}
		// A head match is unlinked by moving the head; otherwise the loop keeps the previous node
		// so it can splice the match out.
		if (this.members.value == n) {
			this.members = this.members.next;
			this.removedMembers = new IntSetNode(n, this.removedMembers);
			return;
		}
		IntSetNode current = this.members.next;
		IntSetNode previous;
		for (previous = this.members; current != null; current = current.next) {
			if (current.value == n) {
				previous.next = current.next;
				this.removedMembers = new IntSetNode(n, this.removedMembers);
				return;
			}
			previous = current;
		}
	}

	public final void clear() {
		this.removedMembers = null;
	}

	public final boolean contains(final int n) {
		for (IntSetNode members = this.members; members != null; members = members.next) {
			if (members.value == n) {
				return true;
			}
		}
		for (IntSetNode removedMembers = this.removedMembers; removedMembers != null; removedMembers = removedMembers.next) {
			if (removedMembers.value == n) {
				return true;
			}
		}
		return false;
	}

	public final int[] toArray() {
		final IntSet set = this;
		// Counts both lists first to size the array exactly; live values fill it first, newest
		// first, then removed values, with duplicates once per node.
		int n = 0;
		for (IntSetNode members = set.members; members != null; members = members.next) {
			++n;
		}
		for (IntSetNode removedMembers = set.removedMembers; removedMembers != null; removedMembers = removedMembers.next) {
			++n;
		}
		final int[] array = new int[n];
		int index = 0;
		for (IntSetNode members = this.members; members != null; members = members.next) {
			array[index] = members.value;
			++index;
		}
		for (IntSetNode removedMembers = this.removedMembers; removedMembers != null; removedMembers = removedMembers.next) {
			array[index] = removedMembers.value;
			++index;
		}
		return array;
	}

	IntSet(final SweepScanner owner) {
		this(owner, (byte) 0);
	}

	/**
	 * Neither constructor uses its arguments, so a new set starts with both lists null and empty.
	 */
	private IntSet(final SweepScanner owner, final byte marker) {
	}
}
