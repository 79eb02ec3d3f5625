/*
 * Declares a class that has no fields and defines no methods of its own.
 */
package com.heytap.omas.tortetro.data;

public class KmsDataHolder {
}
