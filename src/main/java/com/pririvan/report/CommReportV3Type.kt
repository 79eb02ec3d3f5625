package com.pririvan.report

import com.google.gson.reflect.TypeToken
import com.pririvan.report.example.ExampleResponseV3
import com.pririvan.report.example.NetDefualtRspEntity

/** Gson type of the sample config reply: the common envelope around the config (SampleManager). */
class CommReportV3Type : TypeToken<NetDefualtRspEntity<ExampleResponseV3>>()
