package app.diagram;

import java.awt.geom.Rectangle2D;

/**
 * Table of diagram entries with coordinates, flags and priorities. Entries
 * are identified by an object and a kind, and their drawing order is kept
 * sorted by priority.
 */
public abstract class IndexedFlagTable {

    /**
     * Flag bits occupy the low 16 bits of each flags word; the kind ordinal is stored above them,
     * so these masks never touch the kind.
     */
    public static final int FOCUSED_FLAG = 1, HOVERED_FLAG = 2, SELECTED_FLAG = 4, VISIBLE_FLAG = 8;
    int size;

    public Object[] objects;
    /**
     * Four doubles per entry, so entry i starts at coords[4 * i]; the array is always four times
     * the length of objects.
     */
    double[] coords; // [x1,y1,x2,y2] ...
    protected int[] flags; // lower 16 bits: state flags, higher 16 bits: kind ordinal
    private int[] hashSlots, priorities;
    /**
     * order holds entry indices in drawing sequence; sortIfNeeded keeps it in descending priority.
     */
    int[] order, packedInfo; // packed info: lower and higher 16 bits are read separately

    private boolean dirty = true, needsSort = false;
    protected Enum[] kinds;

    /**
     * Creates a new flag table.
     */
    public IndexedFlagTable() {
        size = 0;
        objects = new Object[8];
        coords = new double[4 * objects.length];
        flags = new int[objects.length];
        // The slot table has a fixed 1024 entries and is never resized; a slot is only a cache of
        // the last index found there, and -1 means empty.
        hashSlots = new int[1024];
        priorities = new int[objects.length];
        order = new int[objects.length];
        packedInfo = new int[objects.length];
        for (int i = 0; i < hashSlots.length; i++) {
            hashSlots[i] = -1;
        }
    }

    /**
     * Cantor pairing of the key hash and the kind ordinal, e.g. key 3, kind 1 gives (4 * 5) / 2 +
     * 3 = 13. The product can overflow and Math.abs(Integer.MIN_VALUE) stays negative, so the
     * later modulo can yield a negative slot.
     */
    private static int pairHash(int key, int key2) {
        return Math.abs((key + key2) * (key + key2 + 1) / 2 + key);
    }

    /**
     * Adds an entry represented by an element/identifiable to the table.
     * 
     * If the identified object already exists in the table, only its
     * priority is updated.
     * 
     * A hash-table like structure, i.e. <b>hashSlots</b>, maps objects to
     * indices.
     * 
     * The <i>kind</i> distinguishes entries for the same object. It is packed
     * to the higher integer of the flags.
     * 
     * @param key
     *            the element to be added
     * @param kind
     *            the element kind
     * @param priority
     *            the sort priority of the entry
     * @return the index of the added element.
     */
    public final int addEntry(Object key, Enum kind, int priority) {
        // Colliding entries share a slot; findSlot falls back to a linear scan, so a collision
        // costs time and never gives a wrong result.
        final int h = pairHash(key.hashCode(), kind.ordinal()) % hashSlots.length;
        int index;

        if ((index = findSlot(key, kind, h)) >= 0) {
            needsSort |= priorities[index] != priority;
            priorities[index] = priority;
            return index;
        }

        // When full, every parallel array doubles together; coords grows to length << 3, which is
        // 4 * (2 * length), keeping four doubles per entry.
        if (size == objects.length) {
            Object[] tmpObjects = objects;
            double[] tmpCoords = coords;
            int[] tmpFlags = flags, tmpPriorities = priorities, tmpOrder = order, tmpInfo = packedInfo;

            objects = new Object[tmpObjects.length << 1];
            coords = new double[tmpObjects.length << 3];
            flags = new int[tmpObjects.length << 1];
            priorities = new int[tmpObjects.length << 1];
            order = new int[tmpObjects.length << 1];
            packedInfo = new int[tmpObjects.length << 1];
            System.arraycopy(tmpObjects, 0, objects, 0, size);
            System.arraycopy(tmpCoords, 0, coords, 0, size << 2);
            System.arraycopy(tmpFlags, 0, flags, 0, size);
            System.arraycopy(tmpPriorities, 0, priorities, 0, size);
            System.arraycopy(tmpOrder, 0, order, 0, size);
            System.arraycopy(tmpInfo, 0, packedInfo, 0, size);
        }

        objects[size] = key;
        coords[4 * size] = coords[1 + 4 * size] = coords[2 + 4 * size] = coords[3 + 4 * size] = 0;
        flags[size] = 0x0;
        priorities[size] = priority;
        // The new entry takes over the slot, so an older entry hashed here is later found by the
        // linear scan.
        hashSlots[h] = size;
        // A new entry is appended at the end of the drawing order.
        order[size] = size;
        packedInfo[size] = 0x0;
        setFlagBits(size, true, kind.ordinal() << 16);
        // Sorting is only needed when the new priority is higher than the last entry in the order,
        // because the order descends; an equal or lower priority keeps it sorted.
        needsSort |= size > 0 && priorities[order[size - 1]] < priority;
        size++;
        return size - 1;
    }

