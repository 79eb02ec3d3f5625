// Stand-in for the vendor push SDK's data message (closed SDK, not served): the app's push services only
// hand it on to the SDK's base service.
package com.heytap.msp.push.mode;

public class DataMessage {
}
