/*
 * One callback that carries a single Boolean result.
 */
package com.tellerel.sdk.listener

interface ByAppListener {
    fun success(isGoTO: Boolean)
}
