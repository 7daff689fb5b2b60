/*
 * Pairs an integer code and message text with one payload of type T.
 */
package com.tellerel.sdk.beans

data class Code<T>(val code: Int, val message: String, val data: T){

}
