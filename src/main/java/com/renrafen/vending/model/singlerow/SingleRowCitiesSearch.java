/*
 * Holds one search result as two strings with getters and setters. Both are null until set, and
 * nothing here checks or formats them.
 */
package com.renrafen.vending.model.singlerow;

/**
 * A city found by the city search: its name and full description.
 */
public class SingleRowCitiesSearch {

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
