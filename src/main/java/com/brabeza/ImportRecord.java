/*
 * Holds one parsed row. The constructor sets the required fields, and the setters fill the
 * optional ones afterwards. Optional fields use wrapper types, so null means a value was never
 * set. The extras array has the same 30 slots as the model's extra columns, and parent lets one
 * record point to another.
 */
package com.brabeza;

import java.util.Date;

/**
 * One row of a workbook
 */
public class ImportRecord {

    public int rowIndex;
    public String key;
    public String name;
    public Date docDate;
    public Date postingDate;
    public double amount;
    public String sign;
    public int vat;
    public Integer sequence;
    /**
     * Stays null until setIds is called.
     */
    public IdSet ids;
    public Boolean checked;
    public Boolean approved;
    public Boolean settled;
    public Boolean reversed;
    public Integer columnIndex;
    public String label;
    /**
     * Same length as ImportModel.extraColumnNames, so an index that is valid there is also valid
     * here.
     */
    public String[] extras = new String[30];
    public ImportRecord parent;

    public ImportRecord(int rowIndex, String key, String name, Date docDate, Date postingDate, double amount, String sign, int vat) {
        this.rowIndex = rowIndex;
        this.key = key;
        this.name = name;
        this.docDate = docDate;
        this.postingDate = postingDate;
        this.amount = amount;
        this.sign = sign;
        this.vat = vat;
    }

    // the settled state of a record whose amount is not zero
    public Boolean defaultSettled() {
        // Always returns FALSE whatever the record holds, and it does not assign the settled field
        // itself.
        return Boolean.FALSE;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setIds(IdSet ids) {
        this.ids = ids;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public void setSettled(Boolean settled) {
        this.settled = settled;
    }

    public void setReversed(Boolean reversed) {
        this.reversed = reversed;
    }

    public void setColumnIndex(Integer columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * i must be 0 to 29, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public void setExtra(int i, String value) {
        this.extras[i] = value;
    }

    public void setParent(ImportRecord parent) {
        this.parent = parent;
    }
}
