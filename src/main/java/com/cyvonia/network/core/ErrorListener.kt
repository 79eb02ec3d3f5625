package com.cyvonia.network.core

import com.nearme.transaction.ResultCallback

abstract class ErrorListener<T> : ResultCallback<T>{

    /**
     * notifyError calls this in place of onFailure when the listener has this type.
     */
    abstract fun notifyErrorResponse(type: Int, serialId: Int, errorResp: Any?)
}
