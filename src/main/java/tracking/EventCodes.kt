/*
 * Event identifiers kept as numeric strings in two blocks, listed out of numeric order; each
 * constant's name repeats its value.
 */
package tracking

/**
 * 事件追踪代码常量
 */
object EventCodes {
    const val eventCode1132 = "1132"
    const val eventCode1134 = "1134"
    const val eventCode1133 = "1133"
    const val eventCode1136 = "1136"
    const val eventCode1135 = "1135"
    const val eventCode1139 = "1139"
    const val eventCode1138 = "1138"
    const val eventCode1130 = "1130"
    
    const val eventCode1042 = "1042"
    const val eventCode1043 = "1043"
    const val eventCode1087 = "1087"
    const val eventCode1044 = "1044"
    const val eventCode1046 = "1046"
}
