/*
 * Marks a function with a hook key and the call it stands for; BINARY retention keeps it in class
 * files only.
 */
package com.pelnemex.plugin.asm.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class AsmField(
    val hookKey: String,
    val originAccess: Int = MethodAccess.INVOKESTATIC,
    val originClass: KClass<*>,
    val originMethod: String=""
)
