/*
 * A plain mutable container that a reader fills in: records, categories with a name lookup,
 * record-category links, the column-type mapping and the extra-column headers. Nothing here keeps
 * categories and categoriesByName in step, so code that adds a category must update both.
 */
package com.brabeza;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a reader makes of a workbook: its records, categories and the links between them
 */
public class ImportModel {

    // what an extra column holds where a row has no cell for it
    public static final String[] defaultColumnNames = new String[30];

    static {
        // A new String[30] starts out all null, so this fill is what gives every slot a non-null
        // value.
        Arrays.fill(defaultColumnNames, "");
    }

    // column index to column type
    public Map<Integer, Integer> columnTypes = new HashMap<>();
    // header of each extra column, types 13 to 42
    public String[] extraColumnNames = new String[30];
    public List<ImportRecord> records = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    /**
     * Keyed by name, so under HashMap rules a second category with the same name replaces the
     * earlier entry.
     */
    public Map<String, Category> categoriesByName = new HashMap<>();
    public List<RecordCategoryLink> links = new ArrayList<>();
}
