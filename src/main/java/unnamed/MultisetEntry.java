/*
 * Views one element of a MultisetBacking through a cached slot index. It reads the count live from
 * the owner's parallel keys and counts arrays, and it revalidates the slot whenever the owner may
 * have moved or removed the element.
 */
package unnamed;

import java.util.Objects;

public final class MultisetEntry {

    public final MultisetBacking owner;
    public final Object element;

    public int cachedIndex;

    public MultisetEntry(
            MultisetBacking owner,
            int index
    ) {
        this.owner = owner;
        this.element = owner.keys[index];
        this.cachedIndex = index;
    }

    public final int getCount() {

        // Looks the element up again when the slot is unset, past the owner's size, or now holds
        // another key. Without this, a stale slot would return another element's count.
        if (cachedIndex == -1 ||
                cachedIndex >= owner.size ||
                !Objects.equals(element, owner.keys[cachedIndex])) {

            cachedIndex = owner.indexOf(element);
        }

        return cachedIndex == -1
                ? 0
                : owner.counts[cachedIndex];
    }

    @Override
    public final boolean equals(Object obj) {

        if (obj instanceof MultisetEntry) {

            MultisetEntry other =
                    (MultisetEntry) obj;

            // Equality and hash depend on the current count, so both change when the owner's count
            // changes.
            return getCount() == other.getCount() &&
                    Objects.equals(element, other.element);
        }

        return false;
    }

    @Override
    public final int hashCode() {

        int elementHash =
                element == null
                        ? 0
                        : element.hashCode();

        return
                elementHash ^ getCount();
    }

    @Override
    public final String toString() {

        String value =
                String.valueOf(element);

        int count =
                getCount();

        return count == 1
                ? value
                : value + " x " + count;
    }
}
