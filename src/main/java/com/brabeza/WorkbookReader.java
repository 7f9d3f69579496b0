/*
 * Turns the first sheet of an HSSF workbook into an ImportModel holding records, categories and
 * record-category links. readWorkbook checks and opens the file, then reads the first row, mapping
 * each header cell to a numeric column type in result.columnTypes. It then reads every later row
 * cell by cell through a switch on that type and builds one ImportRecord per accepted row.
 * Comma-separated category text becomes shared Category objects plus links. After all rows are
 * read, any record whose key extends another record's key by one dot-separated part gets that
 * record as parent. columnType and isBlankRow depend on the result field, and every header and
 * message text comes from the STRINGS table built when the class loads.
 */
package com.brabeza;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Reads a workbook and builds import record model
 */
public class WorkbookReader {

    /**
     * Model built by the current readWorkbook call; replaced at the start of each call and
     * returned at the end, and columnType reads its columnTypes map.
     */
    private ImportModel result;
    /**
     * Number of user-defined column slots handed out while reading the header row; it indexes
     * result.extraColumnNames and the per-row extraValues, and bounds the loop that copies extras
     * into each record.
     */
    int extraColumns = 0;

    // text table, xor-decoded once at class load
    private static final String[] STRINGS;

    static {
        // One encoded entry per STRINGS slot; STRINGS gets exactly this many entries, and the code
        // below reads indexes up to 29.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The key depends only on the character's position modulo 5, cycling through five
                // fixed constants, so position 7 uses the key of case 2 and position 10 the key of
                // case 0.
                switch (j % 5) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 60;
                        break;
                }
                // XOR with the same key is its own inverse, and the result of a char XOR with a
                // small int always fits back into a char.
                chars[j] = (char) (chars[j] ^ key);
            }
            // Interned, so equal decoded texts share one String instance; comparisons in this
            // class still use equals.
            STRINGS[i] = new String(chars).intern();
        }
    }

    /**
     * Reads a cell as a yes/no flag. Text is lower-cased and compared with STRINGS[0], and any
     * text that differs gives false without a numeric check. Only when the text read throws, as
     * for a numeric cell, is the number tested, so 1 or 0.5 give true while 0 and -2 give false.
     * Any other failure gives false.
     */
    private boolean isTruthyCell(HSSFCell cell) {
        // input value should be a string, let's grab it assuming we are able to get one
        try {
            String v = cell.getRichStringCellValue().getString().toLowerCase();
            return v.equals(STRINGS[0]);
        } catch (Exception e) {
            // alternatively, if not string, then check for numeric
            try {
                double v = cell.getNumericCellValue();
                return v > 0;
            } catch (Exception e1) {
                return false;
            }
        }
    }

    /**
     * Columns with no mapped header, or beyond the header row's width, yield -1, which matches no
     * case in the switches, so their cells are ignored.
     */
    private int columnType(int columnIndex) {
        Integer ri = result.columnTypes.get(columnIndex);
        return ri == null ? -1 : ri.intValue();
    }

    /**
     * Joins the text of the columns typed 0, 1, 3, 4 and 6 and treats the row as blank when only
     * whitespace remains. Missing cells and non-text cells throw on the text read and add nothing,
     * so a row whose content is only numbers or dates, or sits in other columns, counts as blank
     * and is skipped.
     */
    private boolean isBlankRow(HSSFRow row) {
        StringBuffer sb = new StringBuffer();

        // POI returns -1 for a row without cells, in which case the loop does not run and the row
        // counts as blank.
        int lastCellNum = row.getLastCellNum();
        for (short cellNum = 0; cellNum < lastCellNum; cellNum++) {
            HSSFCell aCell = row.getCell(cellNum);
            switch(columnType(cellNum)) {
                case 0:
                case 1:
                case 3:
                case 4:
                case 6:
                    try {
                        sb.append(aCell.getRichStringCellValue().getString());
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }

        if(sb.toString().trim().length() > 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns a cell's text, or for a numeric cell its value cast to long, which truncates toward
     * zero: 3.9 gives "3" and -2.7 gives "-2". If both reads fail, the result is the empty string.
     */
    private String getCellText(HSSFCell cell) {
        String value = "";

        try {
            value = cell.getRichStringCellValue().getString();
        } catch (Exception e) {
            try {
                value = Long.toString((long)cell.getNumericCellValue());
            } catch (Exception e1) {
                value = "";
            }
        }

        return value;
    }

    /**
     * True when childKey with its last dot-separated part removed equals parentKey, e.g. parent
     * "4.2" and child "4.2.1", whereas "4.2.1" is not a child of "4". A child key with no dot
     * makes substring(0, -1) throw, and a null argument throws too; both are caught and give
     * false.
     */
    private boolean isParentKey(String parentKey, String childKey) {
        String baseKey = "";
        try {
            baseKey = childKey.substring(0, childKey.lastIndexOf('.'));
            if(parentKey.equals(baseKey)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads the workbook into a fresh ImportModel. cnt counts the header row as 0 and then each
     * accepted data row; blank rows and rows dropped by the skip flag leave it unchanged. Record
     * indexes, default keys and the row numbers in error messages (cnt + 1) therefore count only
     * the header and accepted rows. A failed read in the date, sort, label, key or ID columns ends
     * the whole read with an ImportException, while other columns fall back to defaults.
     */
    public ImportModel readWorkbook(String inputFileName) throws ImportException {
        HSSFWorkbook wb = null;
        HSSFSheet sheet;

        HSSFRow row;
        // Resetting both fields lets the same instance read several files without header mappings
        // or extra-column counts carrying over from an earlier one.
        result = new ImportModel();
        extraColumns = 0;

        // Check if the file path format is valid
        try {
            // A failure to resolve the canonical path and a checkPath rejection both become the
            // same ImportException message.
            checkPath(new File(inputFileName).getCanonicalPath());
        } catch (Exception e) {
            throw new ImportException(e, STRINGS[20]);
        }

        try {
            // A failure opening the stream or parsing it as an HSSF workbook is reported with the
            // same message as the path check.
            POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(new File(inputFileName).getCanonicalPath()));
            wb = new HSSFWorkbook(fs);
        } catch (Exception iox) {
            throw new ImportException(iox, STRINGS[20]);
        }

        // Only sheet 0 is read; other sheets are ignored.
        sheet = wb.getSheetAt(0);
        int cnt = 0;
        // Next id for a new Category; it grows only when a name is first seen anywhere in the
        // sheet, so rows "x,y" then "y,z" give x=1, y=2, z=3.
        int catCounter = 1;

        // Index of records by key for the parent pass. A later record with the same key replaces
        // the earlier one here, though both stay in result.records, so only the later one can
        // receive a parent.
        TreeMap<String, ImportRecord> recordsByKey = new TreeMap<String, ImportRecord>();

        // Iterate over rows reading all columns with skipping the 1st line as header
        for (Iterator rows = sheet.rowIterator(); rows.hasNext();) {
            // Per-row defaults: a column absent from the sheet, or a missing cell, leaves
            // sortOrder at 1, sortCat at 0, the flags false and the text, date and ID fields null.
            int rowNumber = 0;
            String desc = null, name = null;
            Date effFrom = null, effTo = null;
            double dwhours = 0;
            String cats = null;
            String altName = null;
            int sortCat = 0;
            int sortOrder = 1;
            boolean approved = false;
            boolean reversed = false;
            boolean checked = false;
            IdSet ids = null;

            row = (HSSFRow) rows.next();
            // Header row: each header is matched against fixed STRINGS entries to give its column
            // a type code, which the data-row switch then dispatches on. A header cell holding a
            // non-text value throws from getRichStringCellValue with no catch here, ending the
            // read with that library exception. If two columns share a header, both get the same
            // type and the rightmost cell wins for single-value fields.
            if (cnt == 0) {
                for (int cellNum = 0; cellNum < row.getLastCellNum(); cellNum++) {
                    HSSFCell aCell = row.getCell(cellNum);

                    if(null != aCell) {
                        String header = aCell.getRichStringCellValue().getString();
                        if (header.equals(STRINGS[2])) {
                            result.columnTypes.put(cellNum, 4);
                        }
                        else if (header.equals(STRINGS[21])) {
                            result.columnTypes.put(cellNum, 3);
                        }
                        else if (header.equals(STRINGS[10])) {
                            result.columnTypes.put(cellNum, 1);
                        }
                        else if (header.equals(STRINGS[24])) {
                            result.columnTypes.put(cellNum, 0);
                        }
                        else if (header.equals(STRINGS[19])) {
                            result.columnTypes.put(cellNum, 2);
                        }
                        else if (header.equals(STRINGS[15])) {
                            result.columnTypes.put(cellNum, 5);
                        }
                        else if (header.equals(STRINGS[17])) {
                            result.columnTypes.put(cellNum, 6);
                        }
                        else if (header.equals(STRINGS[11])) {
                            result.columnTypes.put(cellNum, 7);
                        }
                        else if (header.equals(STRINGS[12])) {
                            result.columnTypes.put(cellNum, 8);
                        }
                        else if (header.equals(STRINGS[3])) {
                            result.columnTypes.put(cellNum, 9);
                        }
                        else if (header.equals(STRINGS[16])) {
                            result.columnTypes.put(cellNum, 10);
                        }
                        else if (header.equals(STRINGS[22])) {
                            result.columnTypes.put(cellNum, 11);
                        }
                        else if (header.equals(STRINGS[7])) {
                            result.columnTypes.put(cellNum, 12);
                        }
                        else if (header.equals(STRINGS[6])) {
                            result.columnTypes.put(cellNum, 43);
                        }
                        else if (header.equals(STRINGS[4])) {
                            result.columnTypes.put(cellNum, 44);
                        }
                        else {
                            // any other header takes the next free user-defined column type, starting at 13,
                            // in the order the columns appear in the spreadsheet and as far as slots remain
                            if(extraColumns < result.extraColumnNames.length) {
                                // The type minus 13 is the slot index, used later to place cell
                                // text in extraValues and the header in extraColumnNames; the data
                                // switch handles types 13 to 42 only.
                                result.columnTypes.put(cellNum, 13 + extraColumns);
                                result.extraColumnNames[extraColumns] = header;
                                extraColumns++;
                            }
                        }
                    }
                }
            }
            else {
                // Set only when the row-number column holds a value that cannot be read as a
                // number; such a row produces no record.
                boolean skip = false;

                String[] extraValues = new String[30];
                // Extra fields that a row leaves empty keep the matching entry of
                // ImportModel.defaultColumnNames. Copying 30 entries throws
                // IndexOutOfBoundsException if that array is shorter.
                System.arraycopy(ImportModel.defaultColumnNames, 0, extraValues, 0, extraValues.length);

                // The default key is the row counter as text, e.g. "3" for the third accepted data
                // row; a key column overrides it.
                String key = Integer.toString(cnt);

                // If the row is completely blank, skip it
                if (isBlankRow(row)) {
                    // Continuing here bypasses the ++cnt at the end of the loop body, so blank
                    // rows use up no row index.
                    continue;
                }

                // Iterate over cells in the row
                rowNumber = cnt;
                // Cells are visited left to right, so a failing value column to the left of the
                // row-number column aborts the read even for a row that would have been skipped.
                for (short cellNum = 0; cellNum < row.getLastCellNum(); cellNum++) {
                    HSSFCell aCell = row.getCell(cellNum);

                    // get the type of column being processed
                    int type = columnType(cellNum);

                    // account for actual values entered into cell and make final assignments
                    if(null != aCell) {
                        // Each case reads one cell into a local; types with no case, including -1,
                        // are ignored.
                        switch(type) {
                            case 4:
                                try {
                                    name = aCell.getRichStringCellValue().getString();
                                } catch (Exception e) {
                                    name = "";
                                }
                                break;
                            case 5:
                                try {
                                    desc = aCell.getRichStringCellValue().getString();
                                } catch (Exception e) {
                                    desc = null;
                                }
                                break;
                            case 11:
                                try {
                                    // Replaces the cnt default with the cell's number truncated
                                    // toward zero, so 12.7 becomes 12; this ends up as the
                                    // record's column index.
                                    rowNumber = (int)aCell.getNumericCellValue();
                                } catch (Exception e) {
                                    skip = true;
                                }
                                break;
                            case 3:
                                try {
                                    effFrom = aCell.getDateCellValue();
                                } catch (Exception e) {
                                    // The message names the row as cnt + 1, so the first data row
                                    // reports 2.
                                    throw new ImportException(e, STRINGS[1] + Integer.toString(cnt + 1) + STRINGS[18]);
                                }
                                break;
                            case 1:
                                try {
                                    effTo = aCell.getDateCellValue();
                                } catch (Exception e) {
                                    throw new ImportException(e, STRINGS[13] + Integer.toString(cnt + 1) + STRINGS[18]);
                                }
                                break;
                            case 0:
                                try {
                                    dwhours = aCell.getNumericCellValue();
                                } catch (Exception e) {
                                    dwhours = 0.0d;
                                }
                                break;
                            case 2:
                                try {
                                    cats = aCell.getRichStringCellValue().getString();
                                } catch(Exception e) {
                                    cats = "";
                                }
                                break;
                            case 6:
                                try {
                                    // Scaled by 100 and truncated, so 1.25 becomes 125 and 2.999
                                    // becomes 299.
                                    sortCat = (int)(aCell.getNumericCellValue() * 100.0);
                                } catch (Exception e) {
                                    throw new ImportException(e, STRINGS[14] + Integer.toString(cnt + 1) + STRINGS[18]);
                                }
                                break;
                            case 7:
                                try {
                                    sortOrder = (int)aCell.getNumericCellValue();
                                } catch (Exception e) {
                                    throw new ImportException(e, STRINGS[25] + Integer.toString(cnt + 1) + STRINGS[18]);
                                }
                                break;
                            case 43:
                                // Flags come from isTruthyCell, so an unreadable flag cell leaves
                                // the flag false instead of failing.
                                approved = isTruthyCell(aCell);
                                break;
                            case 44:
                                reversed = isTruthyCell(aCell);
                                break;
                            case 10:
                                checked = isTruthyCell(aCell);
                                break;
                            case 12:
                                try {
                                    altName = aCell.getRichStringCellValue().getString();
                                } catch (Exception e) {
                                    try {
                                        // A numeric label keeps the Double.toString form, so 5
                                        // becomes "5.0". Only a cell that is neither text nor
                                        // number aborts, and the first exception is reported.
                                        altName = Double.toString(aCell.getNumericCellValue());
                                    } catch (Exception e2) {
                                        throw new ImportException(e, STRINGS[23] + Integer.toString(cnt + 1) + STRINGS[18]);
                                    }
                                }
                                break;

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
                                // Cells go through getCellText, so a number 7.9 is stored as "7".
                                extraValues[type - 13] = getCellText(aCell);
                                break;

                            case 8:
                                try {
                                    // A text key is used as is; an empty one keeps the record out
                                    // of recordsByKey.
                                    key = aCell.getRichStringCellValue().getString();
                                } catch (Exception e) {
                                    try {
                                        // Numbers of 10^7 or more come out of Double.toString in
                                        // exponent form, such as "1.0E7". When the text ends with
                                        // STRINGS[5], everything from the last '.' on is dropped.
                                        key = Double.toString(aCell.getNumericCellValue());
                                        if(key.endsWith(STRINGS[5])) {
                                            key = key.substring(0, key.lastIndexOf('.'));
                                        }
                                    } catch (Exception e1) {
                                        throw new ImportException(e, STRINGS[9] + Integer.toString(cnt + 1) + STRINGS[18]);
                                    }
                                }
                                break;
                            case 9:
                                // comma delimited list of numeric IDs
                                String values = "";
                                try {
                                    values = aCell.getRichStringCellValue().getString();
                                } catch (Exception e) {
                                    try {
                                        // For a numeric ID cell, the last two characters are
                                        // dropped when the text ends with STRINGS[5]. A cell that
                                        // is neither text nor number leaves values empty, so the
                                        // row gets no IDs.
                                        values = Double.toString(aCell.getNumericCellValue());
                                        if(values.endsWith(STRINGS[5])) {
                                            values = values.substring(0, values.length() - 2);
                                        }
                                    } catch (Exception e1) {
                                    }
                                }

                                // Resetting here means a second ID column in the same row replaces
                                // the first, and a blank one leaves the row without IDs.
                                ids = null;

                                if(null != values && values.trim().length() > 0 && !values.equals("")) {
                                    int j = 0;
                                    int k = 0;
                                    ids = new IdSet();
                                    // stride over values identified in comma delimited cell and convert to numerical IDs
                                    k = values.indexOf(',');
                                    // Walks the comma positions: for "3, 7,12", k=1 gives "3",
                                    // then j=2 and k=4 give "7" after trimming, and the tail "12"
                                    // is parsed after the loop. An empty element, as in "3,,4" or
                                    // a trailing comma, fails Integer.parseInt and aborts the
                                    // import.
                                    while(k >= 0) {
                                        String strId = values.substring(j, k).trim();
                                        int idd = 0;
                                        try {
                                            idd = Integer.parseInt(strId);
                                        } catch (NumberFormatException nfe) {
                                            throw new ImportException(nfe, STRINGS[8] + Integer.toString(cnt + 1) + STRINGS[18]);
                                        }
                                        ids.add(new IdItem(idd));
                                        j = k + 1;
                                        k = values.indexOf(',', j);
                                    }
                                    // finish up by extracting from last value portion of string
                                    String strId = values.substring(j).trim();
                                    int idd = 0;
                                    try {
                                        idd = Integer.parseInt(strId);
                                    } catch (NumberFormatException nfe) {
                                        throw new ImportException(nfe, STRINGS[8] + Integer.toString(cnt + 1) + STRINGS[18]);
                                    }
                                    ids.add(new IdItem(idd));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Leaves the cell loop at the row-number column, so later columns of a skipped
                    // row are never read.
                    if (skip) {
                        break;
                    }
                }

                if(!skip) {
                    // produce a new import record based on processed row content populated into native values
                    ImportRecord iRec = new ImportRecord(cnt, key, name, effFrom, effTo, dwhours, desc, sortCat);
                    if(null != key && key.length() > 0) {
                        recordsByKey.put(key, iRec);
                    }
                    iRec.setSequence(Integer.valueOf(sortOrder));
                    if(ids != null) {
                        iRec.setIds(ids);
                    }
                    iRec.setChecked(Boolean.valueOf(checked));
                    iRec.setApproved(Boolean.valueOf(approved));
                    // A row with zero hours, including a missing or non-numeric hours cell, is
                    // marked settled; otherwise the record's defaultSettled() decides.
                    iRec.setSettled(dwhours == 0 ? Boolean.TRUE : iRec.defaultSettled());
                    iRec.setReversed(Boolean.valueOf(reversed));
                    iRec.setColumnIndex(Integer.valueOf(rowNumber));

                    if(altName != null) {
                        iRec.setLabel(altName);
                    }

                    // process any extra value fields that were 'unknown' to this class and were associated with user
                    // defined columns found above
                    for(int j = 0; j < extraColumns; ++j) {
                        // Only the first extraColumns slots are copied, so default entries beyond
                        // the user-defined columns are not set on the record.
                        iRec.setExtra(j, extraValues[j]);
                    }

                    // add produced import record to result so it may be returned as part of return structure
                    result.records.add(iRec);

                    // if any category information is associated with current row, configure categories and their
                    // link to the current record
                    if(null != cats && cats.length() > 0) {
                        // Each trimmed, non-empty name is linked to this record. Names are matched
                        // exactly, so "A" and "a" are separate categories, and "x,x" creates one
                        // category with two links to it.
                        int i = cats.indexOf(',');
                        String catname;

                        // With no comma, the whole trimmed text is a single name, handled the same
                        // way as each part below.
                        if(i < 0) {
                            catname = cats.trim();
                            if(catname.length() > 0) {
                                Category catOfRecord = null;
                                // lookup current category from map and reuse it, otherwise create a new one and enter it into result
                                if(!result.categoriesByName.containsKey(catname)) {
                                    catOfRecord = new Category(catCounter, catname.trim());
                                    catCounter++;
                                    result.categoriesByName.put(catname, catOfRecord);
                                    result.categories.add(catOfRecord);
                                } else {
                                    catOfRecord = result.categoriesByName.get(catname);
                                }
                                RecordCategoryLink lnk = new RecordCategoryLink(iRec, catOfRecord);
                                result.links.add(lnk);
                            }
                        }
                        else {
                            int st = 0;

                            boolean brk = true;
                            // brk is cleared at the start of the first pass and never set again,
                            // so this outer loop runs exactly once.
                            while(brk) {
                                brk = false;
                                // Handles every part before the last comma: for "a, b,,c" it takes
                                // "a", then " b" trimmed to "b", and skips the empty part; "c"
                                // after the last comma is handled below.
                                while(i >= 0) {
                                    catname = cats.substring(st, i).trim();
                                    if(catname.length() > 0) {
                                        if(!result.categoriesByName.containsKey(catname)) {
                                            Category catOfRecord = new Category(catCounter, catname);
                                            ++catCounter;
                                            result.categoriesByName.put(catname, catOfRecord);
                                            result.categories.add(catOfRecord);
                                        } else {
                                            // already created category
                                        }

                                        // Read back from the map in both branches, so the link
                                        // points at the single shared Category for that name.
                                        Category catOfRecord = result.categoriesByName.get(catname);
                                        RecordCategoryLink lnk = new RecordCategoryLink(iRec, catOfRecord);
                                        result.links.add(lnk);
                                    }

                                    st = i + 1;
                                    i = cats.indexOf(',', st);
                                }

                                // extract final category name from the category string
                                catname = cats.substring(st).trim();
                                // The part after the last comma; a trailing comma leaves it empty,
                                // and then no category is added.
                                if(catname.length() > 0) {
                                    if(!result.categoriesByName.containsKey(catname)) {
                                        Category catOfRecord = new Category(catCounter, catname);
                                        ++catCounter;
                                        result.categoriesByName.put(catname, catOfRecord);
                                        result.categories.add(catOfRecord);
                                    }

                                    Category catOfRecord = result.categoriesByName.get(catname);
                                    RecordCategoryLink lnk = new RecordCategoryLink(iRec, catOfRecord);
                                    result.links.add(lnk);
                                }
                            }
                        }
                    }
                }
                else {
                    // a skipped row does not advance the row counter
                    continue;
                }
            }
            // Reached only for the header and accepted data rows; both continue statements above
            // jump past it.
            ++cnt;
        }

        // Every record is tested as a parent against every key, so the cost grows with records
        // times keys. When several records match one key's base, such as two records keyed "4",
        // each match calls setParent again, and the last one in result.records order is set last.
        Iterator<ImportRecord> rds = result.records.iterator();
        while(rds.hasNext()) {
            ImportRecord r = rds.next();
            for (String key : recordsByKey.keySet()) {
                if (isParentKey(r.key, key)) {
                    recordsByKey.get(key).setParent(r);
                }
            }

        }
        return result;
    }

    /**
     * Splits the path on the text of the system property named by STRINGS[26] and throws an
     * IOException with STRINGS[29] if any element contains a match for the pattern STRINGS[27] or
     * STRINGS[28]. find() looks anywhere within the element, not just at its whole text. The
     * separator is quoted, so any regex metacharacters in it are taken literally. The method
     * returns normally when no element matches.
     */
    public static void checkPath(String path) throws IOException {
        String[] elements = path.split(Pattern.quote(System.getProperty(STRINGS[26])));
        String INVALID_REGEX_1 = STRINGS[27];
        String INVALID_REGEX_2 = STRINGS[28];

        // Both patterns are compiled again on every call.
        Pattern invalidRegex1 = Pattern.compile(INVALID_REGEX_1);
        Pattern invalidRegex2 = Pattern.compile(INVALID_REGEX_2);

        for (String element : elements) {
            Matcher invalidMatch1 = invalidRegex1.matcher(element);
            Matcher invalidMatch2 = invalidRegex2.matcher(element);
            if (invalidMatch1.find() || invalidMatch2.find()) {
                throw new IOException(STRINGS[29]);
            }
        }
    }
}
