// Stand-in for the account SDK (a sign-in service, not rebuilt): the client the SDK hands out per app id.
package client;

import android.content.Context;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;

public interface AccountClient {
    boolean isTokenExist();

    AcApiResponse<AcAccountToken> getAccountToken();

    void getAccountTokenAsync(AcCallback<AcApiResponse<AcAccountToken>> callback);

    void getH5Token(AcCallback<AcApiResponse<AcAccountToken>> callback);

    void getSdkToken(AcCallback<AcApiResponse<AcAccountToken>> callback);

    void login(Context context, boolean isShowPage, AcCallback<AcApiResponse<AcAccountToken>> callback);

    void refreshToken(AcCallback<AcApiResponse<AcAccountToken>> callback);

    void getAccountInfo(AcCallback<AcApiResponse<AcAccountInfo>> callback);

    boolean switchEnv(int env, Boolean isOpOverSea);
}
