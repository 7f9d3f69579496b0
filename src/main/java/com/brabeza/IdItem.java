/*
 * Wraps a single integer id so it can be collected in an IdSet.
 */
package com.brabeza;

public class IdItem {

    public int id;

    public IdItem(int id) {
        this.id = id;
    }
}
