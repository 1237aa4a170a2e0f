/*
 * Gson-mapped message from the server, with each field bound to the key named in its annotation.
 * getId returns the raw id field to satisfy Identifiable, so it is null when the payload carries
 * no id.
 */
package com.mirotra.customer.core.messages.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.promo.network.dto.PromoCode;

import java.util.Date;
import java.util.List;

public class MessageDto implements Identifiable
{
	@SerializedName("id")
	public String id;
	@SerializedName("type")
	public MessageType type;
	@SerializedName("created")
	public Date created;
	@SerializedName("sent")
	public Date sent;
	@SerializedName("sendAt")
	public Date sendAt;
	@SerializedName("text")
	public String text;
	@SerializedName("subject")
	public String subject;
	@SerializedName("promoCodes")
	public List<PromoCode> promoCodes;

	@Override
	public String getId()
	{
		return id;
	}
}
