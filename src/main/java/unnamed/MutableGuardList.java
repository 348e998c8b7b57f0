package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ArrayList whose every mutating method first calls ensureMutable, so a subclass can refuse
 * changes by throwing there.
 */
public abstract class MutableGuardList<E> extends ArrayList<E> {
	public MutableGuardList(int i) {
		super(i);
	}

	@Override // java.util.ArrayList, java.util.AbstractList, java.util.AbstractCollection, java.util.List, java.util.Collection
	public final boolean add(E element) {
		// The check comes before the change, so a refused call leaves the list untouched.
		ensureMutable();
		return super.add(element);
	}

	@Override // java.util.ArrayList, java.util.AbstractList, java.util.List
	public final void add(int i, E element) {
		ensureMutable();
		super.add(i, element);
	}

	@Override // java.util.ArrayList, java.util.AbstractList, java.util.AbstractCollection, java.util.List, java.util.Collection
	public final boolean addAll(Collection<? extends E> collection) {
		ensureMutable();
		return super.addAll(collection);
	}

	@Override // java.util.ArrayList, java.util.AbstractList, java.util.List
	public final boolean addAll(int i, Collection<? extends E> collection) {
		ensureMutable();
		return super.addAll(i, collection);
	}

	@Override // java.util.AbstractList, java.util.AbstractCollection, java.util.List, java.util.Collection
	public final void clear() {
		ensureMutable();
		super.clear();
	}

	/** Called before every modification of the list. */
	public abstract void ensureMutable();

	@Override // java.util.ArrayList, java.util.AbstractCollection, java.util.List, java.util.Collection
	public final boolean remove(Object obj) {
		ensureMutable();
		return super.remove(obj);
	}

	@Override // java.util.ArrayList, java.util.AbstractList, java.util.List
	public final E remove(int i) {
		ensureMutable();
		return super.remove(i);
	}

	@Override // java.util.AbstractCollection, java.util.Collection
	public final boolean removeAll(Collection<?> collection) {
		ensureMutable();
		return super.removeAll(collection);
	}

	@Override // java.util.ArrayList, java.util.AbstractList
	public final void removeRange(int fromIndex, int toIndex) {
		ensureMutable();
		super.removeRange(fromIndex, toIndex);
	}

	@Override // java.util.AbstractCollection, java.util.Collection
	public final boolean retainAll(Collection<?> collection) {
		ensureMutable();
		return super.retainAll(collection);
	}

	@Override // java.util.ArrayList, java.util.AbstractList, java.util.List
	public final E set(int i, E element) {
		ensureMutable();
		return super.set(i, element);
	}
}
