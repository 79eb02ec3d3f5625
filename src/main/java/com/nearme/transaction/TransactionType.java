/*
 * String constants for transaction types, with a Type marker annotation kept only in source;
 * IRequest starts every request as TYPE_DEFAULT.
 */
package com.nearme.transaction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TransactionType {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final String TYPE_DEFAULT = "DEFAULT";
    public static final String TYPE_FILTER = "FILTER";
    public static final String TYPE_QUICKLY = "QUICKLY";
}
