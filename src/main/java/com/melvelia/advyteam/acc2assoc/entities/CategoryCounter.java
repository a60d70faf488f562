package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * The number of HR informations of one category. Two counters are equal when they count the same
 * category, so the filter's "Total" row is found again when the dialog is reopened.
 */
public class CategoryCounter implements Serializable {

    @SerializedName("total")
    private int total;
    @SerializedName("category")
    private String category;

    public CategoryCounter(int total, String category) {
        this.total = total;
        this.category = category;
    }

    public int getTotal() {
        return total;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CategoryCounter && Objects.equals(category, ((CategoryCounter) o).category);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(category);
    }
}
