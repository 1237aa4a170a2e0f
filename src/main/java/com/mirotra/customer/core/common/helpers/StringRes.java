/*
 * Static resource helpers. Each attribute getter resolves one theme attribute of a context through
 * a TypedArray and recycles it, and getString falls back to a placeholder when there is no
 * application. The country list is parsed from a raw JSON resource with Gson, either directly or
 * wrapped in an RxJava Single.
 */
package com.mirotra.customer.core.common.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.Country;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Single;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class StringRes {

    public static int getColorAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        // Zero when the attribute holds no colour.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * An exception thrown while reading or parsing reaches the subscriber as an error.
     */
    public static Single<List<Country>> getCountriesAsync(final Context context) {
        // loadCountries is not called here, only inside the lambda passed to Single.m.
        return Single.fromCallable(() -> loadCountries(context));
    }

    public static Drawable getDrawableAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    public static String getString(int stringId) {
        Context context = Application.getInstance();
        // Without an Application instance, AppConstants.PLACEHOLDER is returned instead of the
        // resource text.
        return context != null ? context.getString(stringId) : AppConstants.PLACEHOLDER;
    }

    public static String getStringAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        String string = a.getString(0);
        a.recycle();
        return string;
    }

    public static int getResourceIdAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        // Falls back to R.style.AppTheme when the attribute holds no resource.
        int resourceId = a.getResourceId(0, R.style.AppTheme);
        a.recycle();
        return resourceId;
    }

    private static List<Country> loadCountries(Context context) throws Exception {
        InputStream inputStream = context.getResources().openRawResource(R.raw.countries);
        Reader reader = new InputStreamReader(inputStream);
        // The subclass keeps the List of Country type argument at runtime, so Gson builds Country
        // objects rather than generic maps.
        Type countryListType = new CountryListType().getType();
        return JsonUtils.getGson().fromJson(reader, countryListType);
    }
}
