/*
 * Gson-mapped grid block: a list of catalog items plus the number of items per row, held as a
 * double.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeScreenContent {
    @SerializedName("itemsPerRow")
    public double itemsPerRow;
    @SerializedName("items")
    public List<CatalogItem> items;
}
