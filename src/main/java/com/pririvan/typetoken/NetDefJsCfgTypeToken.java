package com.pririvan.typetoken;

import com.google.gson.reflect.TypeToken;
import com.pririvan.jsbridge.greenlist.JSConfigRspDto;
import com.pririvan.jsbridge.greenlist.NetDefaultRspDto;

/**
 * Gson type of the JS whitelist config answer: the default envelope around JSConfigRspDto.
 */
public class NetDefJsCfgTypeToken extends TypeToken<NetDefaultRspDto<JSConfigRspDto>> {
}
