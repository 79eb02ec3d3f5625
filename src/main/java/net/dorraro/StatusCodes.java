/*
 * Collects status codes as int constants so callers can compare responses against shared names
 * rather than bare numbers.
 */
package net.dorraro;

public class StatusCodes {
    public static final int STATUS_OK = 200;
    public static final int STATUS_MOVED = 301;
    public static final int STATUS_BAD_REQUEST = 400;

    public static final int STATUS_SERVER_ERROR = 500;
    public static final int STATUS_222 = 222;
    public static final int STATUS_233 = 233;
}
