/*
 * Captures the generic type List of Country so Gson can parse lists.
 */
package com.mirotra.customer.core.common.helpers;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.misc.Country;

import java.util.List;

class CountryListType extends TypeToken<List<Country>> {
}
