/*
 * The two invoke opcode values, numbered as in JVM bytecode.
 */
package com.pelnemex.plugin.asm.annotation

object MethodAccess {
    const val INVOKEVIRTUAL = 182

    const val INVOKESTATIC = 184
}
