/*
 * Bottom-sheet row for a credit problem that pairs the shown name with its type code.
 */
package com.renrafen.vending.model.singlerow;

/**
 * A credit problem of the report list: the name shown and the problem type code sent with the
 * report (such as "CREDIT_NO_CREDIT").
 */
public class ReportProblemRowItem extends RowItem {

    private final String name;
    private final String type;

    public ReportProblemRowItem(String name, String type) {
        // The name is passed up as the sheet text, but getName keeps the constructor value even if
        // setSheetText later changes what is shown.
        super(name);
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
