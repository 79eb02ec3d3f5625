/*
 * Uploads a register id over the network and exposes the response as a Resource LiveData. The
 * request LiveData is observed forever, so each emission is logged and posted to the returned
 * LiveData. A failure posts an empty string with the error message and code.
 */
package taldalor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network4.NetworkApi
import app.util6.Logger
import com.cyvonia.api.core.Resource
import com.cyvonia.network.response.OsNetCommonResponse
import com.cyvonia.taldalor.net.request.RegisterIdRequest

class TaldalorRepository {
    fun uploadRegisterId(registerId: String): LiveData<Resource<String>> {
        val result = MutableLiveData<Resource<String>>()
        val liveData = NetworkApi.requestLiveData<String>(RegisterIdRequest(registerId))
        liveData.observeForever {
            Logger.debug("TaldalorRepository", "uploadRegisterId: $it")
            // Success still copies the error fields, which may be null.
            if (it.isSuccess) {
                result.postValue(
                    Resource(
                        true,
                        it.getData(),
                        it.errorResp?.msg,
                        it.errorResp?.code
                    )
                )
            } else
                result.postValue(
                    Resource(
                        false,
                        "",
                        it.errorResp?.msg,
                        it.errorResp?.code
                    )
                )
        }
        return result
    }
}