    /**
     * Obtains the index for entry identified by the object and kind
     * 
     * @param key
     *            the element/identifiable
     * @param kind
     *            the element kind
     * @return the index of the identifiable, or <b>-1</b> if the identifiable
     *         does not exist in the table
     * @see #addEntry
     */
    public final int indexOf(Object key, Enum kind) {
        return findSlot(key, kind, pairHash(key.hashCode(), kind.ordinal()) % hashSlots.length);
    }

    /**
     * Tries the cached slot first, then scans all entries by identity (==, not equals) and kind,
     * and caches any match in slot h.
     */
    private int findSlot(Object key, Enum kind, int h) {
        int i = 0;
        // The kind check matters because one object can own several entries, one per kind.
        if (hashSlots[h] >= 0 && objects[hashSlots[h]] == key && kindAt(hashSlots[h]) == kind)
            return hashSlots[h];
        while (i < size) {
            if (objects[i] == key && kindAt(i) == kind) {
                hashSlots[h] = i;
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Removes the entry identified by the supplied index.
     * 
     * Entries after the removed one move down by one index.
     * 
     * @param index
     *            the index of the entry
     * @see #addEntry
     */
    public final void removeAt(int index) {
        // Parallel arrays shift left by one past index; an element at the end needs a copy of
        // length zero.
        System.arraycopy(objects, index + 1, objects, index, size - (index + 1));
        System.arraycopy(coords, 4 * (index + 1), coords, 4 * index, 4 * (size - (index + 1)));
        System.arraycopy(flags, index + 1, flags, index, size - (index + 1));
        System.arraycopy(priorities, index + 1, priorities, index, size - (index + 1));
        System.arraycopy(packedInfo, index + 1, packedInfo, index, size - (index + 1));
        // Rebuilds order without the removed index and lowers every index above it by one, since
        // index + index - (index + 1) equals index - 1, keeping the relative drawing order.
        int j = 0;
        for (int i = 0; i < size; i++) {
            if (order[i] >= index + 1) {
                order[j++] = order[i] + index - (index + 1);
            } else if (order[i] < index) {
                order[j++] = order[i];
            }
        }
        // Slots pointing at the removed entry become -1, and slots above it move down by one to
        // follow the shifted arrays.
        for (int i = 0; i < hashSlots.length; i++) {
            hashSlots[i] = hashSlots[i] >= Math.min(index + 1, index) ? hashSlots[i] >= index + 1
                    ? hashSlots[i] + index - (index + 1) : -1 : hashSlots[i];
        }
        // Equivalent to size--.
        size += index - (index + 1);
        dirty |= size == 0;
    }

    /**
     * Obtains the lower flag integer.
     * 
     * @param position the element index
     * @return the lower 16 bits
     */
    public final int getLowFlags(int position) {
        return flags[position] & 0xFFFF;
    }

    /**
     * Sets or clears the given bits in place; addEntry uses it to store the kind in the high 16
     * bits.
     */
    void setFlagBits(int position, boolean set, int flags) {
        if (set) {
            this.flags[position] |= flags;
        } else {
            this.flags[position] &= ~flags;
        }
    }

    private boolean hasFlagBits(int position, int flags) {
        // True only when all requested bits are set; only the low 16 bits are tested, so kind bits
        // never count as flags.
        return (getLowFlags(position) & flags) == flags;
    }

    /**
     * Sets the visibility of the entry at the specified index.
     * 
     * @param position the entry index
     * @param set value determining visibility
     */
    public final void setVisible(int position, boolean set) {
        setFlagBits(position, set, VISIBLE_FLAG);
    }

    /**
     * Sets the focus flag of the entry at the specified index.
     * 
     * @param index the entry index
     * @param focused the new focused state
     */
    public final void setFocused(int index, boolean focused) {
        setFlagBits(index, focused, FOCUSED_FLAG);
    }

    /**
     * Sets the hovered flag of the entry at the specified index.
     * 
     * @param index the entry index
     * @param hovered the new hovered state
     */
    public final void setHovered(int index, boolean hovered) {
        setFlagBits(index, hovered, HOVERED_FLAG);
    }

    public final boolean isFocused(int position) {
        return hasFlagBits(position, FOCUSED_FLAG);
    }

    /**
     * State of an entry being hovered.
     * 
     * @param index the entry index
     * @return <code>true</code> if the entry is
     * hovered, <code>false</code> otherwise.
     */
    public final boolean isHovered(int index) {
        return hasFlagBits(index, HOVERED_FLAG);
    }

    /**
     * State of an entry being selected.
     * 
     * @param index the entry index
     * @return <code>true</code> if the entry is
     * selected, <code>false</code> otherwise.
     */
    public final boolean isSelected(int index) {
        return hasFlagBits(index, SELECTED_FLAG);
    }
    
    /**
     * Obtains the lower info integer.
     * 
     * @param position the element index
     * @return the lower 16 bits
     */
    public final int getLowInfo(int position) {
        return packedInfo[position] & 0xFFFF;
    }

    /**
     * Obtains the higher info integer.
     * 
     * @param position the element index
     * @return the higher 16 bits
     */
    public final int getHighInfo(int position) {
        // Arithmetic shift, so a set top bit gives a negative result.
        return packedInfo[position] >> 16;
    }

    public abstract Enum kindAt(int index);

    /**
     * The bounding box covering all visible elements stored in this table.
     * 
     * @return the bounding box
     */
    public final Rectangle2D getBounds() {
        // An empty table reports a 1 x 1 box at the origin.
        if (size == 0) return new Rectangle2D.Double(0, 0, 1, 1);
        int i = 0;
        // Finds the first visible entry to seed the box; with none visible the box is as empty.
        while (i < size && !hasFlagBits(i, VISIBLE_FLAG))
            i++;
        if (i == size) return new Rectangle2D.Double(0, 0, 1, 1);
        Rectangle2D bounds = new Rectangle2D.Double(coords[4 * i], coords[4 * i + 1],
                coords[4 * i + 2] - coords[4 * i], coords[4 * i + 3] - coords[4 * i + 1]);
        for (; i < size; i++) {
            if (hasFlagBits(i, VISIBLE_FLAG)) {
                bounds.add(coords[4 * i], coords[4 * i + 1]);
                bounds.add(coords[4 * i + 2], coords[4 * i + 3]);
            }
        }
        return bounds;
    }

    /**
     * Sets the graphical coordinates of the entry at the specified index.
     * 
     * @param index the entry index
     * @param x1 the first x-coordinate
     * @param y1 the first y-coordinate
     * @param x2 the second x-coordinate
     * @param y2 the second y-coordinate
     */
    public final void setCoords(int index, double x1, double y1, double x2, double y2) {
        // Turns the entry index into its offset in coords, four doubles per entry.
        index <<= 2;
        coords[index] = x1;
        coords[index + 1] = y1;
        coords[index + 2] = x2;
        coords[index + 3] = y2;
    }

    // sorts the order by descending priority
    private void quickSort(int start, int end) {
        int stop, startIndex;
        while (end > start) {
            int pivot = priorities[order[stop = end]];
            startIndex = start - 1;
            do {
                while (pivot < priorities[order[++startIndex]] && startIndex != end);
                while (pivot > priorities[order[--stop]] && stop != start);
                if (startIndex < stop) swap(startIndex, stop);
                else break;
            } while (true);
            swap(startIndex, end);
            quickSort(start, startIndex - 1);
            start = startIndex + 1;
        }
    }

    private void swap(int i, int j) {
        int tmp = order[i];
        order[i] = order[j];
        order[j] = tmp;
    }

    /**
     * Sorts the order if an added entry has broken it
     */
    final void sortIfNeeded() {
        if (needsSort) {
            // Only runs when an add has broken the order, so repeated calls cost nothing.
            quickSort(0, size - 1);
            needsSort = false;
        }
    }

}
