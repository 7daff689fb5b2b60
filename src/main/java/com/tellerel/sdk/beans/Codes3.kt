/*
 * Carries only an integer code and message text, with no payload.
 */
package com.tellerel.sdk.beans

data class Codes3(val code: Int, val message: String){

}
