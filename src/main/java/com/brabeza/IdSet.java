/*
 * Collects IdItem entries in a list; add appends at the end, so insertion order is kept.
 */
package com.brabeza;

import java.util.ArrayList;
import java.util.List;

/**
 * The IDs of one record, in cell order
 */
public class IdSet {

    public List<IdItem> items = new ArrayList<>();

    public void add(IdItem item) {
        items.add(item);
    }
}
