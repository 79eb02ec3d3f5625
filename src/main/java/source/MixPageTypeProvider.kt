package source

import com.cyvonia.basic.interfaces.data.CyvoNiaPageType

/**
 * An activity whose pages mix several page types (its class is marked CyvoNiaPageType.MIX) says
 * which type it shows now; AppLifecycleMonitor reports that type.
 */
interface MixPageTypeProvider {
    val mixPageType: CyvoNiaPageType
}
