package com.brimebex.inspection.util

/**
 * This is the utility class for performing all the basic collection operations.
 */
object CollectionUtility {

    fun isEmptyOrNull(list: Collection<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    /**
     * Null elements are appended as "null", so [1, null, 3] gives "1,null,3"; an empty list gives
     * "".
     */
    fun getCommaSeparatedStringFromArray(list: List<Any?>): String =
        buildString {
            list.forEachIndexed { _, s ->
                append(s)
                append(",")
            }
        }.run {
            // Drops the trailing comma left after the last element.
            if (isNotEmpty()) substring(0, length - 1)
            else ""
        }

}
