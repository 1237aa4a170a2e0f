/*
 * Gson model of one error returned by the POS server, turning its numeric code into a localized
 * title and details for display. The code is resolved to an ErrorCode lazily, and the title and
 * details are each worked out once and cached. The server's own text is used when the code is
 * unknown, or when a known code has no title or details resources. Extras from other errors with
 * the same code can be merged in, and an optional decorator, set by the container, may rewrite the
 * details using those extras.
 */
package com.mirotra.customer.core.common.network.errors;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PosError {

    @SerializedName( "code" )
    public Integer code;

    @SerializedName( "message" )
    public String message;

    @SerializedName( "details" )
    public String details;

    @Nullable
    @SerializedName( "errorExtras" )
    public ErrorExtras errorExtras;

    @Nullable
    @SerializedName( "additionalInfo" )
    public AdditionalInfo additionalInfo;

    /**
     * Extras taken from other errors with the same code through mergeFrom; stays null until the
     * first merge.
     */
    @Nullable
    private List<ErrorExtras> mergedExtras;

    public PosError( ErrorCode errorCode ) {
        this.errorCode = errorCode;
        this.code = errorCode.code;
    }

    @Nullable
    public List<ErrorExtras> getExtras() {
        // Own extras come first, then the merged ones; for example one own extras and two merged
        // give a list of three, and no extras at all give null rather than an empty list.
        if ( (errorExtras != null) || (mergedExtras != null) ) {
            List<ErrorExtras> extras = new ArrayList<>();
            if ( errorExtras != null ) {
                extras.add( errorExtras );
            }
            if ( mergedExtras != null && !mergedExtras.isEmpty() ) {
                extras.addAll( mergedExtras );
            }
            return !extras.isEmpty() ? extras : null;
        } else {
            return null;
        }
    }

    private ErrorCode errorCode;
    /**
     * Gson sets only the code, so the ErrorCode is derived from it on the first call; the
     * constructor sets both at once.
     */
    public ErrorCode getErrorCode() {
        if ( errorCode == null ) {
            errorCode = ErrorCode.fromRawCode( code );
        }
        return errorCode;
    }

    public DetailsDecorator detailsDecorator;

    private String resolvedDetails;
    public String getDetails() {
        // Computed once; the fallback below makes the value non-null, so a decorator set after the
        // first call has no effect.
        if ( resolvedDetails == null ) {
            ErrorCode errorCode = getErrorCode();
            if ( errorCode != null ) {
                // Validation messages join the code's details text and the name of the type in
                // additionalInfo; without a type name or a details resource the value stays null
                // and ends as the generic text unless the decorator supplies one.
                if ( errorCode.isValidationMessage ) {
                    if ( additionalInfo != null && additionalInfo.type != null && additionalInfo.type.typeNameRes != 0 ) {
                        resolvedDetails = errorCode.detailsResId != 0 ?
                                resolveString( errorCode.detailsResId ) + " " +
                                resolveString( additionalInfo.type.typeNameRes ) :
                                null;
                    }
                } else if ( errorCode.detailsResId != 0 || errorCode.messageResId != 0 ) {
                    resolvedDetails = resolveString(
                            errorCode.detailsResId != 0 ? errorCode.detailsResId : R.string.unexpected_error_details );
                }
                if ( detailsDecorator != null ) {
                    resolvedDetails = detailsDecorator.decorateDetails( errorCode, resolvedDetails, getExtras() );
                }
            } else {
                // Only an unknown code falls back to the server's details text, and the decorator
                // is not applied then.
                resolvedDetails = details;
            }
            if ( resolvedDetails == null ) {
                resolvedDetails = resolveString( R.string.unexpected_error_details );
            }
        }
        return resolvedDetails;
    }

    private String resolvedTitle;
    public String getTitle() {
        if ( resolvedTitle == null ) {
            ErrorCode errorCode = getErrorCode();
            // A known code with neither resource set uses the server message, just like an unknown
            // code.
            if ( errorCode != null && ( errorCode.detailsResId != 0 || errorCode.messageResId != 0 ) ) {
                resolvedTitle = resolveString(
                        errorCode.messageResId != 0 ? errorCode.messageResId : R.string.unexpected_error_title );
            } else {
                resolvedTitle = message;
            }
            if ( resolvedTitle == null ) {
                resolvedTitle = resolveString( R.string.unexpected_error_title );
            }
        }
        return resolvedTitle;
    }

    public interface DetailsDecorator {
        String decorateDetails( ErrorCode errorCode, String details, List<ErrorExtras> extras );
    }

    public void mergeFrom( PosError errorToMerge ) {
        // Extras are merged only when both codes are equal, including both null; any other error
        // is ignored.
        if ( errorToMerge != null && Objects.equals( code, errorToMerge.code ) ) {
            if ( errorToMerge.errorExtras != null ) {
                if ( mergedExtras == null ) {
                    mergedExtras = new ArrayList<>();
                }
                mergedExtras.add( errorToMerge.errorExtras );
            }
        }
    }

    private String resolveString( int resId ) {
        return Application.getInstance().getString( resId );
    }
}
