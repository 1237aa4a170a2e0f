/*
 * Network error that wraps the errors list of a failed API response, collapsing entries that share
 * a code into one error whose extras are combined and giving each the caller's details decorator.
 * The list is never left empty: a missing or empty response, or one whose entries all lack a code,
 * becomes a single BAD_SERVER_RESPONSE error. Callers query it by ErrorCode or join all entries
 * into one ErrorMessage, and the localized message comes from the alert ErrorMapper builds for it.
 */
package com.mirotra.customer.core.common.network.errors;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.ErrorMessage;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Can hold one or more non-null errors
 */
public class PosErrorContainer extends NetworkError {

    private final List<PosError> errors;

    public PosErrorContainer( api.ApiResponse errorResponse, PosError.DetailsDecorator detailsDecorator ) {
        List<PosError> errorList = errorResponse != null ? errorResponse.errors : null;
        if ( errorList == null || errorList.isEmpty() ) {
            //no parsable errors in the response, so just show an unknown error
            errors = new ArrayList<>();
            errors.add( new PosError( ErrorCode.BAD_SERVER_RESPONSE ) );
        } else {
            // this is to add all extras of errors with the same code
            if ( errorList.size() == 1 ) {
                // A single entry is used as it is, without the code check of the loop below, so
                // its code may be null.
                errors = errorList;
                errors.get( 0 ).detailsDecorator = detailsDecorator;
            } else {
                // The first error seen for each code is kept and later ones with that code are
                // merged into it; for example codes 5, 5 and 7 with extras A, B and C give two
                // errors, code 5 with A and B and code 7 with C.
                Map<Integer, PosError> map = new HashMap<>();
                // Codes are read back from a HashSet, so the order of the resulting errors, and
                // thus which one getFirstError returns, need not match the response.
                Set<Integer> errorKeys = new HashSet<>();

                for ( PosError each : errorList ) {
                    // Errors without a code are dropped here; a list of only such errors ends up
                    // as a single BAD_SERVER_RESPONSE error below.
                    if ( each.code != null ) {
                        PosError aggregatedError = map.get( each.code );
                        if ( aggregatedError == null ) {
                            map.put( each.code, each );
                            errorKeys.add( each.code );
                        } else {
                            aggregatedError.mergeFrom( each );
                        }
                    }
                }

                errors = new ArrayList<>();
                for ( Integer each : errorKeys ) {
                    PosError errorToShow = map.get( each );
                    errorToShow.detailsDecorator = detailsDecorator;
                    errors.add( errorToShow );
                }
                if ( errors.isEmpty() ) {
                    errors.add( new PosError( ErrorCode.BAD_SERVER_RESPONSE ) );
                }
            }
        }
    }

    /**
     * Returns the first entry whose resolved ErrorCode equals the argument, or null; the argument
     * must not be null since equals is called on it.
     */
    public PosError findError( ErrorCode error ) {
        for ( PosError each : errors ) {
            if ( error.equals( each.getErrorCode() ) ) {
                return each;
            }
        }
        return null;
    }

    public List<PosError> getErrors() {
        return errors;
    }

    public PosError getFirstError() {
        // The container is never empty after construction.
        return errors.get( 0 );
    }

    public boolean containsError( ErrorCode error ) {
        return findError( error ) != null;
    }

    public boolean hasSingleError() {
        return errors.size() == 1;
    }

    public ErrorMessage toErrorMessage() {
        StringBuilder builderTitle = new StringBuilder();
        StringBuilder builderDetail = new StringBuilder();

        for ( PosError errorTmp : errors ) {
            // An entry whose code maps to no ErrorCode is shown as a generic bad server response,
            // so the code line below always has an ErrorCode to read.
            PosError error = (errorTmp.getErrorCode() != null) ? errorTmp : new PosError( ErrorCode.BAD_SERVER_RESPONSE );
            // Entries are separated by a blank line in both title and details, so two errors give
            // their two titles with an empty line between them.
            if ( builderTitle.length() > 0 ) {
                builderTitle.append( "\n\n" );
                builderDetail.append( "\n\n" );
            }
            builderTitle.append( error.getTitle() );
            builderDetail.append( error.getDetails() );
            // Every entry except an ended inventory item or a busy store gets one more details
            // line holding its numeric code.
            if ( error.getErrorCode() != ErrorCode.INVENTORY_ITEM_ENDED &&
                          error.getErrorCode() != ErrorCode.STORE_IS_BUSY ) {
                builderDetail.append( "\n" + AppUtils.getString( R.string.error_code_template, Integer.toString( error.getErrorCode().code ) ) );
            }
        }

        return new ErrorMessage( builderTitle.toString(), builderDetail.toString() );
    }

    @Override
    public String getLocalizedMessage() {
        return ErrorMapper.buildErrorAlert( this, Application.getInstance() ).message;
    }

    public boolean hasAttemptLimitError() {
        if ( errors != null ) {
            for ( PosError error : errors ) {
                // An entry with a null code, which the single error branch can keep, is skipped.
                if ( error.code == null ) {
                    continue;
                }
                // True as soon as any entry carries the code for an invalid captcha or for too
                // many attempts by phone or by IP.
                if ( error.code.equals( ErrorCode.ACCOUNT_CAPTCHA_NOT_VALID.code )
                        || error.code.equals( ErrorCode.EXTERNAL_ACCOUNT_TOO_MANY_ATTEMPTS_FOR_PHONE.code )
                        || error.code.equals( ErrorCode.EXTERNAL_ACCOUNT_TOO_MANY_ATTEMPTS_IP.code ) ) {
                    return true;
                }
            }
        }
        return false;
    }
}
