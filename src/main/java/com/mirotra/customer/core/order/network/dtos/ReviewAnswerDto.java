/*
 * An integer vote given to one review question, matched to that question by questionId.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

public class ReviewAnswerDto {

    @SerializedName("questionId")
    public String questionId;

    @SerializedName("vote")
    public Integer vote;
}
