/*
 * An empty Singleton-scoped Dagger component with no modules, provisions or injection targets.
 */
package com.brimebex.inspection.deps

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component()
interface Dependency
