package com.brimebex.inspection.entities

/**
 * Type a map marker's tag is read as; it has no members.
 */
open class BaseEntity
