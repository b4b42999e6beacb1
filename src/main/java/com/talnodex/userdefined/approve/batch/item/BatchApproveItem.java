/*
 * Wraps one approval record, or the special select-all row, together with a checked flag for a
 * multi-select list. Records are built by fromTemplates and the header row by createSelectAll, and
 * the type tells the adapter which row layout to use.
 */
package com.talnodex.userdefined.approve.batch.item;

import com.talnodex.plugin.template.data.FormDetail;

import java.util.ArrayList;
import java.util.List;

public class BatchApproveItem {
    public static final int NORMAL = 0;
    public static final int TYPE_ALL = 1;
    /**
     * Stays NORMAL (0) by default because no constructor sets it; only createSelectAll changes it.
     */
    private int type;
    private boolean isChecked;
    private FormDetail templateRecord;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BatchApproveItem(boolean isChecked, FormDetail templateRecord) {
        this.isChecked = isChecked;
        this.templateRecord = templateRecord;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public FormDetail getTemplateRecord() {
        return templateRecord;
    }

    /**
     * A null input returns an empty list; every record starts unchecked and keeps the NORMAL type.
     */
    public static List<BatchApproveItem> fromTemplates(List<FormDetail> templates) {
        List<BatchApproveItem> rs = new ArrayList<>();
        if (templates != null) {
            for (FormDetail t : templates) {
                BatchApproveItem batchApproveItem = new BatchApproveItem(false, t);
                rs.add(batchApproveItem);
            }
        }
        return rs;
    }

    public static BatchApproveItem createSelectAll(){
        // The select-all row carries no record, so any code reading getTemplateRecord must check
        // for TYPE_ALL first.
        BatchApproveItem allSelect = new BatchApproveItem(false, null);
        allSelect.setType(BatchApproveItem.TYPE_ALL);
        return allSelect;
    }
}
