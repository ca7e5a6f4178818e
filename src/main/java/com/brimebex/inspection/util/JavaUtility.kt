/*
 * Reflection helpers: find a class from a Type's string form, find that class's superclass, and
 * call a public method chosen by name.
 */
package com.brimebex.inspection.util

import java.lang.reflect.Type

object JavaUtility {

    // return the superclass type of TypeToken<Data>
    fun getSuperclassOfTokenType(type: Type): Class<*> {
        try {
            val probableClass = getClassOfTokenType(type)
            var superClassType: Class<*>? = null

            // Any, including the fallback for an unresolved type, is returned unchanged. An
            // interface has no superclass, so !! throws and the catch returns Any.
            if (probableClass === Any::class.java)
                superClassType = probableClass
            else
                superClassType = probableClass.superclass

            return superClassType!!
        } catch (e: Exception) {
            return Any::class.java
        }

    }

    // return the class type of TypeToken<Data>
    fun getClassOfTokenType(type: Type): Class<*> {
        try {
            // A Class prints as "class pkg.Data", so index 1 is the class name. A parameterized
            // type prints without a space, so index 1 throws and Any is returned.
            val dataType = type.toString().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            return Class.forName(dataType)
        } catch (e: Exception) {
            return Any::class.java
        }

    }

    // dynamically invoke methods
    @Throws(Exception::class)
    fun invokeMethod(methodToInvoke: String, targetObj: Any, vararg arguments: Any): Any? {
        // Invokes the first public method, inherited ones included, whose name matches, whatever
        // its parameter count. Null is returned both when no method matches and when the method
        // returns void.
        for (method in targetObj.javaClass.methods) {
            if (method.name == methodToInvoke) {
                return method.invoke(targetObj, *arguments)
            }
        }
        return null
    }
}
