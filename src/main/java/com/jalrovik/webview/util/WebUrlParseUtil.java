/*
 * Parses URLs into RouteInfo objects (scheme, authority, path, query map, and an optional fragment
 * split into its own path and query map), edits those maps, and writes a URL string back with
 * buildUrl. parseUrl picks the parser by counting '#': none goes to parsePlainUrl, one to
 * parseFragmentUrl, and more than one is first rewritten by escapeFragmentHash. Every editing
 * method follows the same order of parse, change the maps, then buildUrl, so the output query is
 * rebuilt from HashMap iteration order and not copied from the input text. Values stay in their
 * encoded form from start to end.
 */
package com.jalrovik.webview.util;

import app.webview2.WebLogger;

import route.RouteInfo;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @description: url解析
 */
public enum WebUrlParseUtil
{
	INSTANCE;

	//日志tag
	public static final String TAG = "URL.parse";

	//井号在url中用作特殊字符
	public static final String URL_SPECIAL_CHAR = "#";

	//单页特殊字符
	public static final String SINGLE_PAGE_SPECIAL_CHAR = "#/";

	/**
	 * 删除所有参数
	 *
	 * @param url url
	 */
	public String deleteAllParam(String url)
	{
		// parseUrl returns null only for a null or empty string, and that input is returned
		// unchanged.
		RouteInfo urlInfo = parseUrl(url);
		if (urlInfo == null)
		{
			return url;
		}

		if (!isMapEmpty(urlInfo.getParams()))
		{
			urlInfo.getParams().clear();
		}

		RouteInfo.FragmentInfo fragmentInfo = urlInfo.getFragmentInfo();
		if (fragmentInfo == null || TextUtils.isEmpty(urlInfo.getFragment()))
		{
			return buildUrl(urlInfo);
		}
		if (!isMapEmpty(fragmentInfo.getParams()))
		{
			urlInfo.getFragmentInfo().getParams().clear();
		}
		return buildUrl(urlInfo);
	}

	/**
	 * 删除参数, 根据key
	 *
	 * @param url url
	 * @param key 删除的key
	 */
	public String deleteParamByKey(String url, String key)
	{
		// Only the main query is edited; a key inside the fragment query stays. For empty input,
		// parseUrl gives null and buildUrl turns that into "".
		RouteInfo urlInfo = parseUrl(url);
		if (urlInfo != null && urlInfo.getParams() != null)
		{
			urlInfo.getParams().remove(key);
		}
		return buildUrl(urlInfo);
	}

	/**
	 * escape sign will transfer to # when parse or put in Android Uri object ,thus broken the url
	 * struction.This method will transfer # to other escape sign which will keep url struction
	 */
	@NonNull
	public static StringBuilder escapeFragmentHash(String primaryUrl)
	{
		// Keeps the first '#' as the fragment delimiter and turns each later one into %23, so Uri
		// sees a single fragment: "a#b#c" gives "a#b%23c". split drops trailing empty pieces, so
		// "a#b#" gives "a#b", and an input with no '#' gains one at the end.
		String[] segments = primaryUrl.split(URL_SPECIAL_CHAR);
		StringBuilder builderUrl = new StringBuilder();
		for (int i = 0; i < segments.length; i++)
		{
			builderUrl.append(segments[i]);
			if (i == 0)
			{
				builderUrl.append("#");
			}
			else if (i == segments.length - 1)
			{
				builderUrl.append("");
			}
			else
			{
				builderUrl.append("%23");
			}
		}
		return builderUrl;
	}

