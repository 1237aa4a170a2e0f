/*
 * A review of an order: an overall vote, a comment and per-question votes held as ReviewAnswerDto
 * entries.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReviewDto {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("vote")
    public Integer vote;

    @SerializedName("comment")
    public String comment;

    @SerializedName("answers")
    public List<ReviewAnswerDto> answers;
}
