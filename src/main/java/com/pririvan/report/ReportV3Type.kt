package com.pririvan.report

import com.google.gson.reflect.TypeToken
import com.pririvan.report.example.ExampleResponseV3

/** Gson type of the cached sample config (SampleManager). */
class ReportV3Type : TypeToken<ExampleResponseV3>()
