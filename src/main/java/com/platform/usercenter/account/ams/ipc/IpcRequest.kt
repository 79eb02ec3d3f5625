/*
 * Moves a request over IPC as a Parcelable: writeToParcel flattens the four fields, and CREATOR
 * rebuilds a request through the Parcel constructor.
 */
package com.platform.usercenter.account.ams.ipc

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description: 请求体
 */
class IpcRequest : Parcelable {
    /**
     * Stays 0 when the request is built with the no-arg constructor.
     */
    var requestType : Int = 0
    var payload : String? = null
    //会话id
    var sessionId : String? = null
    //请求者的id
    var callerId : String? = null

    companion object CREATOR : Parcelable.Creator<IpcRequest> {
        override fun createFromParcel(parcel: Parcel): IpcRequest {
            return IpcRequest(parcel)
        }

        override fun newArray(size: Int): Array<IpcRequest?> {
            return arrayOfNulls(size)
        }
    }

    constructor()

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a mismatch would shift
     * every later field; null strings come back as null.
     */
    constructor(parcel: Parcel) : this(){
        requestType = parcel.readInt()
        payload = parcel.readString()
        sessionId = parcel.readString()
        callerId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(requestType)
        parcel.writeString(payload)
        parcel.writeString(sessionId)
        parcel.writeString(callerId)
    }

}
