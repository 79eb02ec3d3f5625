/*
 * Builds a POST request that sends a list of app package entries, together with app and device
 * identity, to a configuration pull endpoint and expects an AppPkgListRspVo reply. Either
 * constructor fills the package list. getRequestBody reads the environment flag, device ids and
 * version code each time it is called, logs the assembled body and wraps it as a protobuf body.
 * getUrl appends a fixed path to the configured web base.
 */
package com.jalrovik.webview.offline;

import app.util6.Logger;

import app.util2.AppUtils;
import common.AppInfo;
import app.util2.DeviceUtils;

import app.webview2.WebManager;

import com.jalrovik.network.WalletPostRequest;
import com.nearme.annotation.PbResult;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.pririvan.webview.disconnect.AppPkgBase;
import com.pririvan.webview.disconnect.AppPkgListRspVo;
import com.pririvan.webview.disconnect.AppPkgReqVo;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@PbResult(type = AppPkgListRspVo.class)
public class AppBundleListRequest extends WalletPostRequest
{

	@Override
	public String toString()
	{
		return "AppBundleListRequest{" +
				"local=" + local +
				'}';
	}

	private List<AppPkgBase> local;

	public AppBundleListRequest(Set<AppPkgBase> apps)
	{
		if (apps != null)
		{
			// Copies the set into a fixed-size list in the set's iteration order; a null set
			// leaves local null, and that null is passed on to the request body.
			local = Arrays.asList(apps.toArray(new AppPkgBase[] {}));
		}
	}

	public AppBundleListRequest(List<AppPkgBase> local)
	{
		this.local = local;
	}

	@Override
	public NetRequestBody getRequestBody()
	{
		// The app id sent depends only on whether the build reports a test environment.
		String appId = AppInfo.isTestEnvironment() ? "APP_ID_TEST_PLACEHOLDER" : "APP_ID_PLACEHOLDER";
		String deviceId = DeviceUtils.getDeviceId();
		String gid = DeviceUtils.getGid();
		int versionCode = AppUtils.getVersionCode(AppUtils.getAppContext());

		// The platform field is always the literal "Android"; the other fields come from the
		// values read just above.
		AppPkgReqVo body = new AppPkgReqVo(
				local,
				appId,
				deviceId,
				gid,
				"Android",
				versionCode
		);
		Logger.log("AppBundleListRequest", body.toString());
		return new ProtoBody(body);
	}

	@Override
	public Class<?> getResponseDtoClass()
	{
		return AppPkgListRspVo.class;
	}

	@Override
	public String getUrl()
	{
		return WebManager.getConfigWebUa() + "configx/v1/app-bundle/pull";
	}
}
