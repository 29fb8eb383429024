/*
 * Holds a single Repository instance as a read-only property.
 */
package com.braviria.internal

internal class RepositoryHolder(val repository: Repository)
