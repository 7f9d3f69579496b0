/*
 * Pairs one record with one category, so each further category of a record needs its own link
 * object.
 */
package com.brabeza;

/**
 * Links a record to one of its categories
 */
public class RecordCategoryLink {

    public ImportRecord record;
    public Category category;

    public RecordCategoryLink(ImportRecord record, Category category) {
        this.record = record;
        this.category = category;
    }
}
