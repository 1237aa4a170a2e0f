/*
 * Message categories as the server sends them. Gson matches the serialized values 4, 5, 6 and 15
 * to the constants, and each constant carries the same number for filtering and a string resource
 * for its display name. getCode turns the number back into text, so PROMOCODE gives 15.
 */
package com.mirotra.customer.core.messages.network.dto;

import com.google.gson.annotations.SerializedName;
import com.yumasoft.ypos.tashkent.customer.R;

public enum MessageType
{
	@SerializedName("4")
	SYSTEM(4, R.string.message_type_system),
	@SerializedName("5")
	PROMO(5, R.string.message_type_promo),
	@SerializedName("6")
	INFORMATIVE(6, R.string.message_type_informative),
	@SerializedName("15")
	PROMOCODE(15, R.string.message_type_promocode);

	public final int filterValue;
	public final int nameRes;

	MessageType(int filterValue, int nameRes)
	{
		this.filterValue = filterValue;
		this.nameRes = nameRes;
	}

	public String getCode()
	{
		return String.valueOf(filterValue);
	}
}
