/*
 * Abstract base for request inputs whose body is a Gson JsonElement.
 */
package com.brimebex.inspection.network.input

import com.brimebex.inspection.network.interfaces.JsonServiceRequest

abstract class BaseJsonInput : JsonServiceRequest
