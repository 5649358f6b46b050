/*
 * Holds a process-wide debug flag that starts from AppConfig's isDebug value and is overwritten by
 * the shell screen's test switch.
 */
package com.pelnemex.common.business.utils.shell

import com.pelnemex.common.business.api.AppConfig

object ShellEggConfig {

    var isDebugModel = AppConfig.meta().isDebug
}
