package com.brimebex.inspection.network.input

/**
 * Base of form bodies. It does not implement FormServiceRequest: that interface's params property
 * and this getParams() would have the same JVM signature.
 */
abstract class BaseFormInput {
    abstract fun getParams(): HashMap<String, Any>
}
