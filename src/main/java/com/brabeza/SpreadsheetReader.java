/*
 * Reads the first sheet of an .xlsx workbook into a fresh ImportModel. The header row decides a
 * numeric column type for each column. Every later non-empty row becomes an ImportRecord, with its
 * cells decoded according to those types, and its comma-separated categories become Category
 * objects plus RecordCategoryLink entries. A final pass links records whose keys share a base
 * name. The helpers read the model's column map, so they only give meaningful answers after the
 * header row has been processed within the same call to read.
 */
package com.brabeza;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SpreadsheetReader {
    /**
     * Replaced on every call to read and returned at its end, so an earlier result is not touched
     * by a later read; columnType and isRowEmpty look columns up in it.
     */
    private ImportModel model;
    /**
     * Counts the unknown headers that were given extra-column slots; it is reset by read and also
     * bounds the setExtra loop for each record.
     */
    int headerCount = 0;

    /**
     * Indexed by position throughout: some entries are matched against header text, others form
     * error messages or a numeric-text suffix test.
     */
    private static final String[] lookupStrings;

    // The string constants are stored XOR-masked and unmasked once when the class loads.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] cur_char_arr = encoded[n].toCharArray();
            int key_index = 0;
            do {
                int key;
                // The mask repeats every five characters, so character 7 uses the key chosen for 7
                // % 5 = 2.
                switch (key_index % 5) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 10;
                        break;
                }
                cur_char_arr[key_index] = (char) (cur_char_arr[key_index] ^ key);
                key_index++;
            } while (key_index < cur_char_arr.length);
            // Interning makes equal decoded strings share one instance.
            decoded[n] = new String(cur_char_arr).intern();
        }
        lookupStrings = decoded;
    }

    /**
     * Treats a cell as true either by its text or by a positive number.
     */
    private boolean isTrueCell(XSSFCell cell) {
        try {
            // If the text read succeeds, its lowercase form decides the result on its own and the
            // numeric test is never reached.
            return cell.getRichStringCellValue().getString().toLowerCase().equals(SpreadsheetReader.lookupStrings[0]);
        } catch (Exception ignored) {
        }
        try {
            // Reached only when the text read threw; 1 gives true, while 0 or -2 give false.
            return cell.getNumericCellValue() > 0;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Columns whose header was not recognised and did not receive an extra slot give -1, which the
     * row loop ignores.
     */
    private int columnType(int column) {
        Integer type = this.model.columnTypes.get(column);
        return type == null ? -1 : type.intValue();
    }

    /**
     * Decides whether a row is blank by looking only at the columns typed 0, 1, 3, 4 and 6.
     */
    private boolean isRowEmpty(XSSFRow row) {
        // getLastCellNum is -1 for a row with no cells, so the loop is skipped and the row counts
        // as empty.
        short c = row.getLastCellNum();
        StringBuffer sb = new StringBuffer();
        for (short i = 0; i < c; i++) {
            XSSFCell cell = row.getCell(i);
            switch (this.columnType(i)) {
                case 0:
                case 1:
                case 3:
                case 4:
                case 6:
                    try {
                        // Only string content counts: a null cell, or a cell whose string read
                        // throws, adds nothing to the buffer.
                        sb.append(cell.getRichStringCellValue().getString());
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    break;
            }
        }
        // A row whose gathered text is only spaces, for example "  " plus " ", trims to length 0
        // and is empty.
        return sb.toString().trim().length() <= 0;
    }

    /**
     * Returns the cell's text, or failing that its number cut to a whole value, or "" if both
     * reads throw.
     */
    private String cellText(XSSFCell cell) {
        String text;
        try {
            text = cell.getRichStringCellValue().getString();
        } catch (Exception ignored) {
            try {
                // The cast truncates toward zero, so 12.7 becomes "12" and -3.9 becomes "-3".
                text = Long.toString((long) cell.getNumericCellValue());
            } catch (Exception ignored2) {
                text = "";
            }
        }
        return text;
    }

    /**
     * Compares baseName with key after removing everything from the key's last '.' onward.
     */
    private boolean matchesBaseName(String baseName, String key) {
        try {
            // For "4.2" the base is "4". A key without '.' makes lastIndexOf return -1, and the
            // substring call then throws, so the result is false; a null baseName also ends in
            // false.
            String base = key.substring(0, key.lastIndexOf('.'));
            return baseName.equals(base);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Parses the file, then the one-time header row, then each data row in sheet order, and
     * finally runs the parent-linking pass. Per-call state (model, headerCount, category ids, key
     * map) starts fresh, so repeated calls do not mix results.
     */
    public ImportModel read(String filePath) throws ImportException {
        this.model = new ImportModel();
        this.headerCount = 0;
        XSSFWorkbook wb;
        try {
            // The canonical path is passed to WorkbookReader.checkPath before the stream is
            // opened, so a failing check stops the read before anything is parsed.
            WorkbookReader.checkPath(new File(filePath).getCanonicalPath());
            wb = new XSSFWorkbook(new FileInputStream(new File(filePath).getCanonicalPath()));
        } catch (Exception ex) {
            // Any failure while checking or opening the file is wrapped in one ImportException
            // carrying lookupStrings[1].
            throw new ImportException(ex, lookupStrings[1]);
        }
        XSSFSheet sheet = wb.getSheetAt(0);
        // Category ids are handed out from 1 upward, in the order in which names are first seen in
        // this call.
        int categoryId = 1;
        int rowIndex = 0;
        // Holds only records with a non-empty key, sorted by key. When two rows share a key, the
        // later row replaces the earlier one here.
        TreeMap<String, ImportRecord> recordsByKey = new TreeMap<>();
        Iterator rows = sheet.rowIterator();
        // the first row holds the column headers, every further row is a record
        while (rows.hasNext()) {
            // All per-row values are declared inside the loop, so each row starts from these
            // defaults (seq 1, vat 0, amount 0.0) and nothing carries over from the previous row.
            String name = null;
            Date docDate = null;
            Date postingDate = null;
            double amount = 0.0;
            String categories = null;
            String sign = null;
            int vat = 0;
            int seq = 1;
            String label = null;
            boolean approved = false;
            boolean reversed = false;
            IdSet ids = null;
            XSSFRow row = (XSSFRow) rows.next();
            boolean skipRow = false;
            // rowIndex stays 0 only for the first row iterated, so that row alone is read as
            // headers.
            if (rowIndex == 0) {
                // map each header name to its column type
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    XSSFCell cell = row.getCell(i);
                    if (cell != null) {
                        // Header cells are read as text with no catch here, so a non-text header
                        // cell ends read with that exception.
                        String header = cell.getRichStringCellValue().getString();
                        if (header.equals(SpreadsheetReader.lookupStrings[7])) {
                            // Known headers are tested in this fixed order, and the first match
                            // decides the type.
                            this.model.columnTypes.put(i, 4);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[22])) {
                            this.model.columnTypes.put(i, 3);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[16])) {
                            this.model.columnTypes.put(i, 1);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[18])) {
                            this.model.columnTypes.put(i, 0);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[23])) {
                            this.model.columnTypes.put(i, 2);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[12])) {
                            this.model.columnTypes.put(i, 5);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[21])) {
                            this.model.columnTypes.put(i, 6);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[2])) {
                            this.model.columnTypes.put(i, 7);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[4])) {
                            this.model.columnTypes.put(i, 8);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[14])) {
                            this.model.columnTypes.put(i, 9);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[17])) {
                            this.model.columnTypes.put(i, 10);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[10])) {
                            this.model.columnTypes.put(i, 11);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[15])) {
                            this.model.columnTypes.put(i, 12);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[11])) {
                            this.model.columnTypes.put(i, 43);
                        } else if (header.equals(SpreadsheetReader.lookupStrings[3])) {
                            this.model.columnTypes.put(i, 44);
                        } else if (headerCount < this.model.extraColumnNames.length) {
                            // unknown headers become extra columns
                            this.model.columnTypes.put(i, 13 + headerCount);
                            // Unknown header names fill extraColumnNames in left-to-right order,
                            // one slot each, until the array is full; any further unknown headers
                            // stay unmapped.
                            this.model.extraColumnNames[headerCount] = header;
                            ++headerCount;
                        }
                    }
                }
            } else {
                String[] values = new String[30];
                // Extra-column values start as copies of ImportModel.defaultColumnNames, so an
                // extra column that is absent or null in this row keeps its default; this copy
                // needs at least 30 defaults.
                System.arraycopy(ImportModel.defaultColumnNames, 0, values, 0, values.length);
                // Without a key column the row's key is its rowIndex as text, so row 5 gets "5".
                String key = Integer.toString(rowIndex);
                boolean checked = false;
                // Without a type-11 cell, columnIndex is the rowIndex.
                int columnIndex = rowIndex;
                // empty rows are skipped without counting them
                if (isRowEmpty(row)) {
                    // Because rowIndex is not increased here, the next row reuses the same index
                    // for its default key and for its error messages.
                    continue;
                }
                // Cells are handled left to right, so if two columns share a type, the rightmost
                // one's value wins.
                for (int column = 0; column < row.getLastCellNum(); column++) {
                    XSSFCell cell = row.getCell(column);
                    int type = columnType(column);
                    if (-1 != type && null != cell) {
                        // Reset for each mapped cell; only type 11 can set it again, and doing so
                        // stops the cell loop at once.
                        skipRow = false;
                        switch (type) {
                            case 0: {
                                try {
                                    amount = cell.getNumericCellValue();
                                } catch (Exception ignored) {
                                    amount = 0.0;
                                }
                                break;
                            }
                            case 1: {
                                try {
                                    postingDate = cell.getDateCellValue();
                                } catch (Exception ex) {
                                    // Errors report rowIndex + 1, so rowIndex 4 is reported as row
                                    // 5; types 1, 3, 6 and 7 fail the whole read on an unreadable
                                    // value rather than using a default.
                                    throw new ImportException(ex, lookupStrings[9] + Integer.toString(rowIndex + 1) + lookupStrings[25]);
                                }
                                break;
                            }
                            case 2: {
                                try {
                                    categories = cell.getRichStringCellValue().getString();
                                } catch (Exception ignored) {
                                    categories = "";
                                }
                                break;
                            }
                            case 3: {
                                try {
                                    docDate = cell.getDateCellValue();
                                } catch (Exception ex) {
                                    throw new ImportException(ex, lookupStrings[20] + Integer.toString(rowIndex + 1) + lookupStrings[25]);
                                }
                                break;
                            }
                            case 4: {
                                try {
                                    name = cell.getRichStringCellValue().getString();
                                } catch (Exception ignored) {
                                    name = "";
                                }
                                break;
                            }
                            case 5: {
                                try {
                                    sign = cell.getRichStringCellValue().getString();
                                } catch (Exception ignored) {
                                    sign = null;
                                }
                                break;
                            }
                            case 6: {
                                try {
                                    // Stored in hundredths and truncated: 0.25 becomes 25, and
                                    // 0.125 becomes 12.5, then 12.
                                    vat = (int) (cell.getNumericCellValue() * 100.0);
                                } catch (Exception ex) {
                                    throw new ImportException(ex, lookupStrings[19] + Integer.toString(rowIndex + 1) + lookupStrings[25]);
                                }
                                break;
                            }
                            case 7: {
                                try {
                                    // Cast truncation turns 2.9 into 2.
                                    seq = (int) cell.getNumericCellValue();
                                } catch (Exception ex) {
                                    throw new ImportException(ex, lookupStrings[24] + Integer.toString(rowIndex + 1) + lookupStrings[25]);
                                }
                                break;
                            }
                            case 8: {
                                try {
                                    key = cell.getRichStringCellValue().getString();
                                } catch (Exception ex) {
                                    try {
                                        key = Double.toString(cell.getNumericCellValue());
                                        // A numeric key goes through Double.toString, where 12
                                        // reads "12.0". When that text ends with lookupStrings[5],
                                        // everything from the last '.' is removed.
                                        if (key.endsWith(lookupStrings[5])) {
                                            key = key.substring(0, key.lastIndexOf('.'));
                                        }
                                    } catch (Exception ignored) {
                                        throw new ImportException(ex, lookupStrings[6] + Integer.toString(rowIndex + 1) + lookupStrings[25]);
                                    }
                                }
                                break;
                            }
                            case 9: {
                                String idstr = "";
                                try {
                                    idstr = cell.getRichStringCellValue().getString();
                                } catch (Exception ignored) {
                                    try {
                                        idstr = Double.toString(cell.getNumericCellValue());
                                        if (idstr.endsWith(lookupStrings[5])) {
                                            // Unlike the key column, this column removes exactly
                                            // the last two characters instead of cutting at the
                                            // last '.'.
                                            idstr = idstr.substring(0, idstr.length() - 2);
                                        }
                                    } catch (Exception ignored2) {
                                    }
                                }
                                if (idstr != null && idstr.trim().length() > 0 && !idstr.equals("")) {
                                    ids = new IdSet();
                                    int posStart = 0;
                                    int posEnd = idstr.indexOf(',');
                                    //splits id string by commas
                                    while (posEnd >= 0) {
                                        // Each piece before a comma is trimmed and parsed. "3,
                                        // 5,8" gives ids 3, 5 and 8, while "1,,2" or "1,2," leave
                                        // an empty piece that fails to parse.
                                        String stritem = idstr.substring(posStart, posEnd).trim();
                                        int idnew;
                                        try {
                                            idnew = Integer.parseInt(stritem);
                                        } catch (NumberFormatException nfe) {
                                            // One bad id piece aborts the whole read rather than
                                            // skipping that id.
                                            throw new ImportException(nfe, lookupStrings[8] + Integer.toString(rowIndex + 1) + lookupStrings[25]);
                                        }
                                        ids.add(new IdItem(idnew));
                                        posStart = posEnd + 1;
                                        posEnd = idstr.indexOf(',', posStart);
                                    }
                                    // The text after the last comma, or the whole string if there
                                    // is no comma, is the final id.
                                    String stritem = idstr.substring(posStart).trim();
                                    int idnew;
                                    try {
                                        idnew = Integer.parseInt(stritem);
                                    } catch (NumberFormatException nfe) {
                                        throw new ImportException(nfe, lookupStrings[8] + Integer.toString(rowIndex + 1) + lookupStrings[25]);
                                    }
                                    ids.add(new IdItem(idnew));
                                    break;
                                }
                                ids = null;
                                break;
                            }
                            case 10: {
                                checked = isTrueCell(cell);
                                break;
                            }
                            case 11: {
                                try {
                                    // A non-numeric or blank type-11 cell marks the row to be
                                    // dropped and stops further cells of that row from being read.
                                    columnIndex = (int) cell.getNumericCellValue();
                                } catch (Exception ignored) {
                                    skipRow = true;
                                }
                                break;
                            }
                            case 12: {
                                try {
                                    label = cell.getRichStringCellValue().getString();
                                } catch (Exception ex) {
                                    try {
                                        // A numeric label keeps Double.toString's form, so 7
                                        // becomes "7.0" with no suffix stripping.
                                        label = Double.toString(cell.getNumericCellValue());
                                    } catch (Exception ignored) {
                                        throw new ImportException(ex, lookupStrings[13] + Integer.toString(rowIndex + 1) + lookupStrings[25]);
                                    }
                                }
                                break;
                            }
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                            case 25:
                            case 26:
                            case 27:
                            case 28:
                            case 29:
                            case 30:
                            case 31:
                            case 32:
                            case 33:
                            case 34:
                            case 35:
                            case 36:
                            case 37:
                            case 38:
                            case 39:
                            case 40:
                            case 41:
                            case 42:
                                // Types 13 through 42 address slots 0 through 29 of values,
                                // matching the 13 + headerCount numbering given in the header row.
                                values[type - 13] = cellText(cell);
                                break;
                            case 43:
                                approved = isTrueCell(cell);
                                break;
                            case 44:
                                reversed = isTrueCell(cell);
                                break;
                            default:
                                break;
                        }
                        if (skipRow)
                            break;
                    }
                }

                // rows with an unreadable number in column type 11 are dropped without counting them
                if (skipRow) {
                    continue;
                }
                // The record is built even without a key; only keys of length above zero go into
                // recordsByKey.
                ImportRecord record = new ImportRecord(rowIndex, key, name, docDate, postingDate, amount, sign, vat);
                if (null != key && key.length() > 0) {
                    recordsByKey.put(key, record);
                }
                // Each row's sequence is set whether or not the row had a sequence column,
                // defaulting to 1.
                record.setSequence(Integer.valueOf(seq));
                if (ids != null) {
                    record.setIds(ids);
                }
                record.setChecked(Boolean.valueOf(checked));
                record.setApproved(Boolean.valueOf(approved));
                // An amount of exactly 0.0, which includes a missing or unreadable amount, forces
                // settled to TRUE; any other amount uses the record's own default.
                record.setSettled(amount == 0.0 ? Boolean.TRUE : record.defaultSettled());
                record.setReversed(Boolean.valueOf(reversed));
                record.setColumnIndex(Integer.valueOf(columnIndex));
                if (label != null) {
                    record.setLabel(label);
                }
                // Only the slots given to headers found in this sheet are copied, so defaults
                // beyond headerCount are not applied to the record.
                for (int i = 0; i < this.headerCount; i++) {
                    record.setExtra(i, values[i]);
                }
                this.model.records.add(record);

                // link the record to each comma separated category, creating categories on first use
                if (categories != null && categories.length() > 0) {
                    // Names are trimmed and empty pieces are skipped, so "A,,B" yields A and B. A
                    // name already seen reuses its Category, and a name repeated in one row adds a
                    // second link.
                    int end = categories.indexOf(',');
                    if (end < 0) {
                        categories = categories.trim();
                        if (categories.length() > 0) {
                            Category category;
                            // Names are matched exactly after trimming, so "a" and "A" become
                            // separate categories.
                            if (!this.model.categoriesByName.containsKey(categories)) {
                                category = new Category(categoryId++, categories.trim());
                                this.model.categoriesByName.put(categories, category);
                                this.model.categories.add(category);
                            } else
                                category = this.model.categoriesByName.get(categories);
                            RecordCategoryLink link = new RecordCategoryLink(record, category);
                            this.model.links.add(link);
                        }
                    } else {
                        // The loop handles each piece that ends in a comma; the text after the
                        // last comma is handled after it.
                        int start = 0;
                        String categoryName;
                        while (end >= 0) {
                            categoryName = categories.substring(start, end).trim();
                            if (categoryName.length() > 0) {
                                Category category;
                                if (!this.model.categoriesByName.containsKey(categoryName)) {
                                    category = new Category(categoryId++, categoryName);
                                    this.model.categoriesByName.put(categoryName, category);
                                    this.model.categories.add(category);
                                } else
                                    category = this.model.categoriesByName.get(categoryName);
                                RecordCategoryLink link = new RecordCategoryLink(record, category);
                                this.model.links.add(link);
                            }
                            start = end + 1;
                            end = categories.indexOf(',', start);
                        }
                        // Example: "A, B ,A" with nothing seen before creates A with id 1 and B
                        // with id 2, then adds links to A, B and A.
                        categoryName = categories.substring(start).trim();

                        if (categoryName.length() > 0) {
                            Category category;
                            if (!this.model.categoriesByName.containsKey(categoryName)) {
                                category = new Category(categoryId++, categoryName);
                                this.model.categoriesByName.put(categoryName, category);
                                this.model.categories.add(category);
                            } else
                                category = this.model.categoriesByName.get(categoryName);
                            RecordCategoryLink link = new RecordCategoryLink(record, category);
                            this.model.links.add(link);
                        }
                    }
                }
            }
            // Reached after the header row and after every kept data row, so skipped rows leave
            // the count unchanged.
            ++rowIndex;
        }

        // a record whose key without its extension matches another record's key gets that record as parent
        Iterator<ImportRecord> items = this.model.records.iterator();
        while (items.hasNext()) {
            ImportRecord item = items.next();
            // Each record is checked against every key, in sorted key order. When several records
            // share the base name, the one that comes last in records is set last, so it remains
            // the parent.
            for (String key : recordsByKey.keySet()) {
                // Example: a record keyed "7" becomes the parent of the record keyed "7.1"; a
                // keyed record's own key, such as "7.1", is compared only after cutting at its
                // last '.'.
                if (this.matchesBaseName(item.key, key))
                    recordsByKey.get(key).setParent(item);
            }
        }
        // The returned model is the same object this reader keeps in its field until the next call
        // to read.
        return this.model;
    }
}
