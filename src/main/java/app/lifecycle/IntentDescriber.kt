/*
 * Renders an Intent as one log line, which FromHelper stores as its intent entry. describeIntent
 * appends the hash, action, categories, data, component, flags and extras in that order, then logs
 * the text and returns it. appendExtras walks the Bundle recursively, so entries of a nested
 * Bundle are flattened into the same line without their parent key.
 */
package app.lifecycle

import android.content.ComponentName
import android.content.Intent
import android.os.BadParcelableException
import android.os.Bundle
import app.util6.Logger

/**
 * intent message
 */
class IntentDescriber {
    companion object {

        private fun describeComponent(componentName: ComponentName?): String {
            return if (null != componentName) {
                (" Component:" + componentName.packageName
                        + "/" + componentName.className)
            } else {
                " Component:null"
            }
        }

        /**
         * Each key is read twice, and both reads catch BadParcelableException separately, so an
         * extra that cannot be unparcelled adds a marker while the remaining keys still print. A
         * null bundle writes Extra: null; an empty one writes nothing.
         */
        private fun appendExtras(bundle: Bundle?, sb: StringBuilder) {
            if (bundle == null || bundle.keySet() == null) {
                sb.append(" Extra: null")
                return
            }

            for (key in bundle.keySet()) {
                val extra = try {
                    bundle[key]
                } catch (e: BadParcelableException) {
                    sb.append(
                        " Extra contains unknown class instance for [" + key + "]: "
                                + e.message
                    )
                    continue
                }
                if (extra is Bundle) {
                    appendExtras(extra, sb)
                } else {
                    try {
                        sb.append(" Extra[" + key + "] :" + bundle[key])
                    } catch (e: BadParcelableException) {
                        sb.append(
                            " Extra contains unknown class instance for [" + key + "]: "
                                    + e.message
                        )
                    }
                }
            }
        }

        /**
         * Writes the flags in binary; for example, flags 5 gives Flags:101.
         */
        private fun describeFlags(flag: Int): String {
            return " Flags:" + Integer.toBinaryString(flag)
        }

        /**
         * 获取Intent的描述信息
         *
         * @param intent Intent对象
         * @return 格式化的Intent描述字符串
         */
        fun describeIntent(intent: Intent?): String {
            // A null intent returns this fixed text without logging.
            if (null == intent) {
                return "intent null"
            }
            val strBuilder = StringBuilder()
            val bundle = intent.extras

            strBuilder.append("Intent[@")
            // The hex hashCode helps tell Intent instances apart in the logs.
            strBuilder.append(Integer.toHexString(intent.hashCode()))
                .append("] content:")
            strBuilder.append(" Action:" + intent.action)
                .append(" Category:" + intent.categories)
                .append(" Data:" + intent.dataString)

            strBuilder.append(describeComponent(intent.component))

            strBuilder.append(describeFlags(intent.flags))

            strBuilder.append(" HasExtras: " + (bundle != null && !bundle.isEmpty))
            appendExtras(bundle, strBuilder)

            val string = strBuilder.toString()
            Logger.debug("AppLifecycleMonitor", "intent= $strBuilder")
            return string
        }
    }
}
