/*
 * A review question with its text and a vote, linked to its answers through questionId.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

public class ReviewQuestionDto {

    @SerializedName("questionId")
    public String questionId;

    @SerializedName("text")
    public String text;

    @SerializedName("vote")
    public Integer vote;
}
