/*
 * Finds the response class used to parse a proto class's result from its PbResult annotation, and
 * memoizes each resolved mapping in a static map.
 */
package app.network3;

import com.nearme.annotation.PbResult;

import java.util.HashMap;

import network.response.NetCommonBooleanResponse;
import network.response.NetCommonResponse;
import network.response.NetCommonStringResponse;

public class PbResultMapper {
	
	/**
	 * Entries are added only for annotated protos whose class resolved, so unannotated protos and
	 * failed lookups are resolved again on every call.
	 */
	private static HashMap<Class, Class> resultTypeCache = new HashMap<Class, Class>();

	public static Class<?> resolveResultClass(Class proto) {
		if (resultTypeCache.containsKey(proto)) {
			return resultTypeCache.get(proto);
		}

		Class<?> clazz = null;
		PbResult pResult = (PbResult) proto.getAnnotation(PbResult.class);
		if (pResult != null) {
			String resultClazzName = "";
			// For result type pkg.Foo and proto Bar the name built is "pkg.FooPbResult_Bar", with
			// no separator before "PbResult_".
			resultClazzName = pResult.type().getCanonicalName() + "PbResult_" + proto.getSimpleName();
			if (pResult.type().getCanonicalName().equals("java.lang.Boolean")) {
				clazz = NetCommonBooleanResponse.class;
				resultTypeCache.put(proto, NetCommonBooleanResponse.class);

			} else if (pResult.type().getCanonicalName().equals("java.lang.String")) {
				clazz = NetCommonStringResponse.class;
				resultTypeCache.put(proto, NetCommonStringResponse.class);
			} else {
				try {
					clazz = Class.forName(resultClazzName);
					resultTypeCache.put(proto, clazz);
				} catch (ClassNotFoundException e) {
				}
			}
		}
		
		// 默认的返回泛型
		if (null == clazz) {
			// Falls back to the generic response class, uncached.
			clazz = NetCommonResponse.class;
		}

		return clazz;
	}
}
