/*
 * A Gson-mapped review. The rating is boxed, so a missing rating is null rather than 0. The
 * created date is private and read through getDate, and the nested User holds only the author's
 * name.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A customer's review of a store. The rating is a fraction of full marks (0.8 is four of five
 * stars).
 */
public class Review {

    @SerializedName("reviewId")
    public String reviewId;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("rating")
    public Float rating;

    @SerializedName("user")
    public User user;

    /**
     * How the JSON text becomes a Date depends on the date settings of the Gson instance that
     * parses it.
     */
    @SerializedName("created")
    private Date created;

    public Date getDate() {
        return created;
    }

    /**
     * The author of a review.
     */
    public static class User {

        @SerializedName("name")
        public String name;

        public String getName() {
            return name;
        }
    }
}
