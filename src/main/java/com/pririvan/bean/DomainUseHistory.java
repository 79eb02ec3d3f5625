package com.pririvan.bean;

/**
 * An entry of the address-use history a gslb query may carry (the app sends none).
 */
public class DomainUseHistory {
}
