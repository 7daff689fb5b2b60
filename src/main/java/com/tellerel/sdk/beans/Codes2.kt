/*
 * Carries an integer code, message and one payload of type T, plus integers p and max_p.
 */
package com.tellerel.sdk.beans

data class Codes2<T>(val code: Int, val message: String, val data: T,val p: Int, val max_p: Int){

}