	/**
	 * 参数转修为String
	 */
	public static String queryMapToString(Map<String, String> params)
	{
		if(params == null || params.isEmpty()){
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		for(String key : params.keySet())
		{
			// Joins as key=value& and cuts off the final '&': {a=1, b=2} gives "a=1&b=2" in map
			// order; a null value is written as the text "null".
			stringBuilder.append(key).append("=").append(params.get(key)).append("&");
		}
		String result = stringBuilder.toString().trim();
		return result.substring(0, result.length() -1);
	}

	/**
	 * 参数部分解析
	 *
	 * @param queryString 参数字符串
	 */
	public final Map<String, String> parseQueryString(String queryString)
	{
		Map<String, String> result = new HashMap<>();
		if (TextUtils.isEmpty(queryString))
		{
			return result;
		}
		String[] pairs = queryString.split("[&]");
		for (String pair : pairs)
		{
			// Splits at the first '=', so the value may hold more '='. A pair that starts with '='
			// is dropped, a bare word maps to "", and a repeated key keeps its last value:
			// "a=1&b&=c&a=2" gives {a=2, b=""}.
			int indexAssignSign = pair.indexOf("=");
			if (indexAssignSign > 0)
			{
				result.put(
						pair.substring(0, indexAssignSign),
						pair.substring(indexAssignSign + 1));
			}
			else if (indexAssignSign == -1)
			{
				if (!pair.isEmpty())
				{
					result.put(pair, "");
				}
			}
		}
		return result;
	}

	public final boolean isMapEmpty(Map<String, String> map)
	{
		return map == null || map.isEmpty();
	}

	/**
	 * 解析有多个井号的url
	 */
	public final RouteInfo parseEscapedUrl(String orgUrl)
	{
		StringBuilder builderUrl = escapeFragmentHash(orgUrl);
		return parseFragmentUrl(builderUrl.toString());
	}

	/**
	 * 解析普通url
	 *
	 * @param url 地址
	 */
	public final RouteInfo parsePlainUrl(String url)
	{
		// Authority and query are taken in encoded form, but getPath returns the decoded path, so
		// a rebuilt URL carries the decoded path.
		Uri uri = Uri.parse(url);
		return new RouteInfo
				(
						uri.getScheme(),
						uri.getEncodedAuthority(),
						uri.getPath(),
						uri.getEncodedQuery(),
						parseQueryString(uri.getEncodedQuery())
				);
	}

	/**
	 * 插入参数
	 *
	 * @param url   地址
	 * @param param 被插入的参数
	 */
	public String insertParam(String url, Map<String, String> param)
	{
		RouteInfo urlInfo = parseUrl(url);
		if (urlInfo != null && urlInfo.getParams() != null)
		{
			urlInfo.getParams().putAll(param);
		}
		return buildUrl(urlInfo);
	}

	/**
	 * 是否包含特殊字符井号 #？
	 *
	 * @param strUrl 原始url
	 */
	public boolean isHasSpecicalChar(String strUrl)
	{
		return strUrl.contains(URL_SPECIAL_CHAR);
	}

	/**
	 * 是否为http开头Url
	 */
	public boolean isHostUrl(String url)
	{
		// matches() must cover the whole string, and .* lets anything follow "http", so this is a
		// case-sensitive prefix test that the first alternative already covers for https.
		String regex = "^http.*|^https.*";
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(url).matches();
	}

	/**
	 * 是否有多个井号 #
	 *
	 * @param strUrl 原始url
	 * @return 是否
	 */
	public boolean isMoreSpecialChar(String strUrl)
	{
		// split drops trailing empty pieces: "#a#b" gives three pieces and counts as several '#',
		// while "a#b#" gives two and goes the single-'#' way.
		String[] segments = strUrl.split(URL_SPECIAL_CHAR);
		return segments.length > 2;
	}

	/**
	 * 解析fragement型url
	 *
	 * @param orignalUrl 原始url
	 * @return UrlInfo解析结果
	 */
	public final RouteInfo parseFragmentUrl(String orignalUrl)
	{
		Uri uri = Uri.parse(orignalUrl);
		RouteInfo urlInfo = new RouteInfo();
		urlInfo.setScheme(uri.getScheme());
		urlInfo.setHost(uri.getEncodedAuthority());
		urlInfo.setPath(uri.getPath());
		urlInfo.setQueryString(uri.getEncodedQuery());
		urlInfo.setParams(parseQueryString(uri.getEncodedQuery()));

		String encodedFragment = uri.getEncodedFragment();
		urlInfo.setFragment(encodedFragment);
		if (TextUtils.isEmpty(encodedFragment))
		{
			return urlInfo;
		}

		RouteInfo.FragmentInfo fragmentInfo = new RouteInfo.FragmentInfo();
		// A fragment without '?' keeps its whole text as the fragment path, and no fragment params
		// are set.
		if (!encodedFragment.contains("?"))
		{
			fragmentInfo.setPath(encodedFragment);
			urlInfo.setFragmentInfo(fragmentInfo);
			return urlInfo;
		}
		// Only the part between the first and second '?' becomes the fragment query; "p?" splits
		// to ["p"], so no fragment params are set.
		String[] fragementPair = encodedFragment.split("\\?");
		if (fragementPair.length > 1)
		{
			fragmentInfo.setQueryString(fragementPair[1]);
			fragmentInfo.setParams(parseQueryString(fragementPair[1]));
		}
		fragmentInfo.setPath(fragementPair[0]);
		urlInfo.setFragmentInfo(fragmentInfo);
		return urlInfo;
	}

	public final String replaceParamValue(RouteInfo urlInfo, String paramKey, String paramValue)
	{
		if (urlInfo == null)
		{
			return "";
		}

		// Only keys already present are overwritten, in the main query and the fragment query
		// alike; a missing key is never added.
		if (!isMapEmpty(urlInfo.getParams()) && urlInfo.getParams().containsKey(paramKey))
		{
			urlInfo.getParams().put(paramKey, paramValue);
		}

		RouteInfo.FragmentInfo fragmentInfo = urlInfo.getFragmentInfo();
		if (fragmentInfo != null && !isMapEmpty(fragmentInfo.getParams()))
		{
			if (fragmentInfo.getParams().containsKey(paramKey))
			{
				fragmentInfo.getParams().put(paramKey, paramValue);
			}
		}
		return buildUrl(urlInfo);
	}

	/**
	 * @param urlInfo url解析后的结果
	 * @return 拼接后的url
	 */
	public final String buildUrl(RouteInfo urlInfo)
	{
		if (urlInfo == null)
		{
			return "";
		}

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(urlInfo.getScheme()).append("://");
		stringBuilder.append(urlInfo.getHost()).append(urlInfo.getPath());

		// The query is written from the parsed map, and only when the map has entries.
		if (!isMapEmpty(urlInfo.getParams()))
		{
			stringBuilder.append("?").append(queryMapToString(urlInfo.getParams()));
		}

		RouteInfo.FragmentInfo fragmentInfo = urlInfo.getFragmentInfo();
		// The fragment is written only when both the raw fragment and its parsed FragmentInfo
		// exist; parseFragmentUrl sets both whenever the fragment is non-empty.
		if (TextUtils.isEmpty(urlInfo.getFragment()) || fragmentInfo == null)
		{
			return stringBuilder.toString();
		}
		//fragment
		stringBuilder.append("#").append(fragmentInfo.getPath());
		if (!isMapEmpty(fragmentInfo.getParams()))
		{
			stringBuilder.append("?").append(queryMapToString(fragmentInfo.getParams()));
		}
		return stringBuilder.toString();
	}

	/**
	 * 解析url
	 *
	 * @param strUrl 原始url
	 * @return 解析后url
	 */
	public RouteInfo parseUrl(String strUrl)
	{
		if (TextUtils.isEmpty(strUrl))
		{
			WebLogger.logInfo(TAG, "url is null");
			return null;
		}

		//url中包含多个井号 #
		if (isMoreSpecialChar(strUrl))
		{
			// The several-'#' test must run before the single-'#' test, since contains("#") is
			// true in both cases.
			WebLogger.logInfo(TAG, "parse url with more special char ");
			return parseEscapedUrl(strUrl);
		}
		//url中只包含一个井号
		if (isHasSpecicalChar(strUrl))
		{
			WebLogger.logInfo(TAG, "parse url with single special char ");
			return parseFragmentUrl(strUrl);
		}
		//url中不包含井号
		else {
			WebLogger.logInfo(TAG, "parse url with no special char ");
			return parsePlainUrl(strUrl);
		}
	}

	/**
	 * 查询所有参数
	 *
	 * @param url 地址
	 */
	public Map<String, String> queryAllParam(String url)
	{
		Map<String, String> params = new HashMap<>();
		RouteInfo urlInfo = parseUrl(url);

		if (urlInfo == null)
		{
			return params;
		}

		// Fragment params go in first and main params second, so on a shared key the main query
		// wins: "?k=1#/p?k=2" gives {k=1}.
		RouteInfo.FragmentInfo fragment = urlInfo.getFragmentInfo();
		if (fragment != null)
		{
			Map<String, String> fragementParam = fragment.getParams();
			if (fragementParam != null && !fragementParam.isEmpty())
			{
				params.putAll(fragementParam);
			}
		}

		Map<String, String> nonFragementParam = urlInfo.getParams();
		if (nonFragementParam != null && !nonFragementParam.isEmpty())
		{
			params.putAll(nonFragementParam);
		}
		return params;
	}

	/**
	 * 根据key随便拿一个值
	 *
	 * @param url url地址
	 * @param key key
	 */
	public String queryParamByKey(String url, String key)
	{
		RouteInfo urlInfo = parseUrl(url);
		if (urlInfo == null)
		{
			return "";
		}

		// The main query is checked before the fragment, the same precedence queryAllParam uses;
		// "" stands for both a missing key and empty input.
		Map<String, String> params = urlInfo.getParams();
		if (params != null && params.containsKey(key))
		{
			return params.get(key);
		}

		if (urlInfo.getFragmentInfo() == null)
		{
			return "";
		}
		Map<String, String> fragementParams = urlInfo.getFragmentInfo().getParams();
		if (fragementParams != null && fragementParams.containsKey(key))
		{
			return fragementParams.get(key);
		}
		return "";
	}

	/**
	 * @param url             url地址
	 * @param paramsToReplace 替换的参数
	 * @return url
	 */
	public String updateParam(String url, Map<String, String> paramsToReplace)
	{
		if (paramsToReplace == null)
		{
			return url;
		}

		RouteInfo urlInfo = parseUrl(url);
		String urlChanged = url;

		// Every pass edits the same parsed RouteInfo, so the URL built on the last pass carries
		// all replacements. An empty map leaves urlChanged as the input, and an empty build
		// result, from unparseable input, falls back to the original url.
		for (String key : paramsToReplace.keySet())
		{
			urlChanged = replaceParamValue(urlInfo, key, paramsToReplace.get(key));
		}

		return TextUtils.isEmpty(urlChanged) ? url : urlChanged;
	}
}
