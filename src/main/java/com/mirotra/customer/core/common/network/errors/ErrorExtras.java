/*
 * Gson model for the extra data attached to a server error, whose type is sent as the JSON string
 * "1" or "2" and mapped to an enum constant.
 */
package com.mirotra.customer.core.common.network.errors;

import com.google.gson.annotations.SerializedName;

public class ErrorExtras {

    @SerializedName( "extrasType" )
    public ExtrasType extrasType;

    public enum ExtrasType {
        @SerializedName( "1" )
        INVENTORY_ORDER_ITEM( 1 ),

        @SerializedName( "2" )
        INVENTORY_ORDER_MODIFIER( 2 );

        public final int rawValue;

        ExtrasType( int rawValue ) {
            this.rawValue = rawValue;
        }

        /**
         * Maps a raw integer to its constant; any value other than 1 or 2 gives null.
         */
        public static ExtrasType fromRawValue( int rawValue ) {
            switch ( rawValue ) {
                case 1:
                    return INVENTORY_ORDER_ITEM;
                case 2:
                    return INVENTORY_ORDER_MODIFIER;
            }
            return null;
        }
    }
}
