/*
 * Classifies a network failure by printing a Throwable's stack trace, causes included, to
 * lowercase text and searching it for known message fragments. It returns the name of the matching
 * constant. Four helpers each cover one stage: connection, TLS handshake, request write and
 * response read. Each helper ends in its own unknown constant when nothing matches.
 * getErrorFromException runs the stages in that order and returns the first result that is not
 * that stage's unknown name. Each stage's constants use their own block of negative codes, read
 * through getValue.
 */
package com.nearme.network.monitor;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public enum NetError {

    // Http request connection error
    connError_unknown(-15000),
    connError_unreachable(-15001),
    connError_permission(-15002),
    connError_refused(-15003),
    connError_reset(-15004),
    connError_timeout(-15008),
    connError_timeout_oper(-15009),
    connError_illegalargument(-15010),
    connError_enotsock(-15011),
    connError_ebadFileNum(-15012),
    connError_enobufs(-15013),
    connError_invalidArgument(-15014),

    connError_dns_unknownhost(-15100),
    connError_dns_noroute(-15101),
    connError_dns_unresolved(-15102),

    // ssl shake hands
    sslError_hsto(-15200),
    sslError_peerUnverify(-15201),
    sslError_certPath(-15202),
    sslError_connTimeout(-15204),
    sslError_reset(-15205),
    sslError_closed(-15206),
    sslError_abort(-15207),
    sslError_certValid(-15208),
    sslError_rootCertMiss(-15209),
    sslError_unknown(-15210),

    // write
    reqError_sslwrite_brokenPipe(-15300),
    reqError_sslwrite_connTimeout(-15301),
    reqError_sslwrite_reset(-15302),
    reqError_sslwrite_closed(-15303),
    reqError_sslwrite_scca(-15304),
    reqError_sslwrite(-15305),
    reqError_sslproto(-15306),
    reqError_thread_interrupted(-15307),
    reqError_socketTimeout(-15308),
    reqError_socketException(-15309),
    reqError_unknown(-15310),


    // read
    respError_sslread_brokenPipe(-15400),
    respError_sslread_connTimeout(-15401),
    respError_sslread_reset(-15402),
    respError_sslread_closed(-15403),
    respError_sslread_scca(-15404),
    respError_sslread(-15405),
    respError_sslproto(-15406),
    respError_thread_interrupted(-15407),
    respError_socketTimeout(-15408),
    respError_socketException(-15409),
    respError_unexpectedEnd(-15410),
    respError_UnexpectedStatusLine(-15411),
    respError_unknown(-15412),

    error_unknown(-15999),
    ;



    /**
     * Numeric code for the constant; the string helpers return constant names, so callers that
     * need the number read it through getValue.
     */
    private final int value;
    NetError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static String getConnErrorFromException(Throwable t) {
        if (t == null) {
            return null;
        }

        // printStackTrace writes the class, the message and every "Caused by" section, so
        // fragments from wrapped causes match too. Lowercasing makes every test case-insensitive.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        String oEx = sw.toString().toLowerCase();
        // An empty rendering is reported as connError_unknown without the abort suffix.
        if (TextUtils.isEmpty(oEx)) {
            return connError_unknown.toString();
        }

        NetError err;
        if (oEx.contains("unreachable")) {
            err = connError_unreachable;
        } else if ((oEx.indexOf("timeoutexception") > -1) || (oEx.indexOf(") after") > -1)) {
            err = connError_timeout;
        } else if (oEx.contains("refused")) {
            err = connError_refused;
        } else if (oEx.contains("no route to host")) {
            err = connError_dns_noroute;
        } else if (oEx.contains("reset by peer")) {
            err = connError_reset;
        } else if (oEx.contains("unknownhost") || oEx.contains("unable to resolve host")) {
            err = connError_dns_unknownhost;
        } else if (oEx.contains("permission")) {
            err = connError_permission;
        } else if (oEx.contains("unresolved")) {
            err = connError_dns_unresolved;
        } else if ((oEx.indexOf("operation") > -1)) {
            err = connError_timeout_oper;
        } else if (oEx.contains("illegal")) {
            err = connError_illegalargument;
        } else if (oEx.contains("enotsock")) {
            err = connError_enotsock;
        } else if (oEx.contains("ebadf")) {
            err = connError_ebadFileNum;
        } else if (oEx.contains("enobufs")) {
            err = connError_enobufs;
        } else if (oEx.contains("enobufs")) {
            err = connError_enobufs;
        } else if (oEx.contains("invalid")) {
            err = connError_invalidArgument;
        } else {
            err = connError_unknown;
        }

        // These six kinds are returned bare. Any other result, connError_unknown included, gets
        // "@SCCA" appended when the trace says "software caused connection abort", for example
        // "connError_unknown@SCCA".
        if (err == connError_unreachable || err == connError_timeout || err == connError_refused
                || err == connError_dns_noroute || err == connError_reset || err == connError_dns_unknownhost) {
            return err.toString();
        }

        if (oEx.contains("software caused connection abort")) {
            return (err.toString() + "@SCCA");
        }
        return err.toString();
    }

    /**
     * A stage's answer is accepted only if it does not start with that stage's unknown name.
     * Because startsWith is used, "connError_unknown@SCCA" also counts as unknown and falls
     * through to the TLS stage. Each helper prints the stack trace again on its own.
     */
    public static String getErrorFromException(Throwable t, boolean errorFormat) {
        if (t == null) {
            return null;
        }

        String errInfo = getConnErrorFromException(t);
        if (!TextUtils.isEmpty(errInfo)) {
            if (!errInfo.startsWith(NetError.connError_unknown.toString())) {
                return errInfo;
            }
        }

        // need to check the ssl error
        String error = getSslErrorFromException(t);
        if (!TextUtils.isEmpty(error)) {
            if (!error.startsWith(NetError.sslError_unknown.toString())) {
                return error;
            }
        }

        error = getReqErrorFromException(t);
        if (!TextUtils.isEmpty(error)) {
            if (!error.startsWith(NetError.reqError_unknown.toString())) {
                return error;
            }
        }
        error = getRespErrorFromException(t);
        if (!TextUtils.isEmpty(error)) {
            if (!error.startsWith(NetError.respError_unknown.toString())) {
                return error;
            }
        }

        // error holds the read-stage result here, normally "respError_unknown"; error_unknown is
        // returned only when that result is null.
        if (error != null) {
            return error.toString();
        }
        return NetError.error_unknown.toString();
    }

    /**
     * Classifies failures while sending the request. The five specific branches need both
     * "sslexception: write error" and a cause phrase, so they must come before the generic
     * write-error branch, which would catch all of them. For example, a trace with "broken pipe"
     * gives reqError_sslwrite_brokenPipe.
     */
    public static String getReqErrorFromException(Throwable t) {
        // write
        if (t == null) {
            return null;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();

        String oEx = sw.toString().toLowerCase();
        if (TextUtils.isEmpty(oEx)) {
            return NetError.reqError_unknown.toString();
        }
        NetError err;
        if (oEx.contains("sslexception: write error") && oEx.contains("broken pipe")) {
            err = NetError.reqError_sslwrite_brokenPipe;
        } else if (oEx.contains("sslexception: write error") && oEx.contains("connection timed out")) {
            err = NetError.reqError_sslwrite_connTimeout;
        } else if (oEx.contains("sslexception: write error") && oEx.contains("connection reset by peer")) {
            err = NetError.reqError_sslwrite_reset;
        } else if (oEx.contains("sslexception: write error") && oEx.contains("connection closed by peer")) {
            err = NetError.reqError_sslwrite_closed;
        } else if (oEx.contains("sslexception: write error") && oEx.contains("software caused connection abort")) {
            err = NetError.reqError_sslwrite_scca;
        }
        else if (oEx.contains("sslexception: write error")) {
            err = NetError.reqError_sslwrite;
        }
        else if(oEx.contains("sslprotocolexception")){
            err =NetError.reqError_sslproto;
        }
        else if (oEx.contains("interruptedioexception: thread interrupted")) {
            err = NetError.reqError_thread_interrupted;
        } else if (oEx.contains("sockettimeoutexception")) {
            err = NetError.reqError_socketTimeout;
        }else if(oEx.contains("socketexception")){
            err =NetError.reqError_socketException;
        }else {
            err = NetError.reqError_unknown;
        }
        return err.toString();
    }

    /**
     * Mirrors the write helper for reading the response, keyed on "sslexception: read error". Here
     * the generic branch matches any "sslexception", so an SSL trace that misses the five
     * read-error pairs becomes respError_sslread.
     */
    public static String getRespErrorFromException(Throwable t) {
        if (t == null) {
            return null;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();

        String oEx = sw.toString().toLowerCase();
        if (TextUtils.isEmpty(oEx)) {
            return NetError.respError_unknown.toString();
        }
        NetError err;
        if (oEx.contains("sslexception: read error") && oEx.contains("broken pipe")) {
            err = NetError.respError_sslread_brokenPipe;
        } else if (oEx.contains("sslexception: read error") && oEx.contains("connection timed out")) {
            err = NetError.respError_sslread_connTimeout;
        } else if (oEx.contains("sslexception: read error") && oEx.contains("connection reset by peer")) {
            err = NetError.respError_sslread_reset;
        } else if (oEx.contains("sslexception: read error") && oEx.contains("connection closed by peer")) {
            err = NetError.respError_sslread_closed;
        } else if (oEx.contains("sslexception: read error") && oEx.contains("software caused connection abort")) {
            err = NetError.respError_sslread_scca;
        }
        else if (oEx.contains("sslexception")) {
            err = NetError.respError_sslread;
        }
        else if(oEx.contains("sslprotocolexception")){
            err= NetError.respError_sslproto;
        }
        else if (oEx.contains("interruptedioexception: thread interrupted")) {
            err = NetError.respError_thread_interrupted;
        } else if (oEx.contains("sockettimeoutexception")) {
            err = NetError.respError_socketTimeout;
        }else if(oEx.contains("unexpected status line")){
            err = NetError.respError_UnexpectedStatusLine;
        }else if(oEx.contains("unexpected end of stream on connection")){
            err = NetError.respError_unexpectedEnd;
        }else if(oEx.contains("socketexception")){
            err =NetError.respError_socketException;
        } else {
            err = NetError.respError_unknown;
        }
        return err.toString();
    }

    /**
     * Classifies handshake and certificate failures. getErrorFromException calls it only after the
     * connection stage reports unknown. The "connection timed out", "reset" and "closed" fragments
     * here match any trace, not only handshakes.
     */
    public static String getSslErrorFromException(Throwable t) {
        if (t == null) {
            return null;
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        String oEx = sw.toString().toLowerCase();
        if (TextUtils.isEmpty(oEx)) {
            return NetError.sslError_unknown.toString();
        }
        NetError err;
        if (oEx.contains("ssl handshake timed out")) {
            err = NetError.sslError_hsto;
        } else if (oEx.contains("sslpeerunverifiedexception")) {
            err = NetError.sslError_peerUnverify;
        } else if (oEx.contains("trust anchor for certification path not found")) {
            err = NetError.sslError_certPath;
        } else if (oEx.contains("connection timed out")) {
            err = NetError.sslError_connTimeout;
        } else if (oEx.contains("connection reset by peer")) {
            err = NetError.sslError_reset;
        } else if (oEx.contains("connection closed by peer")) {
            err = NetError.sslError_closed;
        } else if (oEx.contains("ssl handshake aborted")) {
            err = NetError.sslError_abort;
        } else if (oEx.contains("certificate not validate")) {
            err = NetError.sslError_certValid;
        } else if (oEx.contains("root certificate not exist")) {
            err = NetError.sslError_rootCertMiss;
        } else {
            err = NetError.sslError_unknown;
        }

        return err.toString();
    }


}
