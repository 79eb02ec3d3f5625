/*
 * Lets an object be sorted by a ComparatorSorter; ComparatorSorter.apply calls it.
 */
package test.sort;

public interface Sorter {
    void sort(ComparatorSorter comparatorSorter);
}
