/*
 * Holds one column definition that Table turns into CREATE TABLE text and Model uses to seed
 * non-null default values.
 */
package com.brarefen.sslib.db;

public class Column {

    public String name;
    public String type;
    public Object defaultValue;
    public boolean primaryKey;

    public Column() {
    }

    public Column(String name, String type, Object defaultValue) {
        // This form never marks the column as primary key.
        this(name, type, defaultValue, false);
    }

    public Column(String name, String type, Object defaultValue, boolean primaryKey) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.primaryKey = primaryKey;
    }

}
